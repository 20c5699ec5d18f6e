package cc.galbetro.zhishangquan_android.util.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Short ways to show a toast.
 */
public class ToastUtils {

    /**
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static void showToast(Context context, String msg, int duration) {
        // Call this on a thread with a Looper, normally the main thread.
        Toast.makeText(context, msg, duration).show();
    }

    public static void showToastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
