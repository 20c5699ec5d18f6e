package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Question;
import backend.Store.User;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Accounts (SMS codes, register, login, third-party login), profiles and follows. */
final class UserRoutes {
    private final BackendServer mServer;
    private final Store mStore;

    UserRoutes(BackendServer server) {
        mServer = server;
        mStore = server.store;
    }

    void register() {
        mServer.get("/sms/userRegister/{mobile}", false, r -> {
            String mobile = mobile(r.params.get(0));
            if (byMobile(mobile) != null) {
                throw new Fail("该手机号已注册");
            }
            mServer.sendSms("register", mobile);
            return null;
        });
        mServer.get("/sms/reset/{mobile}", false, r -> {
            String mobile = mobile(r.params.get(0));
            if (byMobile(mobile) == null) {
                throw new Fail("该手机号未注册");
            }
            mServer.sendSms("reset", mobile);
            return null;
        });
        mServer.get("/sms/bindMobile/{mobile}", true, r -> {
            String mobile = mobile(r.params.get(0));
            User owner = byMobile(mobile);
            if (owner != null && owner != r.user) {
                throw new Fail("该手机号已被绑定");
            }
            mServer.sendSms("bind", mobile);
            return null;
        });
        mServer.post("/user/register", false, r -> {
            String mobile = mobile(r.s("mobile"));
            String password = password(r.s("password"));
            mServer.checkSms("register", mobile, r.s("captcha"));
            if (byMobile(mobile) != null) {
                throw new Fail("该手机号已注册");
            }
            User u = mStore.newUser("用户");
            u.userName = "用户" + mobile.substring(7);
            u.mobile = mobile;
            u.passwordHash = hash(password);
            return userBean(u, 0);
        });
        mServer.post("/user/loginByApp", false, r -> {
            User u = byMobile(r.s("mobile"));
            if (u == null || u.passwordHash == null || r.s("password") == null
                    || !u.passwordHash.equals(hash(r.s("password")))) {
                throw new Fail("手机号或密码错误");
            }
            return userBean(u, 0);
        });
        mServer.post("/user/reset", false, r -> {
            String mobile = mobile(r.s("mobile"));
            String password = password(r.s("password"));
            mServer.checkSms("reset", mobile, r.s("captcha"));
            User u = byMobile(mobile);
            if (u == null) {
                throw new Fail("该手机号未注册");
            }
            u.passwordHash = hash(password);
            return null;
        });
        mServer.post("/user/weixinLogin", false, r -> thirdLogin(r.s("openid"), 1));
        mServer.post("/user/qqLogin", false, r -> thirdLogin(r.s("accessToken"), 2));
        mServer.post("/user/sinaWeibologin", false, r -> thirdLogin(r.s("uid"), 3));
        mServer.get("/user/logout", true, r -> {
            mStore.tokens.remove(r.exchange.getRequestHeaders().getFirst(BackendServer.TOKEN_HEADER));
            return null;
        });
        mServer.get("/user/myDetail", true, r -> detailBean(r.user, r.user));
        mServer.get("/user/detail/{id}", false, r -> {
            int id = r.pathInt(0);
            User u = id == -1 ? r.me() : mStore.users.get(id);
            if (u == null) {
                throw new Fail("用户不存在");
            }
            return detailBean(u, r.user);
        });
        mServer.post("/user/editInfo", true, r -> {
            User u = r.user;
            if (r.s("userName") != null) {
                if (r.s("userName").trim().isEmpty()) {
                    throw new Fail("昵称不能为空");
                }
                u.userName = r.s("userName").trim();
            }
            if (r.s("introduction") != null) {
                if (r.s("introduction").length() > 32) {
                    throw new Fail("简介不能超过32个字");
                }
                u.introduction = r.s("introduction");
            }
            u.age = r.i("age", u.age);
            u.sex = r.i("sex", u.sex);
            u.icon = r.s("icon") != null ? r.s("icon") : u.icon;
            u.province = r.s("province") != null ? r.s("province") : u.province;
            u.city = r.s("city") != null ? r.s("city") : u.city;
            return null;
        });
        mServer.get("/user/getOpenid", true, r -> r.user.openid);
        mServer.get("/user/balance", true, r -> (double) r.user.balance);
        mServer.post("/user/feedBack", true, r -> {
            String text = r.s("feedbackContent");
            if (text == null || text.trim().isEmpty()) {
                throw new Fail("请输入反馈内容");
            }
            mStore.feedbacks.add(r.user.id + ": " + text);
            return null;
        });
        mServer.post("/user/mobileBind", true, r -> {
            String mobile = mobile(r.s("mobile"));
            mServer.checkSms("bind", mobile, r.s("captcha"));
            User owner = byMobile(mobile);
            if (owner != null && owner != r.user) {
                throw new Fail("该手机号已被绑定");
            }
            r.user.mobile = mobile;
            return null;
        });
        registerFans();
    }

    private void registerFans() {
        mServer.post("/fans/create", true, r -> {
            int master = r.i("masterId", 0);
            if (master == r.user.id) {
                throw new Fail("不能关注自己");
            }
            if (!mStore.users.containsKey(master)) {
                throw new Fail("用户不存在");
            }
            if (!mStore.follows.add(Store.key(r.user.id, master))) {
                throw new Fail("已关注");
            }
            mStore.message(master, 6, "有人关注了你", r.user.userName + "关注了你", 0, null);
            return null;
        });
        mServer.post("/fans/delete", true, r -> {
            if (!mStore.follows.remove(Store.key(r.user.id, r.i("masterId", 0)))) {
                throw new Fail("还未关注该用户");
            }
            return null;
        });
        mServer.post("/fans/myMasters", false, r -> fans(r, true));
        mServer.post("/fans/myFollowers", false, r -> fans(r, false));
    }

