package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the push service's SDK, which no registry serves: the answer to
 * {@link JPushInterface#setAliasAndTags}; responseCode 0 means success.
 */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
