/*
 * Wraps Glide to load a URL or path into an ImageView, with one variant for avatars.
 */
package cc.galbetro.zhishangquan_android.util.common;

import android.content.Context;
import android.widget.ImageView;

import cc.galbetro.zhishangquan_android.R;

import com.bumptech.glide.Glide;

/**
 * 用 Glide 加载网络图片或本地图片路径
 */
public class GlideUtils {

    public static void loadImage(String url, Context context, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 头像：加载中和加载失败都显示默认头像
     */
    public static void loadHeaderImage(String url, Context context, ImageView imageView) {
        // The same default_header resource is both the placeholder while loading and the error
        // image, so a failed avatar looks like one not yet loaded.
        Glide.with(context).load(url)
                .placeholder(R.mipmap.default_header)
                .error(R.mipmap.default_header)
                .into(imageView);
    }
}
