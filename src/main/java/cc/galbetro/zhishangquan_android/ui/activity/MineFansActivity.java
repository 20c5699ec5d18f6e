/*
 * Shows a paged list of followers in a pull-to-refresh list. With no user id extra (0) it lists
 * the user's own followers; with an id it lists that user's followers. initView reads the id, sets
 * up the adapter with load-more, no-more and error footers, and then asks for page 1. onRefresh
 * and onLoadMore change the shared fields page, isRefresh and totalPage before calling getData.
 * The callback in getData replaces or appends items and records the page count that onLoadMore
 * checks.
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
import cc.galbetro.zhishangquan_android.ui.adapter.FansAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

import com.galbetro.swiperefreshrecyclerview_library.RefreshRecyclerView;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;
import com.galbetro.swiperefreshrecyclerview_library.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class MineFansActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    private FansAdapter adapter;
    private RefreshRecyclerView mRvFansList;
    /**
     * Page numbers start at 1; the first request and every refresh use page 1.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * When true, getData clears the adapter before adding results. onLoadMore sets it false so
     * that new pages are appended.
     */
    private boolean isRefresh = true;
    public static final String USERID = "userId";
    private int mUserId;
    /**
     * Page count from the last successful response. It stays 0 until then, so an early load-more
     * moves page to 2, which is more than 0, and shows the no-more footer.
     */
    private int totalPage;
    /**
     * Passed to FansAdapter: 1 for the user's own followers, 2 for another user's.
     */
    private int type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mine_fans;
    }

    private void initTitle() {
        // initTitle reads mUserId, which initView sets from the intent; 0 selects the
        // own-followers title.
        if (mUserId == 0) {
            new TitleBuilder(this).setTitleText("我的粉丝").build();
            return;
        }
        new TitleBuilder(this).setTitleText("TA的粉丝").build();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRvFansList = (RefreshRecyclerView) findView(R.id.rv_fans_list);
        setEmptyView();
        // A missing extra gives 0, and that same 0 is sent as the user id in each request.
        mUserId = getIntent().getIntExtra(USERID, 0);
        if (mUserId == 0) {
            type = 1;//我的粉丝头
        } else {
            type = 2;//他人的粉丝头
        }

        mRvFansList.setLayoutManager(new LinearLayoutManager(this));
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.gray_divider_f0f0f0), 1, 0, 0);

        // Also draws the divider below the last row.
        itemDecoration.setDrawLastItem(true);

        mRvFansList.addItemDecoration(itemDecoration);
        mRvFansList.setAdapterWithProgress(adapter = new FansAdapter(this, type));
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        // onFailure has already stepped page back, so the next onLoadMore asks for the failed page
        // again.
        adapter.setError(R.layout.view_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.resumeMore();
            }
        });

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, PersonInfoActivity.class);
                // position indexes the adapter's item list; the follower's id and icon go to the
                // profile screen.
                intent.putExtra("userId", adapter.getAllData().get(position).getId());
                intent.putExtra("userIcon", adapter.getAllData().get(position).getIcon());
                startActivity(intent);
            }
        });

        mRvFansList.setRefreshListener(this);
        getData();
    }

    private void setEmptyView() {
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.view_no_fans, null);
        mRvFansList.setEmptyView(emptyView);
        TextView mToHome = (TextView) emptyView.findViewById(R.id.tv_toHome);
        mToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty view's button opens MainActivity with a type extra of 1.
                Intent intent=new Intent(mContext, MainActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);


            }
        });
    }

    private void getData() {
        FansSelectBean fansSelectBean = new FansSelectBean();
        fansSelectBean.setPageNum(page);
        fansSelectBean.setPageSize(pageSize);
        fansSelectBean.setUserId(mUserId);
        FansApiImpl.getMyFollowers(this, fansSelectBean, new ResponseCallBack<ResponseModel<PageBean<List<FansBean>>>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // The callback gets a raw ResponseModel, so data is cast back to the paged
                // follower type.
                PageBean<List<FansBean>> pageBean = (PageBean<List<FansBean>>) responseModel.data;
                totalPage = pageBean.getTotalPages();
                List<FansBean> list = pageBean.getContent();
                // A refresh replaces the shown items, and a load-more appends to them.
                if (isRefresh) {
                    adapter.clear();
                }
                adapter.addAll(list);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                // When the first page fails, an empty list is added so the adapter leaves its
                // progress state and can show the empty view. Later pages show the error footer
                // instead, and the existing items are kept; page goes back so that the retry asks
                // for the failed page again.
                if (page == 1) {
                    adapter.addAll(new ArrayList<FansBean>());
                } else {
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
    protected void onViewClick(View v) {

    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Starting again at page 1 goes with the clear in getData, which drops all the pages
        // loaded before.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        page++;
        // For example, with totalPage 3 and page 3 already shown, page becomes 4, which is more
        // than 3, so the no-more footer shows and no request is sent.
        if (page <= totalPage) {
            getData();
        } else {
            adapter.getEventFooter().showNoMore();
        }
    }

}
