/*
 * Handles the message inbox and sharing: it lists messages, counts unread ones, marks one as read,
 * and asks the server for share data. Each static method gets the shared RetrofitClient for the
 * context, builds the MessageApi proxy and enqueues one Call, so results arrive only through the
 * supplied callback. The two share methods send the same UserShareBean to the same endpoint and
 * differ only in which fields they fill.
 */
package cc.galbetro.zhishangquan_android.api.impl;

import android.content.Context;

import cc.galbetro.zhishangquan_android.api.MessageApi;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.MessgeRequestBean;
import cc.galbetro.zhishangquan_android.bean.request.UserShareBean;
import cc.galbetro.zhishangquan_android.bean.response.MessageBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.bean.response.ShareBean;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;
import cc.galbetro.zhishangquan_android.util.net.RetrofitClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * @Description <p>消息相关API</p>
 */
public class MessageApiImpl {

    /**
     * 列出消息列表
     */
    public static void getMessageList(Context context, MessgeRequestBean messgeRequestBean
            , ResponseCallBack<ResponseModel<PageBean<List<MessageBean>>>> responseCallback) {
        MessageApi messageApi = RetrofitClient.getInstance(context).create(MessageApi.class);
        // The messages come back paged and typed as MessageBean, and the result goes to the app's
        // ResponseCallBack.
        Call<ResponseModel<PageBean<List<MessageBean>>>> call = messageApi.getMessageList(messgeRequestBean);
        call.enqueue(responseCallback);
    }

    /**
     * 查询未读消息的数量
     */
    public static void getNotReadNum(Context context,
                                     Callback<ResponseModel<Integer>> responseCallback) {
        MessageApi messageApi = RetrofitClient.getInstance(context).create(MessageApi.class);
        // Needs no request data; the unread count arrives as the Integer payload of the
        // ResponseModel.
        Call<ResponseModel<Integer>> call = messageApi.getNotReadNum();
        call.enqueue(responseCallback);
    }

    /**
     * 邀请
     */
    public static void getMessageShare(Context context, int id, int shareType
            , ResponseCallBack<ResponseModel<ShareBean>> responseCallback) {

        // Only questionId and shareType are set; count keeps its default, which sets this apart
        // from getMessageShareForGetMoney.
        UserShareBean userShareBean = new UserShareBean();
        userShareBean.setQuestionId(id);
        userShareBean.setShareType(shareType);
        MessageApi messageApi = RetrofitClient.getInstance(context).create(MessageApi.class);
        Call<ResponseModel<ShareBean>> call = messageApi.getMessageShare(userShareBean);
        call.enqueue(responseCallback);
    }

    /**
     * 邀请 赚钱专用
     */
    public static void getMessageShareForGetMoney(Context context, int count, int shareType
            , ResponseCallBack<ResponseModel<ShareBean>> responseCallback) {

        // Sets count instead of questionId and calls the same getMessageShare endpoint, so only
        // the filled fields tell the two share requests apart.
        UserShareBean userShareBean = new UserShareBean();
        userShareBean.setCount(count);
        userShareBean.setShareType(shareType);
        MessageApi messageApi = RetrofitClient.getInstance(context).create(MessageApi.class);
        Call<ResponseModel<ShareBean>> call = messageApi.getMessageShare(userShareBean);
        call.enqueue(responseCallback);
    }

    /**
     * 查看一条消息
     */
    public static void messageRead(Context context, int messageId, Callback<ResponseModel> responseCallback) {
        MessageApi messageApi = RetrofitClient.getInstance(context).create(MessageApi.class);
        // The message id goes to MessageApi as a plain int, not wrapped in a request bean.
        Call<ResponseModel> call = messageApi.messageRead(messageId);
        call.enqueue(responseCallback);
    }

}
