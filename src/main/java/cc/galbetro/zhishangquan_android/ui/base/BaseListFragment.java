/*
 * Builds a paged, pull-to-refresh list on top of BaseFragment. initView finds the
 * RefreshRecyclerView with id rv_list, gives it a divider, and attaches the adapter returned by
 * initAdapter along with more, no-more and error footers. A pull-down calls onRefresh, which
 * resets to page 1. Reaching the end calls onLoadMore, which moves to the next page. Both paths
 * end in the subclass's getData, which is expected to read page, pageSize and isRefresh.
 */
package cc.galbetro.zhishangquan_android.ui.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cc.galbetro.zhishangquan_android.R;

import com.galbetro.swiperefreshrecyclerview_library.RefreshRecyclerView;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;
import com.galbetro.swiperefreshrecyclerview_library.decoration.DividerDecoration;

public abstract class BaseListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {


    protected RefreshRecyclerView mRecyclerView;
    protected RecyclerArrayAdapter adapter;
    /**
     * 1-based page number that getData reads; onRefresh puts it back to 1.
     */
    protected int page = 1;
    protected int pageSize = 10;//默认10

    /**
     * Left at 0 unless a subclass sets it, in which case the first load-more moves page to 2,
     * which exceeds 0, and shows the no-more footer at once.
     */
    protected int totalPage;//总页数

    protected DividerDecoration itemDecoration ;//下划线样式

    /**
     * onRefresh sets it to true and onLoadMore sets it to false, so getData can tell which gesture
     * started the request.
     */
    protected boolean isRefresh = true;//是否是刷新,用于上啦加载和下拉刷新。默认是下拉刷新

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A divider one pixel high in the gray divider colour, also drawn under the last item.
        itemDecoration = new DividerDecoration(getActivity().getResources().getColor(R.color.gray_divider_f0f0f0), 1, 0, 0);//自己定制样式
        itemDecoration.setDrawLastItem(true);
        // The adapter has to exist before setAdapterWithProgress and the footer setup that
        // follows.
        adapter = initAdapter();
        mRecyclerView = findView(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapterWithProgress(adapter);
        mRecyclerView.setRefreshListener(this);
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_nomore);
        adapter.setError(R.layout.view_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error footer calls resumeMore, which asks the adapter to try loading
                // more again.
                adapter.resumeMore();
            }
        });
    }

    /*
    初始化Adapter 需要在子类中重写
     */
    protected abstract RecyclerArrayAdapter initAdapter();


    protected abstract void getData();

    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // For example, with totalPage 3 and page 3, page becomes 4, which is greater than 3, so
        // the no-more footer is shown and getData is not called. page stays at 4 until a refresh
        // resets it.
        page++;
        if (page <= totalPage) {
            getData();
        } else {
            adapter.getEventFooter().showNoMore();
        }
    }

}
