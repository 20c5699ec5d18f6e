/*
 * Sends a tag and message to the android.util.Log method that matches a level constant, with info
 * as the default level.
 */
package cc.galbetro.zhishangquan_android.util.common;

import android.util.Log;

/**
 * 用于日志输出
 */
public class L {

    public static void show(String TAG, String msg) {
        show(TAG, msg, Log.INFO);
    }

    /**
     * Any level outside the five Log constants, such as Log.ASSERT, is logged at info, the same as
     * the two-argument overload.
     */
    public static void show(String TAG, String msg, int level) {
        switch (level) {
            case Log.VERBOSE:
                Log.v(TAG, msg);
                break;
            case Log.DEBUG:
                Log.d(TAG, msg);
                break;
            case Log.INFO:
                Log.i(TAG, msg);
                break;
            case Log.WARN:
                Log.w(TAG, msg);
                break;
            case Log.ERROR:
                Log.e(TAG, msg);
                break;
            default:
                Log.i(TAG, msg);
                break;
        }
    }

}
