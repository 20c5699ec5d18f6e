/*
 * Retrofit endpoints for questions: create, edit, query, several paged lists, the peek list,
 * detail lookups, reward list, collect, delete, cancel and report. List calls POST a request bean
 * and get back a ResponseModel wrapping a PageBean of QuestionBean items. Actions on a single
 * question use GET with a long id in the path.
 */
package cc.galbetro.zhishangquan_android.api;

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

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Several methods share request beans: PageRequestBean for recent and hot, and OtherQuestionBean
 * for the other and other/answered lists. For those pairs, only the route decides the result.
 */
public interface QuestionApi {

    /**
     * Returns an Integer, while every id-taking method here uses long, so passing it on widens it
     * without loss.
     */
    @POST("/question/create")
    Call<ResponseModel<Integer>> createQuestion(@Body QuestionCreateBean questionCreateBean);

    /**
     * A QuestionQueryBean filter goes in and a paged QuestionBean list comes out.
     */
    @POST("/question/query")
    Call<ResponseModel<PageBean<List<QuestionBean>>>> queryQuestion(@Body QuestionQueryBean questionQueryBean);

    /**
     * The edit result is the raw ResponseModel, with no edited question returned.
     */
    @POST("/question/edit")
    Call<ResponseModel> editQuestion(@Body QuestionEditBean questionEditBean);

    /**
     * This method and getHotQuestion send the same PageRequestBean, so only the route selects the
     * ordering.
     */
    @POST("/question/recent")
    Call<ResponseModel<PageBean<List<QuestionBean>>>> getRecentQuestion(@Body PageRequestBean pageRequestBean);

    @POST("/question/hot")
    Call<ResponseModel<PageBean<List<QuestionBean>>>> getHotQuestion(@Body PageRequestBean pageRequestBean);

    /**
     * This method and getOtherQuestionAnswered send the same OtherQuestionBean, so only the route
     * decides which set comes back.
     */
    @POST("/question/other")
    Call<ResponseModel<PageBean<List<QuestionBean>>>> getOtherQuestion(@Body OtherQuestionBean otherQuestionBean);

    /**
     * Takes MyQuestionBean but returns the same page type as the public lists.
     */
    @POST("/question/my")
    Call<ResponseModel<PageBean<List<QuestionBean>>>> getMyQuestion(@Body MyQuestionBean myQuestionBean);

    @POST("/question/other/answered")
    Call<ResponseModel<PageBean<List<QuestionBean>>>> getOtherQuestionAnswered(@Body OtherQuestionBean otherQuestionBean);

    /**
     * Sends AnswerReadBean and gets no typed data back.
     */
    @POST("/question/answerRead")
    Call<ResponseModel> answerRead(@Body AnswerReadBean answerReadBean);

    /**
     * Returns pages of PeekBean rather than QuestionBean.
     */
    @POST("/question/peek")
    Call<ResponseModel<PageBean<List<PeekBean>>>> getPeekQuetion(@Body QuestionPeekBean questionPeekBean);

    /**
     * Fetches one question by long id. getQestionInfos below POSTs a QuestionListBean and returns
     * a plain list with no paging.
     */
    @GET("/question/detail/{id}")
    Call<ResponseModel<QuestionBean>> getQestionInfo(@Path("id") long id);

    @POST("/question/detail")
    Call<ResponseModel<List<QuestionBean>>> getQestionInfos(@Body QuestionListBean questionListBean);

    /**
     * The reward list takes QuestionAwardBean. The collect, delete and cancel calls after it are
     * all GETs by long id that return a QuestionBean.
     */
    @POST("/question/reward")
    Call<ResponseModel<PageBean<List<QuestionBean>>>> getRewardQuestion(@Body QuestionAwardBean questionAwardBean);

    /*
    把问题设为收藏的问题
     */
    @GET("/question/collect/{id}")
    Call<ResponseModel<QuestionBean>> questionCollect(@Path("id") long id);

    /*
     把问题的状态设置成delete
     */
    @GET("/question/deleteNotSubmitQuestion/{id}")
    Call<ResponseModel<QuestionBean>> questionDelete(@Path("id") long id);

    /*
     取消偷看
     */
    @GET("/question/cancel/{id}")
    Call<ResponseModel<QuestionBean>> canclePeek(@Path("id") long id);

    /**
     * A ReportBean body goes in and the response carries no typed data.
     */
    @POST("/question/report")
    Call<ResponseModel> report(@Body ReportBean reportBean);

}
