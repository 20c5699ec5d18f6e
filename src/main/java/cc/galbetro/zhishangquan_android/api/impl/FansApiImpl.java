/*
 * Manages the follow relation between users. Two paged queries list the users the caller follows
 * and the caller's followers, and two commands follow or unfollow one user by id. Every method
 * gets the shared RetrofitClient for the context, builds the FansApi proxy and enqueues one Call.
 * Results reach the caller only through the supplied Callback. The class holds no state.
 */
package cc.galbetro.zhishangquan_android.api.impl;

import android.content.Context;

import cc.galbetro.zhishangquan_android.api.FansApi;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.FansRequestBean;
import cc.galbetro.zhishangquan_android.bean.request.FansSelectBean;
import cc.galbetro.zhishangquan_android.bean.response.FansBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.util.net.RetrofitClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * @Description <p>关注API类</p>
 */
public class FansApiImpl {


    /**
     * 列出我关注的大师列表
     *
     * @param responseCallback
     */
    public static void getMyMastersList(Context context, FansSelectBean fansSelectBean,
                                        Callback<ResponseModel<PageBean<List<FansBean>>>> responseCallback) {
        // getMyFollowers takes the same FansSelectBean and returns the same PageBean of FansBean;
        // only the FansApi method decides which side of the follow relation is listed.
        FansApi fansApi = RetrofitClient.getInstance(context).create(FansApi.class);
        Call<ResponseModel<PageBean<List<FansBean>>>> call = fansApi
                .getMyMastersList(fansSelectBean);
        call.enqueue(responseCallback);
    }

    /**
     * 列表我的粉丝列表
     *
     * @param responseCallback
     */
    public static void getMyFollowers(Context context, FansSelectBean fansSelectBean,
                                      Callback<ResponseModel<PageBean<List<FansBean>>>> responseCallback) {
        FansApi fansApi = RetrofitClient.getInstance(context).create(FansApi.class);
        Call<ResponseModel<PageBean<List<FansBean>>>> call = fansApi
                .getMyFollowers(fansSelectBean);
        call.enqueue(responseCallback);
    }

    /**
     * 关注一个用户
     *
     * @param responseCallback
     */
    public static void createMaster(Context context,int id, Callback<ResponseModel> responseCallback) {
        // The target user's id goes into masterId, which is the only field set on the request
        // body.
        FansRequestBean fansRequestBean = new FansRequestBean();
        fansRequestBean.setMasterId(id);
        FansApi fansApi = RetrofitClient.getInstance(context).create(FansApi.class);
        Call<ResponseModel> call = fansApi
                .createMaster(fansRequestBean);
        call.enqueue(responseCallback);
    }

    /**
     * 删除一个已经关注的用户
     *
     * @param responseCallback
     */
    public static void deleteMaster(Context context, int id, Callback<ResponseModel> responseCallback) {
        // Builds exactly the same FansRequestBean as createMaster; only the FansApi endpoint,
        // deleteMaster, turns the request into an unfollow.
        FansRequestBean fansRequestBean = new FansRequestBean();
        fansRequestBean.setMasterId(id);
        FansApi fansApi = RetrofitClient.getInstance(context).create(FansApi.class);
        Call<ResponseModel> call = fansApi
                .deleteMaster(fansRequestBean);
        call.enqueue(responseCallback);
    }
}
