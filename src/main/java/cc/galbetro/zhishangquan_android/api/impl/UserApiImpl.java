/*
 * Turns user account actions into asynchronous requests on UserApi. Where needed, each static
 * method copies its plain arguments into a new request bean, creates a UserApi service from the
 * context's RetrofitClient, and enqueues the call so the result reaches the supplied Callback
 * later. No state is kept between calls. No argument is checked here, so empty or null values go
 * into the bean and on to the request as given. Replies that carry a user are typed as UserBean or
 * UserDetailBean, and the rest use a raw ResponseModel.
 */
package cc.galbetro.zhishangquan_android.api.impl;

import android.content.Context;

import cc.galbetro.zhishangquan_android.api.UserApi;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.FeedBackBean;
import cc.galbetro.zhishangquan_android.bean.request.Login;
import cc.galbetro.zhishangquan_android.bean.request.MobileBindBean;
import cc.galbetro.zhishangquan_android.bean.request.QqLogin;
import cc.galbetro.zhishangquan_android.bean.request.Register;
import cc.galbetro.zhishangquan_android.bean.request.SinaWeibologin;
import cc.galbetro.zhishangquan_android.bean.request.UserEditBean;
import cc.galbetro.zhishangquan_android.bean.request.WeixinLogin;
import cc.galbetro.zhishangquan_android.bean.response.UserBean;
import cc.galbetro.zhishangquan_android.bean.response.UserDetailBean;
import cc.galbetro.zhishangquan_android.util.net.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;

public class UserApiImpl {

    /**
     * Packs mobile and password into a Login bean. The UserBean in the reply reaches the caller
     * only through the callback, so anything that needs it must read it there.
     */
    public static void login(Context context, String mobile, String pwd, Callback<ResponseModel<UserBean>> callback) {

        Login login = new Login();
        login.setMobile(mobile);
        login.setPassword(pwd);

        UserApi api = RetrofitClient.getInstance(context).create(UserApi.class);

        Call<ResponseModel<UserBean>> result = api.login(login);
        result.enqueue(callback);
    }

    /**
     * Sends no body and no arguments of its own; only the callback is supplied.
     */
    public static void logout(Context context, Callback<ResponseModel> callback) {

        UserApi api = RetrofitClient.getInstance(context).create(UserApi.class);

        Call<ResponseModel> result = api.logout();
        result.enqueue(callback);
    }

    /**
     * register and reset build the same Register bean from mobile, captcha code and password. They
     * differ only in the UserApi method called and in reset's untyped reply.
     */
    public static void register(Context context, String mobile, String code, String pwd, Callback<ResponseModel<UserBean>> callback) {

        Register register = new Register();
        register.setMobile(mobile);
        register.setCaptcha(code);
        register.setPassword(pwd);

        UserApi api = RetrofitClient.getInstance(context).create(UserApi.class);
        Call<ResponseModel<UserBean>> result = api.register(register);

        result.enqueue(callback);
    }

    public static void reset(Context context, String mobile, String code, String pwd, Callback<ResponseModel> callback) {

        Register register = new Register();
        register.setMobile(mobile);
        register.setCaptcha(code);
        register.setPassword(pwd);

        UserApi api = RetrofitClient.getInstance(context).create(UserApi.class);
        Call<ResponseModel> result = api.reset(register);

        result.enqueue(callback);
    }

    /**
     * The accessToken argument is stored through setCode, not a token setter, alongside the uid.
     */
    public static void sinaWeibologin(Context context,String accessToken, String uid, Callback<ResponseModel<UserBean>> callback) {

        SinaWeibologin sinaWeibologin = new SinaWeibologin();
        sinaWeibologin.setCode(accessToken);
        sinaWeibologin.setUid(uid);

        UserApi api = RetrofitClient.getInstance(context).create(UserApi.class);
        Call<ResponseModel<UserBean>> result = api.sinaWeibologin(sinaWeibologin);

        result.enqueue(callback);
    }

