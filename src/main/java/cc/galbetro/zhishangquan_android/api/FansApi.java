/*
 * Retrofit POST endpoints for following. Follow and unfollow both send FansRequestBean. The two
 * paged lists send FansSelectBean and return pages of FansBean.
 */
package cc.galbetro.zhishangquan_android.api;

import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.FansRequestBean;
import cc.galbetro.zhishangquan_android.bean.request.FansSelectBean;
import cc.galbetro.zhishangquan_android.bean.response.FansBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * createMaster and deleteMaster differ only by route and return the raw ResponseModel, so a
 * mixed-up call still compiles.
 */
public interface FansApi {

    /*
    关注大师
     */
    @POST("/fans/create")
    Call<ResponseModel> createMaster(@Body FansRequestBean fansRequestBean);

    /*
    取消关注大师
     */
    @POST("/fans/delete")
    Call<ResponseModel> deleteMaster(@Body FansRequestBean fansRequestBean);

    /*
    我关注的大师
     */
    @POST("/fans/myMasters")
    Call<ResponseModel<PageBean<List<FansBean>>>> getMyMastersList(@Body FansSelectBean fansSelectBean);

    /*
       我的粉丝列表
    */
    @POST("/fans/myFollowers")
    Call<ResponseModel<PageBean<List<FansBean>>>> getMyFollowers(@Body FansSelectBean fansSelectBean);
}
