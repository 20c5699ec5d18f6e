/*
 * Shows the user's withdrawal records as a paged list with pull-to-refresh and load-more, with a
 * total amount above it. initView builds the list and fires both getTotal and getData. onRefresh
 * resets to page 1 and repeats both calls, while onLoadMore advances the page as long as it stays
 * within the totalPage from the last response. getData's callbacks share page, isRefresh and
 * totalPage with these handlers: a refresh clears the adapter before adding, a load-more appends,
 * and a reply for a page that is no longer current is dropped.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.UserWithdrawApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.PageRequestBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.bean.response.UserWithDrawBean;
import cc.galbetro.zhishangquan_android.ui.adapter.GetMoneyListAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.NumberUtil;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

import com.galbetro.swiperefreshrecyclerview_library.RefreshRecyclerView;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;
import com.galbetro.swiperefreshrecyclerview_library.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class GetMoneyListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    private RefreshRecyclerView mRvMessageList;
    private GetMoneyListAdapter adapter;
    /**
     * One-based number of the page last requested. onLoadMore raises it before the request, and a
     * failed later page lowers it again.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Starts true so the first page clears the adapter. The first load-more sets it false and a
     * pull-to-refresh sets it back.
     */
    private boolean isRefresh = true;
    /**
     * Stays 0 until the first page arrives, so a load-more before then shows no-more, because page
     * 2 is greater than 0.
     */
    private int totalPage;
    private TextView mTitle;
    private TextView mTotalMoney;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_get_money_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        mTitle = (TextView) findView(R.id.tv_title);
        mTotalMoney = (TextView) findView(R.id.tv_total_money);
        mRvMessageList = (RefreshRecyclerView) findView(R.id.rv_list);
        mRvMessageList.setLayoutManager(new LinearLayoutManager(this));
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.gray_divider_f0f0f0),1,0,0);
        itemDecoration.setDrawLastItem(true);
        mRvMessageList.addItemDecoration(itemDecoration);
        // The adapter is kept in a field because the callbacks and the error footer use it later.
        mRvMessageList.setAdapterWithProgress(adapter = new GetMoneyListAdapter(this));
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        adapter.setError(R.layout.view_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击错误的时候重新执行加载更多
                adapter.resumeMore();
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        //下拉刷新设置
        mRvMessageList.setRefreshListener(this);
        // The total and the first page are requested independently, and either may answer first.
        getTotal();
        getData();
    }
    private void getTotal(){
        UserWithdrawApiImpl.getTotal(mContext, new ResponseCallBack<ResponseModel<Integer>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // With no data the title and total are hidden, and a later refresh can show them
                // again.
                if(responseModel.data!=null){
                    mTitle.setVisibility(View.VISIBLE);
                    mTotalMoney.setVisibility(View.VISIBLE);
                    int total = (int) responseModel.data;
                    // The integer total and 100 are passed to NumberUtil.roundWithtwo, then the
                    // unit is appended.
                    mTotalMoney.setText(NumberUtil.roundWithtwo(total,100)+"元");
                }else{
                    mTitle.setVisibility(View.GONE);
                    mTotalMoney.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ResponseModel responseModel) {

            }
        });
    }
    private void getData(){
        PageRequestBean pageRequestBean = new PageRequestBean();
        pageRequestBean.setPageNum(page);
        pageRequestBean.setPageSize(pageSize);
        // The page number is captured at request time so the callbacks can tell whether the reply
        // is still current.
        final int pageNum = page;
        UserWithdrawApiImpl.getList(mContext, pageRequestBean, new ResponseCallBack<ResponseModel<PageBean<List<UserWithDrawBean>>>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // A page asked for before a pull-to-refresh answers late: the refresh's first page
                // replaces the list, so this one is dropped.
                if (pageNum != page) {
                    return;
                }
                PageBean<List<UserWithDrawBean>> pageBean = (PageBean<List<UserWithDrawBean>>) responseModel.data;
                // Overwritten by every accepted page, so onLoadMore always checks against the
                // latest count.
                totalPage = pageBean.getTotalPages();
                List<UserWithDrawBean> list = pageBean.getContent();
                if(isRefresh){
                    adapter.clear();
                }
                adapter.addAll(list);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                // Likewise a late failure of a page asked for before a pull-to-refresh.
                if (pageNum != page) {
                    return;
                }
                // An empty addAll on the first page lets the adapter leave its progress state and
                // end the refresh. Later pages step the page back and show the error footer
                // instead; clicking it calls resumeMore, which asks for the failed page again.
                if (page == 1) {
                    adapter.addAll(new ArrayList<UserWithDrawBean>());
                } else {
                    page--;
                    // 显示加载错误, 调用这个方法之后, 底部会显示加载错误的View
                    adapter.getEventFooter().showError();
                }
            }
        });
    }
    private void initTitle(){
        new TitleBuilder(this)
                .setTitleText("提现记录")
                .build();
    }
    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onRefresh() {
        //从现在开始，全面刷新数据

        isRefresh = true;
        // Resetting to 1 makes any later page still in flight stale, so its reply is dropped by
        // the pageNum check.
        page = 1;
        getTotal();
        getData();

    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // Example with totalPage 3: calls two and three fetch pages 2 and 3, and the next call
        // makes page 4 and shows no-more. Page then stays 4 until a refresh resets it.
        page++;
        if(page<=totalPage){
            getData();
        }else{
            // 显示没有更多数据
            adapter.getEventFooter().showNoMore();
        }
    }
}
