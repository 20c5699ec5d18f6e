/*
 * Shows a paged, pull-to-refresh list of FansBean entries fetched with
 * FansApiImpl.getMyMastersList for the user id passed in the intent, or 0 when none is given.
 * initView builds the list and adapter and starts the first request. After that, onRefresh and
 * onLoadMore set page and isRefresh before calling getData, whose callback either replaces or
 * appends the adapter's rows. page, totalPage and isRefresh are the state these callbacks share.
 * Tapping a row opens PersonInfoActivity for that entry, and the empty view's button opens
 * MainActivity.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.FansApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.FansSelectBean;
import cc.galbetro.zhishangquan_android.bean.response.FansBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.ui.adapter.MasterAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

import com.galbetro.swiperefreshrecyclerview_library.RefreshRecyclerView;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;
import com.galbetro.swiperefreshrecyclerview_library.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class MineMastersActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    public static final String USERID = "userId";
    private RefreshRecyclerView mRvFansList;
    /**
     * One-based page number of the last request; onLoadMore raises it before fetching, and a
     * failed later page lowers it back.
     */
    private int page = 1;
    private int pageSize = 10;
    private MasterAdapter adapter;
    /**
     * Page count from the latest successful response; it is 0 until one arrives, so any load-more
     * before then shows no-more.
     */
    private int totalPage;
    /**
     * When true, the next success replaces the adapter's rows instead of appending; it starts true
     * so the first load acts like a refresh.
     */
    private boolean isRefresh = true;
    private int mUserId;
    //如果本人则为1，如果陌生人则为2
    private int type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mine_fans;
    }

    /**
     * Picks one of two titles by mUserId, which initView reads from the intent; a value of 0 gets
     * the first title.
     */
    private void initTitle() {
        if (mUserId == 0) {
            new TitleBuilder(this).setTitleText("我的关注").build();
        } else {
            new TitleBuilder(this).setTitleText("TA的关注").build();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Looked up first because setEmptyView attaches its view to this list right after.
        mRvFansList = (RefreshRecyclerView) findView(R.id.rv_fans_list);
        setEmptyView();
        // Read before the adapter is built because type is passed to MasterAdapter; a missing
        // extra gives 0 and so type 1.
        mUserId = getIntent().getIntExtra(USERID, 0);
        if (mUserId == 0)
            type = 1;
        else
            type = 2;
        mRvFansList.setLayoutManager(new LinearLayoutManager(this));
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.gray_divider_f0f0f0), 1, 0 , 0);
        itemDecoration.setDrawLastItem(true);
        mRvFansList.addItemDecoration(itemDecoration);
        mRvFansList.setAdapterWithProgress(adapter = new MasterAdapter(this, type));
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        adapter.setError(R.layout.view_error)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.resumeMore();
                    }
                });
        // position indexes the adapter's full data list, and that entry supplies the id and icon
        // extras.
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, PersonInfoActivity.class);
                intent.putExtra("userId", adapter.getAllData().get(position).getId());
                intent.putExtra("userIcon", adapter.getAllData().get(position).getIcon());
                startActivity(intent);
            }
        });
        mRvFansList.setRefreshListener(this);
        // Runs last so the adapter that the callback writes to already exists.
        getData();
    }

    private void setEmptyView() {
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.view_no_masters, null);
        mRvFansList.setEmptyView(emptyView);
        TextView mToHome = (TextView) emptyView.findViewById(R.id.tv_toHome);
        mToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }

    private void getData() {
        FansSelectBean fansSelectBean = new FansSelectBean();
        fansSelectBean.setPageNum(page);
        fansSelectBean.setPageSize(pageSize);
        fansSelectBean.setUserId(mUserId);
        FansApiImpl.getMyMastersList(this, fansSelectBean, new ResponseCallBack<ResponseModel<PageBean<List<FansBean>>>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // The raw model's data is cast to the page type; totalPage is updated on every
                // success, so onLoadMore checks against the latest count.
                PageBean<List<FansBean>> pageBean = (PageBean<List<FansBean>>) responseModel.data;
                totalPage = pageBean.getTotalPages();
                List<FansBean> list = pageBean.getContent();
                if (isRefresh) {
                    adapter.clear();
                }
                adapter.addAll(list);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                // A failure on the first page adds an empty list so the adapter can show the empty
                // view. A failure on a later page shows the footer's error view instead, and
                // tapping it calls resumeMore, which asks for the failed page again.
                if (page == 1) {
                    adapter.addAll(new ArrayList<FansBean>());
                } else {
                    // Undoing onLoadMore's increment makes the retry land on the same page: page 3
                    // fails and drops to 2, and the next onLoadMore raises it back to 3.
                    page--;
                    adapter.getEventFooter().showError();
                }
            }
        });
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        initTitle();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    public void onLoadMore() {
        // page is raised before the bounds check: with totalPage 3 and page 3, page becomes 4 and
        // the footer shows no-more instead of sending a request.
        isRefresh = false;
        page++;
        if (page <= totalPage) {
            getData();
        } else {
            adapter.getEventFooter().showNoMore();
        }
    }

    @Override
    public void onRefresh() {
        // Goes back to the first page and flags the result to replace the current rows.
        isRefresh = true;
        page = 1;
        getData();
    }
}
