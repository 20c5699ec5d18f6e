/*
 * Starts payments for questions through PayApi: two balance payments keyed by question id, plus
 * Alipay and WeChat Pay orders described by a PayBean. Each static method gets the shared
 * RetrofitClient for the context, creates the PayApi proxy and enqueues one Call. The outcome
 * reaches the caller only through its Callback. The class keeps no state, and it does not check or
 * convert any amount or id.
 */
package cc.galbetro.zhishangquan_android.api.impl;

import android.content.Context;

import cc.galbetro.zhishangquan_android.api.PayApi;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.PayBean;
import cc.galbetro.zhishangquan_android.bean.response.WxPayBean;
import cc.galbetro.zhishangquan_android.util.net.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * @Description <p>支付API类</p>
 */
public class PayApiImpl {

    /*******************************************************
     * 余额支付
     ********************************************************/
    public static void balancepayForQuestion(Context context, long questionId, Callback<ResponseModel> responseCallback) {
        PayApi payApi = RetrofitClient.getInstance(context).create(PayApi.class);
        // The question id is sent as a long, and the only result is the status in a raw
        // ResponseModel.
        Call<ResponseModel> call = payApi.balancepayForQuestion(questionId);
        call.enqueue(responseCallback);
    }

    /*******************************************************
     * 偷窥支付 余额支付
     ********************************************************/
    public static void balancepayForPeek(Context context, long questionId, Callback<ResponseModel> responseCallback) {
        PayApi payApi = RetrofitClient.getInstance(context).create(PayApi.class);
        // Same argument and response shape as balancepayForQuestion; only the PayApi endpoint
        // differs, and this one pays for peeking.
        Call<ResponseModel> call = payApi.balancepayForPeek(questionId);
        call.enqueue(responseCallback);
    }

    /*******************************************************
     * 支付宝支付
     ********************************************************/
    public static void alipay(Context context, PayBean payBean, Callback<ResponseModel> responseCallback) {
        PayApi payApi = RetrofitClient.getInstance(context).create(PayApi.class);
        // The Alipay response is a raw ResponseModel, so any order data inside it is left untyped
        // for the caller.
        Call<ResponseModel> call = payApi.alipay(payBean);
        call.enqueue(responseCallback);
    }

    /*******************************************************
     * 微信支付
     ********************************************************/
    public static void wxpay(Context context, PayBean payBean, Callback<ResponseModel<WxPayBean>> responseCallback) {
        PayApi payApi = RetrofitClient.getInstance(context).create(PayApi.class);
        // Shares PayBean with alipay, but the response is typed as WxPayBean, so WeChat order data
        // comes back already parsed.
        Call<ResponseModel<WxPayBean>> call = payApi.wxpay(payBean);
        call.enqueue(responseCallback);
    }
}
