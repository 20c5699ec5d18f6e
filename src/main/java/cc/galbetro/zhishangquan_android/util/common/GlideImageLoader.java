/*
 * Adapts the image picker's ImageLoader to Glide, loading local file paths into views and clearing
 * Glide's memory cache.
 */
package cc.galbetro.zhishangquan_android.util.common;

import android.app.Activity;
import android.widget.ImageView;

import cc.galbetro.zhishangquan_android.App;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * 图片选择器使用的图片加载器
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The width and height arguments are not passed on; Glide sizes the load from the
        // ImageView itself.
        Glide.with(activity).load(new File(path)).into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        Glide.get(App.getAppContext()).clearMemory();
    }
}
