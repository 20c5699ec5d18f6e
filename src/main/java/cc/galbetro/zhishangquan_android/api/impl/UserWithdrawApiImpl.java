/*
 * Wraps the UserWithdrawApi endpoints in static methods. Each creates the service from the
 * context's RetrofitClient, builds the call from the given bean where there is one, and enqueues
 * it so the reply arrives later through the callback. No state is kept between calls, so the
 * methods can be called in any order.
 */
package cc.galbetro.zhishangquan_android.api.impl;

import android.content.Context;

import cc.galbetro.zhishangquan_android.api.UserWithdrawApi;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.PageRequestBean;
import cc.galbetro.zhishangquan_android.bean.request.WithdrawBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.bean.response.UserFundflowBean;
import cc.galbetro.zhishangquan_android.bean.response.UserWithDrawBean;
import cc.galbetro.zhishangquan_android.util.net.RetrofitClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class UserWithdrawApiImpl {

    /**
     * Takes no request body, and the reply payload is typed as an Integer.
     */
    public static void getTotal(Context context, Callback<ResponseModel<Integer>> callback) {

        UserWithdrawApi api = RetrofitClient.getInstance(context).create(UserWithdrawApi.class);
        Call<ResponseModel<Integer>> result = api.getTotal();

        result.enqueue(callback);
    }

    /**
     * getList and getIncomeList both page with a PageRequestBean but return different item types,
     * UserWithDrawBean and UserFundflowBean, so their callbacks are not interchangeable.
     */
    public static void getList(Context context, PageRequestBean bean, Callback<ResponseModel<PageBean<List<UserWithDrawBean>>>> callback) {

        UserWithdrawApi api = RetrofitClient.getInstance(context).create(UserWithdrawApi.class);
        Call<ResponseModel<PageBean<List<UserWithDrawBean>>>> result = api.getList(bean);

        result.enqueue(callback);
    }

    /**
     * The WithdrawBean is sent as given with no local checks, and the reply is untyped.
     */
    public static void withdraw(Context context, WithdrawBean bean, Callback<ResponseModel> callback) {

        UserWithdrawApi api = RetrofitClient.getInstance(context).create(UserWithdrawApi.class);
        Call<ResponseModel> result = api.withdraw(bean);

        result.enqueue(callback);
    }

    public static void getIncomeList(Context context, PageRequestBean bean, Callback<ResponseModel<PageBean<List<UserFundflowBean>>>> callback) {

        UserWithdrawApi api = RetrofitClient.getInstance(context).create(UserWithdrawApi.class);
        Call<ResponseModel<PageBean<List<UserFundflowBean>>>> result = api.getIncomeList(bean);

        result.enqueue(callback);
    }

}
