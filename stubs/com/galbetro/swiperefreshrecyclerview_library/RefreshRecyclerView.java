package com.galbetro.swiperefreshrecyclerview_library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

/**
 * Stand-in for the maker's own list library, which no registry serves (written from the app's
 * callers): a FrameLayout holding a SwipeRefreshLayout around a RecyclerView, a progress view and
 * an optional empty view. With setAdapterWithProgress the progress shows until the adapter gets
 * its first data; from then on every adapter change ends a pull-to-refresh and shows the list,
 * or the empty view when the adapter has neither items nor headers.
 */
public class RefreshRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout mSwipeRefresh;
    private final RecyclerView mRecyclerView;
    private final ProgressBar mProgressView;
    private View mEmptyView;
    private RecyclerArrayAdapter mAdapter;

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }
    };

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mSwipeRefresh = new SwipeRefreshLayout(context);
        mSwipeRefresh.setEnabled(false);
        mSwipeRefresh.addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSwipeRefresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressView = new ProgressBar(context);
        mProgressView.setVisibility(GONE);
        addView(mProgressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecyclerView.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    /** Shows the list at once. */
    public void setAdapter(RecyclerArrayAdapter adapter) {
        attach(adapter);
        show(mSwipeRefresh);
    }

    /** Shows the progress view until the adapter gets data. */
    public void setAdapterWithProgress(RecyclerArrayAdapter adapter) {
        attach(adapter);
        show(adapter.isDataLoaded() ? mSwipeRefresh : mProgressView);
    }

    public void setEmptyView(View emptyView) {
        if (mEmptyView != null) {
            removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        emptyView.setVisibility(GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mAdapter != null && mAdapter.isDataLoaded()) {
            update();
        }
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeRefresh.setEnabled(true);
        mSwipeRefresh.setOnRefreshListener(listener);
    }

    private void attach(RecyclerArrayAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        adapter.registerAdapterDataObserver(mObserver);
        mRecyclerView.setAdapter(adapter);
    }

    private void update() {
        if (!mAdapter.isDataLoaded()) {
            return;
        }
        mSwipeRefresh.setRefreshing(false);
        if (mEmptyView != null && mAdapter.getCount() == 0 && mAdapter.getHeaderCount() == 0) {
            show(mEmptyView);
        } else {
            show(mSwipeRefresh);
        }
    }

    private void show(View view) {
        mSwipeRefresh.setVisibility(view == mSwipeRefresh ? VISIBLE : GONE);
        mProgressView.setVisibility(view == mProgressView ? VISIBLE : GONE);
        if (mEmptyView != null) {
            mEmptyView.setVisibility(view == mEmptyView ? VISIBLE : GONE);
        }
    }
}
