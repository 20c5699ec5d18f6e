/*
 * Wraps each question endpoint of QuestionApi in a static method that takes a Context, a request
 * value and a Retrofit Callback. Every method follows the same path: it gets the RetrofitClient
 * instance for the context, creates a QuestionApi service from it, builds the Call and enqueues
 * it. The method returns at once, and the outcome arrives later through the callback's onResponse
 * or onFailure. The class holds no fields, so calls share no state and can be made in any order.
 * Most methods pass the caller's bean through unchanged; getQuestionInfos and answerRead build
 * their request bodies from plain arguments.
 */
package cc.galbetro.zhishangquan_android.api.impl;

import android.content.Context;

import cc.galbetro.zhishangquan_android.api.QuestionApi;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.AnswerReadBean;
import cc.galbetro.zhishangquan_android.bean.request.MyQuestionBean;
import cc.galbetro.zhishangquan_android.bean.request.OtherQuestionBean;
import cc.galbetro.zhishangquan_android.bean.request.PageRequestBean;
import cc.galbetro.zhishangquan_android.bean.request.QuestionAwardBean;
import cc.galbetro.zhishangquan_android.bean.request.QuestionCreateBean;
import cc.galbetro.zhishangquan_android.bean.request.QuestionEditBean;
import cc.galbetro.zhishangquan_android.bean.request.QuestionListBean;
import cc.galbetro.zhishangquan_android.bean.request.QuestionPeekBean;
import cc.galbetro.zhishangquan_android.bean.request.QuestionQueryBean;
import cc.galbetro.zhishangquan_android.bean.request.ReportBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.bean.response.PeekBean;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.util.net.RetrofitClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class QuestionApiImpl {


    /**
     * Sends the caller's QuestionCreateBean as it is, and the reply's payload is typed as an
     * Integer.
     */
    public static void createQuestion(Context context, QuestionCreateBean bean, Callback<ResponseModel<Integer>> callback) {

        // The service is created on every call rather than kept in a field, so the class needs no
        // setup before first use; every method below repeats this step.
        QuestionApi api = RetrofitClient.getInstance(context).create(QuestionApi.class);
        Call<ResponseModel<Integer>> result = api.createQuestion(bean);

        // enqueue runs the request asynchronously, so a network error reaches callback.onFailure
        // and is not thrown to the caller.
        result.enqueue(callback);
    }

    /**
     * The hot and recent lists share the PageRequestBean paging input and the same paged
     * QuestionBean reply, so one callback type serves both; only the QuestionApi method differs.
     */
    public static void getHotQuestion(Context context, PageRequestBean bean, Callback<ResponseModel<PageBean<List<QuestionBean>>>> callback) {

        QuestionApi api = RetrofitClient.getInstance(context).create(QuestionApi.class);
        Call<ResponseModel<PageBean<List<QuestionBean>>>> result = api.getHotQuestion(bean);

        result.enqueue(callback);
    }

    public static void getRecentQuestion(Context context, PageRequestBean bean, Callback<ResponseModel<PageBean<List<QuestionBean>>>> callback) {

        QuestionApi api = RetrofitClient.getInstance(context).create(QuestionApi.class);
        Call<ResponseModel<PageBean<List<QuestionBean>>>> result = api.getRecentQuestion(bean);

        result.enqueue(callback);
    }

    /**
     * Unlike the hot and recent lists, the reward list takes a QuestionAwardBean as its request,
     * while the reply keeps the same paged shape.
     */
    public static void getRewardQuestion(Context context, QuestionAwardBean bean, Callback<ResponseModel<PageBean<List<QuestionBean>>>> callback) {

        QuestionApi api = RetrofitClient.getInstance(context).create(QuestionApi.class);
        Call<ResponseModel<PageBean<List<QuestionBean>>>> result = api.getRewardQuestion(bean);

        result.enqueue(callback);
    }

    /**
     * Passes the id straight to QuestionApi with no request bean, and the reply holds a single
     * QuestionBean rather than a page.
     */
    public static void getQuestionInfo(Context context, long questionId, Callback<ResponseModel<QuestionBean>> callback) {

        QuestionApi api = RetrofitClient.getInstance(context).create(QuestionApi.class);
        Call<ResponseModel<QuestionBean>> result = api.getQestionInfo(questionId);

        result.enqueue(callback);
    }

    /**
     * Wraps the given ids in a new QuestionListBean so they go as one request. For example, {3, 7}
     * becomes a bean whose ids are that array, and the reply is a plain list of QuestionBean with
     * no paging wrapper.
     */
    public static void getQuestionInfos(Context context, int [] questionIds, Callback<ResponseModel<List<QuestionBean>>> callback) {
        QuestionListBean bean = new QuestionListBean();
        bean.setIds(questionIds);

        QuestionApi api = RetrofitClient.getInstance(context).create(QuestionApi.class);
        Call<ResponseModel<List<QuestionBean>>> result = api.getQestionInfos(bean);

        result.enqueue(callback);
    }

    public static void getMyQuestion(Context context, MyQuestionBean bean, Callback<ResponseModel<PageBean<List<QuestionBean>>>> callback) {

        QuestionApi api = RetrofitClient.getInstance(context).create(QuestionApi.class);
        Call<ResponseModel<PageBean<List<QuestionBean>>>> result = api.getMyQuestion(bean);

        result.enqueue(callback);
    }

    public static void queryQuestion(Context context, QuestionQueryBean bean, Callback<ResponseModel<PageBean<List<QuestionBean>>>> callback) {

        QuestionApi api = RetrofitClient.getInstance(context).create(QuestionApi.class);
        Call<ResponseModel<PageBean<List<QuestionBean>>>> result = api.queryQuestion(bean);

        result.enqueue(callback);
    }

    /**
     * This is the only list here whose pages hold PeekBean items instead of QuestionBean.
     */
    public static void getPeekQuestion(Context context, QuestionPeekBean bean, Callback<ResponseModel<PageBean<List<PeekBean>>>> callback) {

        QuestionApi api = RetrofitClient.getInstance(context).create(QuestionApi.class);
        Call<ResponseModel<PageBean<List<PeekBean>>>> result = api.getPeekQuetion(bean);

        result.enqueue(callback);
    }

    /**
     * getOtherQuestion and getOtherQuestionAnswered take the same OtherQuestionBean and reply
     * type; they differ only in the endpoint they call.
     */
    public static void getOtherQuestion(Context context, OtherQuestionBean bean, Callback<ResponseModel<PageBean<List<QuestionBean>>>> callback) {

        QuestionApi api = RetrofitClient.getInstance(context).create(QuestionApi.class);
        Call<ResponseModel<PageBean<List<QuestionBean>>>> result = api.getOtherQuestion(bean);

        result.enqueue(callback);
    }

    public static void getOtherQuestionAnswered(Context context, OtherQuestionBean bean, Callback<ResponseModel<PageBean<List<QuestionBean>>>> callback) {

        QuestionApi api = RetrofitClient.getInstance(context).create(QuestionApi.class);
        Call<ResponseModel<PageBean<List<QuestionBean>>>> result = api.getOtherQuestionAnswered(bean);

        result.enqueue(callback);
    }

    /**
     * Edit and report use a raw ResponseModel callback, so any payload in the reply is left
     * untyped.
     */
    public static void editQuestion(Context context, QuestionEditBean bean, Callback<ResponseModel> callback) {

        QuestionApi api = RetrofitClient.getInstance(context).create(QuestionApi.class);
        Call<ResponseModel> result = api.editQuestion(bean);

        result.enqueue(callback);
    }

    public static void report(Context context, ReportBean bean, Callback<ResponseModel> callback) {

        QuestionApi api = RetrofitClient.getInstance(context).create(QuestionApi.class);
        Call<ResponseModel> result = api.report(bean);

        result.enqueue(callback);
    }

    /**
     * Builds an AnswerReadBean holding only the question id, so the caller passes an int instead
     * of a bean.
     */
    public static void answerRead(Context context,int questionId, Callback<ResponseModel> callback) {

        AnswerReadBean bean = new AnswerReadBean();
        bean.setQuestionId(questionId);

        QuestionApi api = RetrofitClient.getInstance(context).create(QuestionApi.class);
        Call<ResponseModel> result = api.answerRead(bean);

        result.enqueue(callback);
    }


    /**
     * canclePeek, questionCollect and questionDelete each send only the id and expect a
     * ResponseModel typed with QuestionBean.
     */
    public static void canclePeek(Context context, long questionId, Callback<ResponseModel<QuestionBean>> callback) {
        QuestionApi api = RetrofitClient.getInstance(context).create(QuestionApi.class);
        Call<ResponseModel<QuestionBean>> result = api.canclePeek(questionId);

        result.enqueue(callback);
    }

    public static void questionCollect(Context context, long questionId, Callback<ResponseModel<QuestionBean>> callback) {
        QuestionApi api = RetrofitClient.getInstance(context).create(QuestionApi.class);
        Call<ResponseModel<QuestionBean>> result = api.questionCollect(questionId);

        result.enqueue(callback);
    }

    public static void questionDelete(Context context, long questionId, Callback<ResponseModel<QuestionBean>> callback) {
        QuestionApi api = RetrofitClient.getInstance(context).create(QuestionApi.class);
        Call<ResponseModel<QuestionBean>> result = api.questionDelete(questionId);

        result.enqueue(callback);
    }
}
