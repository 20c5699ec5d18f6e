/*
 * Reads the screen width in pixels by filling a DisplayMetrics from the activity's default
 * display.
 */
package cc.galbetro.zhishangquan_android.util.common;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class DisplayUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidthPixels(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Measures the window manager's default display, which is why this needs an Activity and
        // not just any Context.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
