package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * Stand-in for the push service's SDK, which no registry serves: no messages arrive, but the
 * device's alias, tags and the stopped/resumed state are kept for the process, and a callback is
 * answered with success on the main thread. A null alias or null tags leave the old value.
 * <p>
 * Tests read the state with {@link #getAlias}, {@link #getTags} and {@link #isPushStopped}.
 */
public class JPushInterface {
    private static String sAlias;
    private static Set<String> sTags;
    private static boolean sPushStopped;

    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        setAliasAndTags(context, alias, tags, null);
    }

    public static synchronized void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                                    final TagAliasCallback callback) {
        if (alias != null) {
            sAlias = alias;
        }
        if (tags != null) {
            sTags = tags;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Always code 0 here; the real SDK checks alias and tags and reports nonzero
                    // codes on failure.
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }

    public static synchronized void stopPush(Context context) {
        sPushStopped = true;
    }

    public static synchronized void resumePush(Context context) {
        sPushStopped = false;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return sPushStopped;
    }

    public static synchronized String getAlias() {
        return sAlias;
    }

    public static synchronized Set<String> getTags() {
        return sTags;
    }
}
