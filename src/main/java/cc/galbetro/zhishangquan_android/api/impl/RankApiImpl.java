/*
 * Exposes the two ranking requests of RankApi as static methods. Each creates a RankApi service
 * from the context's RetrofitClient, builds a call that takes no request body, and enqueues it so
 * that an unpaged list reaches the caller's Callback.
 */
package cc.galbetro.zhishangquan_android.api.impl;

import android.content.Context;

import cc.galbetro.zhishangquan_android.api.RankApi;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.bean.response.TopUserBean;
import cc.galbetro.zhishangquan_android.util.net.RetrofitClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class RankApiImpl {

    public static void getTopQestion(Context context, Callback<ResponseModel<List<QuestionBean>>> callback) {

        RankApi api = RetrofitClient.getInstance(context).create(RankApi.class);
        Call<ResponseModel<List<QuestionBean>>> result = api.getTopQestion();

        result.enqueue(callback);
    }

    /**
     * Follows the same flow as getTopQestion, but the list holds TopUserBean items.
     */
    public static void getTopUser(Context context, Callback<ResponseModel<List<TopUserBean>>> callback) {

        RankApi api = RetrofitClient.getInstance(context).create(RankApi.class);
        Call<ResponseModel<List<TopUserBean>>> result = api.getTopUser();

        result.enqueue(callback);
    }
}
