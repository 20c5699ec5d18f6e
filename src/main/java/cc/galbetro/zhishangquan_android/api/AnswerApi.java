/*
 * Retrofit service for answers. Each method maps a POST to an /answer route and sends its bean as
 * the request body, encoded by whatever converter the Retrofit instance uses. It returns an
 * unstarted Call that the caller must execute or enqueue. Paged lists arrive as ResponseModel
 * wrapping a PageBean of a list. Writes without a payload use the raw ResponseModel. Because each
 * path begins with "/", Retrofit resolves it against the host root of the base URL, so any path
 * segment on the base URL is dropped.
 */
package cc.galbetro.zhishangquan_android.api;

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

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AnswerApi {
    /**
     * This method and getPersonallyAnswerList take the same AnswerQueryBean and return the same
     * page type, so only the route decides which answers come back.
     */
    @POST("/answer/list")
    Call<ResponseModel<PageBean<List<AnswerBean>>>> getAnswerList(@Body AnswerQueryBean answerQueryBean);

    @POST("/answer/personally/list")
    Call<ResponseModel<PageBean<List<AnswerBean>>>> getPersonallyAnswerList(@Body AnswerQueryBean answerQueryBean);

    /**
     * Takes MyAnswerQueryBean instead of AnswerQueryBean and returns MyAnswerBean items instead of
     * AnswerBean, so its pages cannot be mixed with the two lists above.
     */
    @POST("/answer/my")
    Call<ResponseModel<PageBean<List<MyAnswerBean>>>> getMyAnswerList(@Body MyAnswerQueryBean myAnswerQueryBean);


    /**
     * 回复指定回答
     *
     * @param answerReplyBean
     * @return
     */
    @POST("/answer//answerReply")
    Call<ResponseModel<ReplyBean>> answerReply(@Body AnswerReplyBean answerReplyBean);

    /**
     * 查询回答的回复列表
     *
     * @param replyRequestBean
     * @return
     */
    @POST("/answer/queryAnswerReply")
    Call<ResponseModel<PageBean<List<ReplyBean>>>> queryAnswerReply(@Body ReplyRequestBean replyRequestBean);

    /**
     * 回复已读
     *
     * @param answerReplyReadBean
     * @return
     */
    @POST("/answer/answerReplyRead")
    Call<ResponseModel> answerReplyRead(@Body AnswerReplyReadBean answerReplyReadBean);

    /**
     * answerQuestion, answePersonally and answerDraft all send AnswerQuestionBean, so swapping one
     * of these methods for another compiles fine but hits a different server route.
     */
    @POST("/answer/answerQuestion")
    Call<ResponseModel> answerQuestion(@Body AnswerQuestionBean answerQuestionBean);

    /**
     * Edits a draft with AnswerEditBean, not the AnswerQuestionBean that the create and draft
     * calls use.
     */
    @POST("/answer/editDraft")
    Call<ResponseModel> editDraft(@Body AnswerEditBean answerEditBean);

    @POST("/answer/personally")
    Call<ResponseModel> answePersonally(@Body AnswerQuestionBean answerQuestionBean);

    @POST("/answer/answerDraft")
    Call<ResponseModel> answerDraft(@Body AnswerQuestionBean answerQuestionBean);


    /**
     * The only answer write whose ResponseModel carries a typed payload, an Integer.
     */
    @POST("/answer/reward")
    Call<ResponseModel<Integer>> rewardAnswer(@Body AnswerRewardBean answerRewardBean);
}
