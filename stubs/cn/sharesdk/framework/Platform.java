package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for the sign-in and share service's SDK, which no registry serves: one platform
 * (WeChat, QQ, ...). Sign-in ({@link #showUser}) answers onCancel, as a user who backs out would,
 * unless a test has given the platform an account with {@link ShareSDK#giveAccount}; then it
 * fills the {@link PlatformDb} and answers onComplete (onError for an empty token). Answers come
 * on the main thread.
 */
public abstract class Platform {
    static final int ACTION_USER_INFOR = 8;
    static final int ACTION_SHARE = 9;

    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;
    /** The account the platform's own app is signed in with; set only by tests. */
    String mAccountToken;
    String mAccountUserId;

    protected Platform(String name) {
        mName = name;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    /**
     * Only a non-null token counts here; the real SDK also checks the token's expiry.
     */
    public boolean isAuthValid() {
        return mDb.getToken() != null;
    }

    /** Forgets the local authorization; the platform app's own account stays. */
    public void removeAccount(boolean removeCookie) {
        // removeCookie is ignored here; the real SDK uses it to also drop the web login cookies.
        mDb.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** Signs in (if needed) and fetches the user's own profile. */
    public void showUser(String account) {
        final PlatformActionListener listener = mListener;
        final boolean signedIn = mAccountToken != null;
        if (signedIn) {
            mDb.fill(mAccountToken, mAccountUserId);
        }
        final HashMap<String, Object> user = mDb.toMap();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (signedIn && "".equals(user.get("token"))) {
                    listener.onError(Platform.this, ACTION_USER_INFOR, new Throwable("authorisation refused"));
                } else if (signedIn) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, user);
                } else {
                    listener.onCancel(Platform.this, ACTION_USER_INFOR);
                }
            }
        });
    }

    /** Records the share (see {@link ShareSDK#getShares}) and answers onComplete on callback. */
    public void share(HashMap<String, String> params, final PlatformActionListener callback) {
        HashMap<String, String> record = new HashMap<>(params);
        record.put("platform", mName);
        ShareSDK.record(record);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
