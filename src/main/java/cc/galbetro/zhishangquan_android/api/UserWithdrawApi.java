/*
 * Withdrawal endpoints: submit a withdrawal, page through withdrawal records and income records,
 * and fetch a total.
 */
package cc.galbetro.zhishangquan_android.api;

import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.PageRequestBean;
import cc.galbetro.zhishangquan_android.bean.request.WithdrawBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.bean.response.UserFundflowBean;
import cc.galbetro.zhishangquan_android.bean.response.UserWithDrawBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * withdraw posts WithdrawBean and returns only the raw ResponseModel.
 */
public interface UserWithdrawApi {
    /*
       提现
     */
    @POST("/userWithdraw/withdraw")
    Call<ResponseModel> withdraw(@Body WithdrawBean wb);

    /**
     * getList and getIncomeList both take PageRequestBean but return different item types:
     * UserWithDrawBean for withdrawals and UserFundflowBean for income.
     */
    @POST("/userWithdraw/list")
    Call<ResponseModel<PageBean<List<UserWithDrawBean>>>> getList(@Body PageRequestBean pageRequestBean);

    @POST("/userWithdraw/incomeList")
    Call<ResponseModel<PageBean<List<UserFundflowBean>>>> getIncomeList(@Body PageRequestBean pageRequestBean);
    /**
     * The total is the one typed scalar in this interface, an Integer inside ResponseModel.
     */
    @GET("/userWithdraw/total")
    Call<ResponseModel<Integer>> getTotal();
}
