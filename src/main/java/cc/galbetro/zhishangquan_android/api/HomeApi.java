/*
 * Home page endpoints: question, answer and message lists are sent as POST bodies with paging or
 * query beans, and a single question can be fetched two ways.
 */
package cc.galbetro.zhishangquan_android.api;

import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.AnswerQueryBean;
import cc.galbetro.zhishangquan_android.bean.request.MessgeRequestBean;
import cc.galbetro.zhishangquan_android.bean.request.PageRequestBean;
import cc.galbetro.zhishangquan_android.bean.request.QuestionQueryBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * PageBean here has no type argument, unlike the other list APIs, so the element type of these
 * pages is not fixed by the signature.
 */
public interface HomeApi {

    /*
       获取首页最新问题
     */
    @POST("/homepage/questionList")
    Call<ResponseModel<PageBean>> getQuestionList(@Body PageRequestBean pageRequestBean);


    /*
      获取首页红包问题
    */
    @POST("/homepage/question/answerList")
    Call<ResponseModel<PageBean>> getAnswerList(@Body AnswerQueryBean answerQueryBean);


    /**
     * getQestionInfo is overloaded: this version POSTs a QuestionQueryBean to the search route,
     * and the String version GETs one question by id. Java picks between them by argument type.
     */
    @POST("/homepage/search")
    Call<ResponseModel<QuestionBean>> getQestionInfo(@Body QuestionQueryBean questionQueryBean);

    /**
     * The String id is URL-encoded into the path. QuestionApi has its own getQestionInfo that
     * takes a long id on a different route.
     */
    @GET("/homepage/question/{id}")
    Call<ResponseModel<QuestionBean>> getQestionInfo(@Path("id") String id);


    /*
    我的消息
     */
    @POST("/homepage/messageList")
    Call<ResponseModel<PageBean>> getMessageList(@Body MessgeRequestBean messgeRequestBean);
}
