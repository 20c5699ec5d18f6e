/*
 * Account endpoints: phone login and registration, WeChat, Weibo and QQ logins, password reset,
 * logout, profile reads and edits, openid, balance, feedback and phone binding. Every login and
 * the register call return UserBean. Most other calls return the raw ResponseModel.
 */
package cc.galbetro.zhishangquan_android.api;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * reset sends the same Register bean as register, so one bean type serves both routes.
 */
public interface UserApi {
    /*
    用手机号登陆
     */
    @POST("/user/loginByApp")
    Call<ResponseModel<UserBean>> login(@Body Login login);

    /**
     * logout, getOpenid, getBanlance and myDetail carry no user id in their signatures.
     */
    @GET("/user/logout")
    Call<ResponseModel> logout();

    /*
   用手机号注册
    */
    @POST("/user/register")
    Call<ResponseModel<UserBean>> register(@Body Register register);

    /*
    重置密码
     */
    @POST("/user/reset")
    Call<ResponseModel> reset(@Body Register register);

    /*
    获取我的信息
     */
    @GET("/user/myDetail")
    Call<ResponseModel<UserDetailBean>> myDetail();

    /*
     查询用户的详情
      */
    @GET("/user/detail/{id}")
    Call<ResponseModel<UserDetailBean>> getUserDetailById(@Path("id") long id);

    /**
     * Returns no typed profile. myDetail is the call here that returns UserDetailBean for the
     * current account.
     */
    @POST("/user/editInfo")
    Call<ResponseModel> editInfo(@Body UserEditBean userEditBean);

    /**
     * Weixinlogin, sinaWeibologin and Qqlogin each POST their own login bean to a separate route,
     * and all return UserBean like phone login.
     */
    @POST("/user/weixinLogin")
    Call<ResponseModel<UserBean>> Weixinlogin(@Body WeixinLogin weixinLogin);

    /**
     * Returns the raw ResponseModel, so the openid value is not typed by this signature.
     */
    @GET("/user/getOpenid")
    Call<ResponseModel> getOpenid();

    /**
     * The balance also comes back in a raw ResponseModel with no declared numeric type.
     */
    @GET("/user/balance")
    Call<ResponseModel> getBanlance();

    /*
    新浪微博登录
     */
    @POST("/user/sinaWeibologin")
    Call<ResponseModel<UserBean>> sinaWeibologin(@Body SinaWeibologin weibologin);

    /*
    QQ登陆
     */
    @POST("/user/qqLogin")
    Call<ResponseModel<UserBean>> Qqlogin(@Body QqLogin qqLogin);

    /**
     * Sends FeedBackBean and gets no typed data back.
     */
    @POST("/user/feedBack")
    Call<ResponseModel> feedBack(@Body FeedBackBean feedBackBean);
    /**
     * Binding takes MobileBindBean. CommonApi.getSmsBindMobile is the SMS route named for binding.
     */
    @POST("/user/mobileBind")
    Call<ResponseModel> mobileBind(@Body MobileBindBean mobileBindBean);

}
