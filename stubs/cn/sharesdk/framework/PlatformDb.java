package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for the sign-in and share service's SDK, which no registry serves: a platform's local
 * store of the signed-in account (token, user id, "openid"), filled by a successful sign-in and
 * emptied by {@link Platform#removeAccount}.
 */
public class PlatformDb {
    private final HashMap<String, String> mValues = new HashMap<>();

    public String get(String key) {
        return mValues.get(key);
    }

    public String getToken() {
        return mValues.get("token");
    }

    public String getUserId() {
        return mValues.get("userID");
    }

    void fill(String token, String userId) {
        mValues.put("token", token);
        mValues.put("userID", userId);
        mValues.put("openid", userId);
    }

    void clear() {
        mValues.clear();
    }

    HashMap<String, Object> toMap() {
        return new HashMap<String, Object>(mValues);
    }
}
