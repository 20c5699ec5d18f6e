package com.galbetro.share_library.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Stand-in for the maker's one-step share helper, which no registry serves (written from the
 * app's callers): collects the share's fields and hands them to the share service stand-in's
 * platform named by {@link #setPlatform}, which records the share; the answer is shown as a toast.
 */
public class OnekeyShare {
    private final HashMap<String, String> mParams = new HashMap<>();
    private String mPlatform;

    public void setTitle(String title) {
        mParams.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        mParams.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        mParams.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        mParams.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        mParams.put("url", url);
    }

    public void setSite(String site) {
        mParams.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        mParams.put("siteUrl", siteUrl);
    }

    /** True shares straight away, without an edit page (the stand-in has none either way). */
    public void setSilent(boolean silent) {
        mParams.put("silent", String.valueOf(silent));
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    /**
     * ShareSDK's OnekeyShare opens a platform list when none is set; this stub has none, so call
     * setPlatform first.
     */
    public void show(Context context) {
        final Context appContext = context.getApplicationContext();
        ShareSDK.getPlatform(mPlatform).share(mParams, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                Toast.makeText(appContext, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                Toast.makeText(appContext, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Toast.makeText(appContext, "分享取消", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
