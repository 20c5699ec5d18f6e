package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for the sign-in and share service's SDK, which no registry serves: the answer to a
 * sign-in or a share, delivered on the main thread.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