    /**
     * Both values go into a WeixinLogin bean unchanged, under the setters setWinxinToken and
     * setOpenid.
     */
    public static void weixinlogin(Context context, String winxinToken, String openid, Callback<ResponseModel<UserBean>> callback) {

        WeixinLogin weixinLogin = new WeixinLogin();
        weixinLogin.setWinxinToken(winxinToken);
        weixinLogin.setOpenid(openid);

        UserApi api = RetrofitClient.getInstance(context).create(UserApi.class);
        Call<ResponseModel<UserBean>> result = api.Weixinlogin(weixinLogin);

        result.enqueue(callback);
    }

    /**
     * Only the access token is sent; unlike the other third-party logins here, there is no second
     * id argument.
     */
    public static void qqlogin(Context context, String accessToken, Callback<ResponseModel<UserBean>> callback) {

        QqLogin qqLogin = new QqLogin();
        qqLogin.setAccessToken(accessToken);

        UserApi api = RetrofitClient.getInstance(context).create(UserApi.class);
        Call<ResponseModel<UserBean>> result = api.Qqlogin(qqLogin);

        result.enqueue(callback);
    }

    /**
     * The text is placed in a FeedBackBean without any length or empty check.
     */
    public static void feedBack(Context context, String feedBackContent, Callback<ResponseModel> callback) {

        FeedBackBean bean = new FeedBackBean();
        bean.setFeedbackContent(feedBackContent);

        UserApi api = RetrofitClient.getInstance(context).create(UserApi.class);
        Call<ResponseModel> result = api.feedBack(bean);

        result.enqueue(callback);
    }

    /**
     * Sends the mobile and captcha code in a MobileBindBean, and the reply is untyped.
     */
    public static void mobileBind(Context context, String mobile, String code, Callback<ResponseModel> callback) {

        MobileBindBean bean = new MobileBindBean();
        bean.setMobile(mobile);
        bean.setCaptcha(code);

        UserApi api = RetrofitClient.getInstance(context).create(UserApi.class);
        Call<ResponseModel> result = api.mobileBind(bean);

        result.enqueue(callback);
    }

    /**
     * myDetail takes no id, while getUserDetailById below sends an explicit userId; both reply
     * with UserDetailBean.
     */
    public static void myDetail(Context context, Callback<ResponseModel<UserDetailBean>> callback) {

        UserApi api = RetrofitClient.getInstance(context).create(UserApi.class);
        Call<ResponseModel<UserDetailBean>> result = api.myDetail();

        result.enqueue(callback);
    }

    /**
     * Passes the caller's UserEditBean unchanged to UserApi.editInfo.
     */
    public static void editUserInfo(Context context, UserEditBean userEditBean, Callback<ResponseModel> callback) {

        UserApi api = RetrofitClient.getInstance(context).create(UserApi.class);
        Call<ResponseModel> result = api.editInfo(userEditBean);

        result.enqueue(callback);
    }

    /**
     * getOpenid and getBanlance take no arguments and use an untyped reply, so the caller must
     * read any returned value from the raw ResponseModel.
     */
    public static void getOpenid(Context context, Callback<ResponseModel> callback) {
        UserApi api = RetrofitClient.getInstance(context).create(UserApi.class);
        Call<ResponseModel> result = api.getOpenid();
        result.enqueue(callback);
    }

    public static void getUserDetailById(Context context, long userId, Callback<ResponseModel<UserDetailBean>> callback) {

        UserApi api = RetrofitClient.getInstance(context).create(UserApi.class);
        Call<ResponseModel<UserDetailBean>> result = api.getUserDetailById(userId);

        result.enqueue(callback);
    }

    public static void getBanlance(Context context, Callback<ResponseModel> callback) {
        UserApi api = RetrofitClient.getInstance(context).create(UserApi.class);
        Call<ResponseModel> result = api.getBanlance();
        result.enqueue(callback);
    }
}
