/*
 * Wraps the answer endpoints of AnswerApi so screens can list, post, reply to, reward, read, draft
 * and edit answers with one static call each. Every method follows the same path: it gets the
 * shared RetrofitClient for the given context, builds the AnswerApi proxy, turns its arguments
 * into a Retrofit Call and enqueues it. The class keeps no state of its own, so the methods can be
 * called in any order and from any number of screens. Results never come back as return values;
 * each outcome, whether a parsed ResponseModel or a network failure, arrives only through the
 * Callback the caller passes in.
 */
package cc.galbetro.zhishangquan_android.api.impl;

import android.content.Context;

import cc.galbetro.zhishangquan_android.api.AnswerApi;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.AnswerEditBean;
import cc.galbetro.zhishangquan_android.bean.request.AnswerQueryBean;
import cc.galbetro.zhishangquan_android.bean.request.AnswerQuestionBean;
import cc.galbetro.zhishangquan_android.bean.request.AnswerReplyBean;
import cc.galbetro.zhishangquan_android.bean.request.AnswerReplyReadBean;
import cc.galbetro.zhishangquan_android.bean.request.AnswerRewardBean;
import cc.galbetro.zhishangquan_android.bean.request.MyAnswerQueryBean;
import cc.galbetro.zhishangquan_android.bean.request.ReplyRequestBean;
import cc.galbetro.zhishangquan_android.bean.response.AnswerBean;
import cc.galbetro.zhishangquan_android.bean.response.MyAnswerBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.bean.response.ReplyBean;
import cc.galbetro.zhishangquan_android.util.net.RetrofitClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * @Description <p>回答模块API类</p>
 */
public class AnswerApiImpl {

    /**
     * 列出回答列表
     *
     * @param responseCallback
     */
    public static void getAnswerList(Context context, AnswerQueryBean answerQueryBean,
                                     Callback<ResponseModel<PageBean<List<AnswerBean>>>> responseCallback) {
        // RetrofitClient.getInstance(context) is asked again and create() builds the proxy again
        // on every call, since nothing is cached in this class.
        AnswerApi answerApi = RetrofitClient.getInstance(context).create(AnswerApi.class);
        Call<ResponseModel<PageBean<List<AnswerBean>>>> call = answerApi
                .getAnswerList(answerQueryBean);
        // enqueue sends the request asynchronously and returns at once; the Call is not handed
        // back, so the caller cannot cancel it and learns the result only in responseCallback.
        call.enqueue(responseCallback);
    }

    /**
     * 列出我的回答列表
     *
     * @param responseCallback
     */
    public static void getMyAnswerList(Context context, MyAnswerQueryBean myAnswerQueryBean,
                                       Callback<ResponseModel<PageBean<List<MyAnswerBean>>>> responseCallback) {
        // Same flow as getAnswerList, but MyAnswerQueryBean selects the caller's own answers, and
        // the page items are typed as MyAnswerBean rather than AnswerBean.
        AnswerApi answerApi = RetrofitClient.getInstance(context).create(AnswerApi.class);
        Call<ResponseModel<PageBean<List<MyAnswerBean>>>> call = answerApi
                .getMyAnswerList(myAnswerQueryBean);
        call.enqueue(responseCallback);
    }

    /**
     * 查询一个回答的全部评论
     *
     * @param responseCallback
     */
    public static void queryAnswerReply(Context context, ReplyRequestBean replyRequestBean,
                                        Callback<ResponseModel<PageBean<List<ReplyBean>>>> responseCallback) {
        // ReplyRequestBean names the answer whose replies are wanted, and the replies come back
        // one page at a time as a PageBean of ReplyBean.
        AnswerApi answerApi = RetrofitClient.getInstance(context).create(AnswerApi.class);
        Call<ResponseModel<PageBean<List<ReplyBean>>>> call = answerApi
                .queryAnswerReply(replyRequestBean);
        call.enqueue(responseCallback);
    }

    /**
     * 回答问题
     *
     * @param responseCallback
     */
    public static void answerQuestion(Context context, AnswerQuestionBean answerQuestionBean,
                                      Callback<ResponseModel> responseCallback) {
        AnswerApi answerApi = RetrofitClient.getInstance(context).create(AnswerApi.class);
        // The callback type is a raw ResponseModel, so no payload is parsed for a posted answer;
        // callers can only check the status carried in the model.
        Call<ResponseModel> call = answerApi.answerQuestion(answerQuestionBean);
        call.enqueue(responseCallback);
    }

