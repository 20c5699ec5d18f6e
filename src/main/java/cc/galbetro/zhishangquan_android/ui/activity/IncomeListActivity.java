package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.UserWithdrawApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.PageRequestBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.bean.response.UserFundflowBean;
import cc.galbetro.zhishangquan_android.ui.adapter.IncomeListAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

import com.galbetro.swiperefreshrecyclerview_library.RefreshRecyclerView;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;
import com.galbetro.swiperefreshrecyclerview_library.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the user's accumulated income records. The paging rules and the handling of load
 * failures are the same as in GetMoneyListActivity.
 */
public class IncomeListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    private RefreshRecyclerView mRvMessageList;
    private IncomeListAdapter adapter;
    private int page = 1;
    private int pageSize = 10;
    private boolean isRefresh = true;
    private int totalPage;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        mRvMessageList = (RefreshRecyclerView) findView(R.id.rv_message_list);
        mRvMessageList.setLayoutManager(new LinearLayoutManager(this));
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.gray_divider_f0f0f0),1,0,0);
        itemDecoration.setDrawLastItem(true);
        mRvMessageList.addItemDecoration(itemDecoration);
        mRvMessageList.setAdapterWithProgress(adapter = new IncomeListAdapter(this));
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

        getData();
    }
    private void getData(){
        PageRequestBean pageRequestBean = new PageRequestBean();
        pageRequestBean.setPageNum(page);
        pageRequestBean.setPageSize(pageSize);
        final int pageNum = page;
        UserWithdrawApiImpl.getIncomeList(mContext, pageRequestBean, new ResponseCallBack<ResponseModel<PageBean<List<UserFundflowBean>>>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // A page asked for before a pull-to-refresh answers late: the refresh's first page
                // replaces the list, so this one is dropped.
                if (pageNum != page) {
                    return;
                }
                PageBean<List<UserFundflowBean>> pageBean = (PageBean<List<UserFundflowBean>>) responseModel.data;
                totalPage = pageBean.getTotalPages();
                List<UserFundflowBean> list = pageBean.getContent();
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
                // show the empty view. Later pages step the page back and show the error footer
                // instead; clicking it calls resumeMore, which asks for the failed page again.
                if (page == 1) {
                    adapter.addAll(new ArrayList<UserFundflowBean>());
                } else {
                    page--;
                    // 显示加载错误, 调用这个方法之后, 底部会显示加载错误的View
                    // 并且不会再次回调onLoadMore
                    adapter.getEventFooter().showError();
                }
            }
        });
    }
    private void initTitle(){
        new TitleBuilder(this)
                .setTitleText("累计收益明细")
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
        // The page must be reset before getData, because getData reads the field when it builds
        // the request.
        page = 1;
        getData();

    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // The page is incremented before the check against totalPage. A failed later page steps
        // it back, so clicking the error footer asks for that page again.
        page++;
        if(page<=totalPage){
            getData();
        }else{
            // 显示没有更多数据
            adapter.getEventFooter().showNoMore();
        }
    }
}
