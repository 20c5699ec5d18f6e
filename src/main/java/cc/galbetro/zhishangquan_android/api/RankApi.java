/*
 * Two GET endpoints with no parameters that return ranking lists of questions and users.
 */
package cc.galbetro.zhishangquan_android.api;

import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.bean.response.TopUserBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Both lists come whole inside ResponseModel with no PageBean, so the signature sets no paging and
 * no limit on length.
 */
public interface RankApi {
    /*
   获取热议问题
    */
    @GET("/rank/question")
    Call<ResponseModel<List<QuestionBean>>> getTopQestion();

    /*
    获取智商榜
     */
    @GET("/rank/user")
    Call<ResponseModel<List<TopUserBean>>> getTopUser();

}
