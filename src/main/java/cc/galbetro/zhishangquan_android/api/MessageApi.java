/*
 * Message endpoints: an unread count, a paged message list, marking one message read by id, and a
 * share request that returns ShareBean.
 */
package cc.galbetro.zhishangquan_android.api;

import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.MessgeRequestBean;
import cc.galbetro.zhishangquan_android.bean.request.UserShareBean;
import cc.galbetro.zhishangquan_android.bean.response.MessageBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.bean.response.ShareBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MessageApi {
    /**
     * Takes no arguments and returns the unread count as an Integer inside ResponseModel.
     */
    @GET("/message/notReadNum")
    Call<ResponseModel<Integer>> getNotReadNum();

    @POST("/message/list")
    Call<ResponseModel<PageBean<List<MessageBean>>>> getMessageList(@Body MessgeRequestBean messgeRequestBean);

    /**
     * The int id travels as a path segment, and the response carries no typed data.
     */
    @GET("/message/read/{id}")
    Call<ResponseModel> messageRead(@Path("id") int id);

    /**
     * POSTs UserShareBean and gets the share content back as ShareBean.
     */
    @POST("/message/share")
    Call<ResponseModel<ShareBean>> getMessageShare(@Body UserShareBean userShareBean);

}