    /**
     * 评论回答
     *
     * @param responseCallback
     */
    public static void answerReply(Context context, AnswerReplyBean answerReplyBean,
                                   Callback<ResponseModel<ReplyBean>> responseCallback) {
        AnswerApi answerApi = RetrofitClient.getInstance(context).create(AnswerApi.class);
        // Unlike answerQuestion, the response here is typed to carry a single ReplyBean for the
        // reply that was posted.
        Call<ResponseModel<ReplyBean>> call = answerApi
                .answerReply(answerReplyBean);
        call.enqueue(responseCallback);
    }

    /**
     * 列出一个私密问题下面的回答列表
     */
    public static void getPersonallyAnswerList(Context context, AnswerQueryBean answerQueryBean,
                                               Callback<ResponseModel<PageBean<List<AnswerBean>>>> responseCallback) {
        AnswerApi answerApi = RetrofitClient.getInstance(context).create(AnswerApi.class);
        // Takes the same AnswerQueryBean as getAnswerList and returns the same page shape; only
        // the AnswerApi method, and so the endpoint, differs.
        Call<ResponseModel<PageBean<List<AnswerBean>>>> call = answerApi
                .getPersonallyAnswerList(answerQueryBean);
        call.enqueue(responseCallback);
    }

    /**
     * 回答一个私密问题
     *
     * @param responseCallback
     */
    public static void answerPersonally(Context context, AnswerQuestionBean answerQuestionBean,
                                        Callback<ResponseModel> responseCallback) {
        AnswerApi answerApi = RetrofitClient.getInstance(context).create(AnswerApi.class);
        // answerQuestion, answerDraft and this method all send an AnswerQuestionBean; which
        // AnswerApi method is called is the only thing that decides whether the answer is public,
        // private or a draft.
        Call<ResponseModel> call = answerApi.answePersonally(answerQuestionBean);
        call.enqueue(responseCallback);
    }

    /**
     * 打赏一个回答
     *
     * @param responseCallback
     */
    public static void rewardAnswer(Context context, int answerId, Callback<ResponseModel<Integer>> responseCallback) {
        // The request body is built from the id alone; any other AnswerRewardBean fields keep
        // their defaults. The Integer in the response is passed to the callback untouched.
        AnswerRewardBean rewardBean = new AnswerRewardBean();
        rewardBean.setAnswerId(answerId);
        AnswerApi answerApi = RetrofitClient.getInstance(context).create(AnswerApi.class);
        Call<ResponseModel<Integer>> call = answerApi.rewardAnswer(rewardBean);
        call.enqueue(responseCallback);
    }

    /**
     * 查看一个回答
     *
     * @param responseCallback
     */
    public static void answerReplyRead(Context context, int id, Callback<ResponseModel> responseCallback) {
        // The int parameter goes into setAnswerId, so callers must pass an answer id even though
        // the parameter is named id.
        AnswerReplyReadBean replyReadBean = new AnswerReplyReadBean();
        replyReadBean.setAnswerId(id);
        AnswerApi answerApi = RetrofitClient.getInstance(context).create(AnswerApi.class);
        Call<ResponseModel> call = answerApi.answerReplyRead(replyReadBean);
        call.enqueue(responseCallback);
    }

    /**
     * 保存一个回答
     *
     * @param responseCallback
     */
    public static void answerDraft(Context context, AnswerQuestionBean answerQuestionBean, Callback<ResponseModel> responseCallback) {
        AnswerApi answerApi = RetrofitClient.getInstance(context).create(AnswerApi.class);
        // Reuses AnswerQuestionBean, so a draft carries the same fields as a submitted answer.
        Call<ResponseModel> call = answerApi.answerDraft(answerQuestionBean);
        call.enqueue(responseCallback);
    }

    /**
     * 编辑一个回答
     *
     * @param responseCallback
     */
    public static void editDraft(Context context, AnswerEditBean answerEditBean, Callback<ResponseModel> responseCallback) {
        AnswerApi answerApi = RetrofitClient.getInstance(context).create(AnswerApi.class);
        // Editing takes its own AnswerEditBean rather than AnswerQuestionBean, and success is
        // reported only through the raw ResponseModel.
        Call<ResponseModel> call = answerApi.editDraft(answerEditBean);
        call.enqueue(responseCallback);
    }
}