    /** Users that userId follows (masters) or that follow userId; userId 0 is the caller. */
    private Object fans(Req r, boolean masters) {
        int userId = r.i("userId", 0) == 0 ? r.me().id : r.i("userId", 0);
        int me = r.me0();
        List<String> pairs = new ArrayList<>(mStore.follows);
        List<Object> rows = new ArrayList<>();
        for (int i = pairs.size() - 1; i >= 0; i--) {
            String[] pair = pairs.get(i).split(":");
            int fan = Integer.parseInt(pair[0]), master = Integer.parseInt(pair[1]);
            int other = masters ? master : fan;
            if ((masters ? fan : master) != userId) {
                continue;
            }
            User u = mStore.users.get(other);
            boolean iFollow = mStore.follows(me, other);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", u.id);
            m.put("createTime", u.createTime);
            m.put("userName", u.userName);
            m.put("icon", u.icon);
            m.put("introduction", u.introduction);
            m.put("fansEachOther", !iFollow ? 0 : mStore.follows(other, me) ? 1 : 2);
            rows.add(m);
        }
        return BackendServer.page(rows, r);
    }

    /** Finds or makes the user of a third-party identity (1 WeChat openid, 2 QQ token, 3 Weibo uid). */
    private Object thirdLogin(String identity, int kind) {
        if (identity == null || identity.isEmpty()) {
            throw new Fail("授权失败，请重试");
        }
        for (User u : mStore.users.values()) {
            if (identity.equals(kind == 1 ? u.openid : kind == 2 ? u.qqToken : u.weiboUid)) {
                return userBean(u, 0);
            }
        }
        User u = mStore.newUser("用户");
        if (kind == 1) {
            u.openid = identity;
        } else if (kind == 2) {
            u.qqToken = identity;
        } else {
            u.weiboUid = identity;
        }
        return userBean(u, 1);
    }

    private Map<String, Object> userBean(User u, int thirdType) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("createTime", u.createTime);
        m.put("accessToken", mStore.newToken(u));
        m.put("userName", u.userName);
        m.put("icon", u.icon);
        m.put("thirdType", thirdType);
        return m;
    }

    /** UserDetailBean of u as the viewer sees it; mobile, openid and balance only for oneself. */
    private Map<String, Object> detailBean(User u, User viewer) {
        boolean self = viewer != null && viewer.id == u.id;
        int questionNum = 0, answerNum = 0, questionMsg = 0, answerMsg = 0, collectMsg = 0;
        for (Question q : mStore.questions.values()) {
            int unread = Store.count(mStore.questionUnread, u.id, q.id);
            if (q.userId == u.id && q.status != Store.DELETED) {
                questionMsg += unread;
            } else if (q.type == 2 && q.targetId == u.id) {
                answerMsg += unread;
            } else if (mStore.collected(u.id, q.id)) {
                collectMsg += unread;
            }
            if (q.userId == u.id && q.type == 1 && q.status == Store.PUBLISHED && q.anonymous != 2) {
                questionNum++;
            }
            if (q.type == 1 && q.status == Store.PUBLISHED && mStore.answerOf(u.id, q.id, 1) != null) {
                answerNum++;
            }
        }
        for (Store.Answer a : mStore.answers.values()) {
            if (a.userId == u.id) {
                answerMsg += Store.count(mStore.answerUnread, u.id, a.id);
            }
        }
        int fans = 0, focus = 0;
        for (String pair : mStore.follows) {
            fans += pair.endsWith(":" + u.id) ? 1 : 0;
            focus += pair.startsWith(u.id + ":") ? 1 : 0;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("userId", u.id);
        m.put("createTime", u.createTime);
        m.put("userName", u.userName);
        m.put("icon", u.icon);
        m.put("introduction", u.introduction);
        m.put("sex", u.sex);
        m.put("age", u.age);
        m.put("province", u.province);
        m.put("city", u.city);
        m.put("mobile", self ? u.mobile : null);
        m.put("openid", self ? u.openid : null);
        m.put("useableBalance", self ? u.balance : 0);
        m.put("profit", mStore.income(u.id, 0));
        m.put("fansNum", fans);
        m.put("focusNum", focus);
        m.put("questionNum", questionNum);
        m.put("answerNum", answerNum);
        m.put("questionMsgNum", self ? questionMsg : 0);
        m.put("answerMsgNum", self ? answerMsg : 0);
        m.put("collecMsgtNum", self ? collectMsg : 0);
        m.put("isFocus", viewer != null && mStore.follows(viewer.id, u.id) ? 1 : 0);
        return m;
    }

    private User byMobile(String mobile) {
        for (User u : mStore.users.values()) {
            if (mobile != null && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    private static String mobile(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号");
        }
        return mobile;
    }

    private static String password(String password) {
        if (password == null || !password.matches("[A-Za-z0-9]{6,16}")) {
            throw new Fail("密码为6-16位字母或数字");
        }
        return password;
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
