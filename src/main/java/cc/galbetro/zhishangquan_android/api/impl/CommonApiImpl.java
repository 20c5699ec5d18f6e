/*
 * Collects app-wide requests that belong to no single feature: startup strategy and welcome
 * content, banners, SMS codes, province and city lists, the withdrawal fee, version info and file
 * download. Each static method gets the shared RetrofitClient for the context, builds the
 * CommonApi proxy, makes one Call from its arguments and enqueues it, so it returns before the
 * network work is done. Results arrive only through the caller's callback. Most responses are
 * wrapped in ResponseModel. downloadFile is the one exception: it hands back a bare ResponseBody.
 */
package cc.galbetro.zhishangquan_android.api.impl;

import android.content.Context;

import cc.galbetro.zhishangquan_android.api.CommonApi;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.response.AddressBean;
import cc.galbetro.zhishangquan_android.bean.response.BannerBean;
import cc.galbetro.zhishangquan_android.bean.response.StrategyBean;
import cc.galbetro.zhishangquan_android.bean.response.VersionBean;
import cc.galbetro.zhishangquan_android.bean.response.WelcomeBean;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;
import cc.galbetro.zhishangquan_android.util.net.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * @Description <p>通用API类</p>
 */
public class CommonApiImpl {

    public static void getStragegy(Context context, Callback<ResponseModel<StrategyBean>> responseCallback) {
        // Takes no request data; everything the server needs comes from the CommonApi method and
        // from whatever RetrofitClient adds.
        CommonApi commonApi = RetrofitClient.getInstance(context).create(CommonApi.class);
        Call<ResponseModel<StrategyBean>> call = commonApi.getStragegy();
        call.enqueue(responseCallback);
    }

    /**
     * This method takes the app's own ResponseCallBack instead of retrofit2.Callback. Because it
     * is passed straight to enqueue, ResponseCallBack must be a Callback subtype.
     */
    public static void getWelcomeContent(Context context, ResponseCallBack<ResponseModel<WelcomeBean>> responseCallback) {
        CommonApi commonApi = RetrofitClient.getInstance(context).create(CommonApi.class);
        Call<ResponseModel<WelcomeBean>> call = commonApi.getWelcomeContent();
        call.enqueue(responseCallback);
    }

    /*****************************************************************
     * 获取banner list
     *****************************************************************/
    public static void getBannerList(Context context, Callback<ResponseModel<ArrayList<BannerBean>>> responseCallback) {
        // The payload is declared as ArrayList rather than List, so callers get a concrete
        // ArrayList type.
        CommonApi commonApi = RetrofitClient.getInstance(context).create(CommonApi.class);
        Call<ResponseModel<ArrayList<BannerBean>>> call = commonApi.getBannerList();
        call.enqueue(responseCallback);
    }

    /****************************************************************
     * 获取手机验证码
     ******************************************************************/
    public static void getSmsCode(Context context, String mobileNumber, Callback<ResponseModel> responseCallback) {
        CommonApi commonApi = RetrofitClient.getInstance(context).create(CommonApi.class);
        // The mobile number is forwarded exactly as given; no format or empty check happens here.
        Call<ResponseModel> call = commonApi.getSmsCode(mobileNumber);
        call.enqueue(responseCallback);
    }

    /****************************************************************
     * 重置密码获取手机验证码
     ******************************************************************/
    public static void getSmsReset(Context context, String mobileNumber, Callback<ResponseModel> responseCallback) {
        // Same shape as getSmsCode; only the CommonApi endpoint differs, and this one asks for a
        // code used to reset the password.
        CommonApi commonApi = RetrofitClient.getInstance(context).create(CommonApi.class);
        Call<ResponseModel> call = commonApi.getSmsReset(mobileNumber);
        call.enqueue(responseCallback);
    }

    /****************************************************************
     * 绑定手机验证码
     ******************************************************************/
    public static void getSmsBindMobile(Context context, String mobileNumber, Callback<ResponseModel> responseCallback) {
        // A third SMS variant, for binding a mobile number; it takes the same argument and returns
        // the same raw ResponseModel.
        CommonApi commonApi = RetrofitClient.getInstance(context).create(CommonApi.class);
        Call<ResponseModel> call = commonApi.getSmsBindMobile(mobileNumber);
        call.enqueue(responseCallback);
    }

    /**
     * 获取省份
     */
    public static void getAllProvinces(Context context, Callback<ResponseModel<List<AddressBean>>> responseCallback) {
        CommonApi commonApi = RetrofitClient.getInstance(context).create(CommonApi.class);
        // Returns all provinces as AddressBean items.
        Call<ResponseModel<List<AddressBean>>> call = commonApi.getAllProvinces();
        call.enqueue(responseCallback);
    }

    /**
     * 获取城市
     */
    public static void getCitys(Context context, int province, Callback<ResponseModel<List<AddressBean>>> responseCallback) {
        // The province int is forwarded unchanged, and the cities come back as the same
        // AddressBean list shape as the provinces.
        CommonApi commonApi = RetrofitClient.getInstance(context).create(CommonApi.class);
        Call<ResponseModel<List<AddressBean>>> call = commonApi.getCitys(province);
        call.enqueue(responseCallback);
    }
    /**
     * 获取手续费
     */
    public static void getWithdrawFee(Context context,String paramName,Callback<ResponseModel> responseCallback) {
        CommonApi commonApi = RetrofitClient.getInstance(context).create(CommonApi.class);
        // paramName is sent as given; the fee comes back untyped in a raw ResponseModel.
        Call<ResponseModel> call = commonApi.getWithdrawFee(paramName);
        call.enqueue(responseCallback);
    }

    /**
     * 获取版本信息
     */
    public static void getVersion(Context context,Callback<ResponseModel<VersionBean>> responseCallback) {
        CommonApi commonApi = RetrofitClient.getInstance(context).create(CommonApi.class);
        // Version data arrives typed as VersionBean.
        Call<ResponseModel<VersionBean>> call = commonApi.getVersion();
        call.enqueue(responseCallback);
    }

    /**
     * 下载文件
     */
    public static void downloadFile(Context context,String url ,Callback<ResponseBody> responseCallback) {
        CommonApi commonApi = RetrofitClient.getInstance(context).create(CommonApi.class);
        // The url string goes to CommonApi.downloadFile as given. Because the callback receives a
        // raw ResponseBody with no ResponseModel wrapper, the caller reads and stores the bytes
        // itself.
        Call<ResponseBody> call = commonApi.downloadFile(url);
        call.enqueue(responseCallback);
    }
}
