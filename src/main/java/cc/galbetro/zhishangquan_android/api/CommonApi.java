/*
 * Retrofit GET endpoints for shared data: provinces and their cities, the new-user guide, a named
 * parameter value, SMS codes, the welcome page, the latest version, banners and a raw file
 * download. @Path values are URL-encoded into the route template. Every result except the download
 * comes wrapped in ResponseModel.
 */
package cc.galbetro.zhishangquan_android.api;

import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.response.AddressBean;
import cc.galbetro.zhishangquan_android.bean.response.BannerBean;
import cc.galbetro.zhishangquan_android.bean.response.StrategyBean;
import cc.galbetro.zhishangquan_android.bean.response.VersionBean;
import cc.galbetro.zhishangquan_android.bean.response.WelcomeBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface CommonApi {
    /**
     * 获取所有的省份
     *
     * @return
     */
    @GET("/common/parameter/getAllProvinces")
    Call<ResponseModel<List<AddressBean>>> getAllProvinces();

    /**
     * 根据省份id获取到市的信息
     *
     * @return
     */
    @GET("/common/parameter/getCityByProvinceId/{id}")
    Call<ResponseModel<List<AddressBean>>> getCitys(@Path("id") int id);


    /**
     * 获取到查询新手指南
     *
     * @return
     */
    @GET("/strategy/queryNew")
    Call<ResponseModel<StrategyBean>> getStragegy();

    /**
     * 获取提现手续费
     *
     * @return
     */
    @GET("/common/parameter/getParaValue/{param}")
    Call<ResponseModel> getWithdrawFee(@Path("param") String param);

    /**
     * 注册的发送验证码
     * @param phone
     * @return
     */
    @GET("/sms/userRegister/{mobile}")
    Call<ResponseModel> getSmsCode(@Path("mobile") String phone);
    /**
    绑定手机号的发送验证码
     */
    @GET("/sms/bindMobile/{mobile}")
    Call<ResponseModel> getSmsBindMobile(@Path("mobile") String phone);

    /*
    重置密码的发送验证码
     */
    @GET("/sms/reset/{mobile}")
    Call<ResponseModel> getSmsReset(@Path("mobile") String phone);

    /*
   获取欢迎页信息
    */
    @GET("/page/queryNew")
    Call<ResponseModel<WelcomeBean>> getWelcomeContent();

    /*
        获取版本信息
     */
    @GET("/version/latest")
    Call<ResponseModel<VersionBean>> getVersion();

    /*
    下载文件
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    /*
    banner
     */
    @GET("/banner/list")
    Call<ResponseModel<ArrayList<BannerBean>>> getBannerList();
}
