/*
 * Groups the question-centred requests, covering question, message and answer lists, question
 * detail and search, behind HomeApi. Each static method gets the shared RetrofitClient for the
 * context, creates the HomeApi proxy, builds one Call and enqueues it. Results reach the caller
 * only through its Callback. The list methods use a raw PageBean with no element type, so callers
 * must cast page contents themselves.
 */
package cc.galbetro.zhishangquan_android.api.impl;

import android.content.Context;

import cc.galbetro.zhishangquan_android.api.HomeApi;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.AnswerQueryBean;
import cc.galbetro.zhishangquan_android.bean.request.MessgeRequestBean;
import cc.galbetro.zhishangquan_android.bean.request.PageRequestBean;
import cc.galbetro.zhishangquan_android.bean.request.QuestionQueryBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.util.net.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * @Description <p>问题模块API类</p>
 */
public class HomeApiImpl {

    /**
     * 和问题相关的API
     */

    /************************************************
     * 列出问题列表
     *****************************************************/
    public static void getQuestionList(Context context, PageRequestBean pageRequestBean, Callback<ResponseModel<PageBean>> responseCallback) {
        HomeApi homeApi = RetrofitClient.getInstance(context).create(HomeApi.class);
        // PageBean has no type argument here, so the question items inside the page are untyped
        // when they reach the callback.
        Call<ResponseModel<PageBean>> call = homeApi.getQuestionList(pageRequestBean);
        call.enqueue(responseCallback);
    }

    /*******************************************************
     * 列出消息列表
     ********************************************************/
    public static void getMessageList(Context context, MessgeRequestBean messgeRequestBean, Callback<ResponseModel<PageBean>> responseCallback) {
        HomeApi homeApi = RetrofitClient.getInstance(context).create(HomeApi.class);
        // Uses the same MessgeRequestBean as MessageApiImpl.getMessageList, but it goes through
        // HomeApi and yields an untyped PageBean.
        Call<ResponseModel<PageBean>> call = homeApi.getMessageList(messgeRequestBean);
        call.enqueue(responseCallback);
    }

    /*******************************************************
     * 列出回答列表
     ********************************************************/
    public static void getAnswerList(Context context, AnswerQueryBean answerQueryBean, Callback<ResponseModel<PageBean>> responseCallback) {
        HomeApi homeApi = RetrofitClient.getInstance(context).create(HomeApi.class);
        // Takes the same AnswerQueryBean as AnswerApiImpl.getAnswerList but calls HomeApi, and the
        // page elements are untyped.
        Call<ResponseModel<PageBean>> call = homeApi.getAnswerList(answerQueryBean);
        call.enqueue(responseCallback);
    }

    /*******************************************************
     * 获取问题详情
     ********************************************************/
    public static void getQuestionInfo(Context context, String id, Callback<ResponseModel<QuestionBean>> responseCallback) {
        HomeApi homeApi = RetrofitClient.getInstance(context).create(HomeApi.class);
        // The question id is passed as a String here, while PayApiImpl takes question ids as long.
        Call<ResponseModel<QuestionBean>> call = homeApi.getQestionInfo(id);
        call.enqueue(responseCallback);
    }

    /*******************************************************
     *  分页查询
     ********************************************************/
    public static void search(Context context, QuestionQueryBean questionQueryBean, Callback<ResponseModel<QuestionBean>> responseCallback) {
        HomeApi homeApi = RetrofitClient.getInstance(context).create(HomeApi.class);
        // Sends the QuestionQueryBean through the HomeApi getQestionInfo overload that accepts it,
        // and the callback is typed to receive one QuestionBean.
        Call<ResponseModel<QuestionBean>> call = homeApi.getQestionInfo(questionQueryBean);
        call.enqueue(responseCallback);
    }
}
