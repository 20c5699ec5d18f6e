package cc.galbetro.zhishangquan_android.api;

import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.PayBean;
import cc.galbetro.zhishangquan_android.bean.response.WxPayBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 支付相关接口
 */
public interface PayApi {
    /**
     * 微信支付
     *
     * @param payBean
     * @return
     */
    @POST("/wxpay/pay")
    Call<ResponseModel<WxPayBean>> wxpay(@Body PayBean payBean);

    /**
     * 支付宝支付
     *
     * @param payBean
     * @return
     */
    @POST("/alipay/pay")
    Call<ResponseModel> alipay(@Body PayBean payBean);

    /**
     * 创建问题的余额支付接口
     *
     * @param questionId
     * @return
     */
    @GET("balancepay/question/{questionId}")
    Call<ResponseModel> balancepayForQuestion(@Path("questionId") long questionId);

    /**
     * 支付偷看的余额支付接口
     *
     * @param questionId
     * @return
     */
    @GET("balancepay/peek/{questionId}")
    Call<ResponseModel> balancepayForPeek(@Path("questionId") long questionId);
}
