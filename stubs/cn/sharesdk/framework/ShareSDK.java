package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the sign-in and share service's SDK, which no registry serves. Keeps one
 * {@link Platform} per name for the process. Nothing leaves the device: sign-in answers
 * "cancelled" unless a test has given the platform an account, and shares are only recorded.
 * <p>
 * For tests only: {@link #giveAccount} signs a platform's app in with an account (a null token
 * signs it out again, an empty one makes the authorisation fail); {@link #getShares} is the list
 * of shares made so far.
 */
public class ShareSDK {
    private static final Map<String, Platform> sPlatforms = new HashMap<>();
    private static final List<HashMap<String, String>> sShares = new ArrayList<>();

    /** Nothing to set up here: the stand-in reads no app key. */
    public static void initSDK(Context context) {
    }

    /** The platform of that name (Wechat.NAME, QQ.NAME, ...), or null for an unknown name. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = sPlatforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (QZone.NAME.equals(name)) {
                platform = new QZone();
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else {
                return null;
            }
            sPlatforms.put(name, platform);
        }
        return platform;
    }

    /**
     * For tests: the next sign-in on this platform completes with this token and user id (also the
     * openid); an empty token makes it fail (onError).
     */
    public static synchronized void giveAccount(String platformName, String token, String userId) {
        Platform platform = getPlatform(platformName);
        platform.mAccountToken = token;
        platform.mAccountUserId = userId;
    }

    /** For tests: every share made, as its fields plus "platform". */
    public static synchronized List<HashMap<String, String>> getShares() {
        return sShares;
    }

    static synchronized void record(HashMap<String, String> share) {
        sShares.add(share);
    }
}
