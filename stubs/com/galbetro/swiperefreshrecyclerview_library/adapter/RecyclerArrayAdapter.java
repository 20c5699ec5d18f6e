package com.galbetro.swiperefreshrecyclerview_library.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the maker's own list library, which no registry serves (written from the app's
 * callers): an adapter over a list of items, with fixed header and footer views and an event
 * footer at the end.
 * <p>
 * The event footer shows one of three views: "more" (set by {@link #setMore}; binding it, that is
 * the user reaching the end of the list, calls {@link OnLoadMoreListener#onLoadMore} once),
 * "no more" and "error". While more is set, {@link #addAll} shows "more" again when it adds
 * items and "no more" when it adds none. {@link #getEventFooter} shows "no more" or "error"
 * (no further load until {@link #resumeMore}). Item click positions count data items only.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;
    private static final int TYPE_EVENT = -1;

    private static final int STATE_NONE = 0;
    private static final int STATE_MORE = 1;
    private static final int STATE_NO_MORE = 2;
    private static final int STATE_ERROR = 3;

    /** A fixed header or footer row. */
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemClick(int position);
    }

    /** Switches the event footer to "no more" or "error". */
    public interface EventFooter {
        void showNoMore();

        void showError();
    }

    private final Context mContext;
    private final List<T> mObjects = new ArrayList<>();
    private final List<ItemView> mHeaders = new ArrayList<>();
    private final List<ItemView> mFooters = new ArrayList<>();
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();
    private final FrameLayout mEventContainer;
    private View mMoreView;
    private View mNoMoreView;
    private View mErrorView;
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    private int mState = STATE_NONE;
    private boolean mLoadingMore;
    private boolean mDataLoaded;

    private final EventFooter mEventFooter = new EventFooter() {
        @Override
        public void showNoMore() {
            mDataLoaded = true;
            setState(STATE_NO_MORE);
        }

        @Override
        public void showError() {
            mDataLoaded = true;
            setState(STATE_ERROR);
        }
    };

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
        mEventContainer = new FrameLayout(context);
        mEventContainer.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /** View type of the data item at position; override for several item types. */
    public int getViewType(int position) {
        return 0;
    }

    public void add(T object) {
        mObjects.add(object);
        mDataLoaded = true;
        notifyDataSetChanged();
    }

    /** Appends a page; with more set, shows "more" again, or "no more" when the page is empty. */
    public void addAll(Collection<? extends T> collection) {
        mObjects.addAll(collection);
        mDataLoaded = true;
        if (mOnLoadMoreListener != null) {
            setState(collection.isEmpty() ? STATE_NO_MORE : STATE_MORE);
        } else {
            notifyDataSetChanged();
        }
    }

    public void remove(T object) {
        mObjects.remove(object);
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        mDataLoaded = true;
        setState(STATE_NONE);
    }

    public List<T> getAllData() {
        return new ArrayList<>(mObjects);
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    /** Number of data items, headers and footers not counted. */
    public int getCount() {
        return mObjects.size();
    }

    public int getHeaderCount() {
        return mHeaders.size();
    }

    /** True once data has been added or cleared, or the event footer was set; headers do not count. */
    public boolean isDataLoaded() {
        return mDataLoaded;
    }

    public void addHeader(ItemView view) {
        mHeaders.add(view);
        mHeaderViews.add(null);
        notifyDataSetChanged();
    }

    public void addFooter(ItemView view) {
        mFooters.add(view);
        mFooterViews.add(null);
        notifyDataSetChanged();
    }

    public void setMore(int layoutRes, OnLoadMoreListener listener) {
        mMoreView = inflate(layoutRes);
        mOnLoadMoreListener = listener;
        if (!mObjects.isEmpty()) {
            setState(STATE_MORE);
        }
    }

    public void setNoMore(int layoutRes) {
        mNoMoreView = inflate(layoutRes);
        showStateView();
    }

    /** Sets the error footer and returns its view, for a click listener that calls resumeMore. */
    public View setError(int layoutRes) {
        mErrorView = inflate(layoutRes);
        showStateView();
        return mErrorView;
    }

    /** Shows "more" again, so the next time the footer is reached onLoadMore is called. */
    public void resumeMore() {
        setState(STATE_MORE);
    }

    public EventFooter getEventFooter() {
        return mEventFooter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    private View inflate(int layoutRes) {
        return LayoutInflater.from(mContext).inflate(layoutRes, mEventContainer, false);
    }

    private View stateView() {
        switch (mState) {
            case STATE_MORE:
                return mMoreView;
            case STATE_NO_MORE:
                return mNoMoreView;
            case STATE_ERROR:
                return mErrorView;
            default:
                return null;
        }
    }

    private void setState(int state) {
        mState = state;
        mLoadingMore = false;
        showStateView();
    }

    private void showStateView() {
        mEventContainer.removeAllViews();
        View view = stateView();
        if (view != null) {
            mEventContainer.addView(view);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mObjects.size() + mFooters.size() + (stateView() != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int headers = mHeaders.size();
        if (position < headers) {
            return TYPE_HEADER - position;
        }
        position -= headers;
        if (position < mObjects.size()) {
            return getViewType(position);
        }
        position -= mObjects.size();
        if (position < mFooters.size()) {
            return TYPE_FOOTER - position;
        }
        return TYPE_EVENT;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EVENT) {
            return new BaseViewHolder(mEventContainer);
        }
        if (viewType <= TYPE_FOOTER) {
            return new BaseViewHolder(fixedView(mFooters, mFooterViews, TYPE_FOOTER - viewType, parent));
        }
        if (viewType <= TYPE_HEADER) {
            return new BaseViewHolder(fixedView(mHeaders, mHeaderViews, TYPE_HEADER - viewType, parent));
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - mHeaders.size();
                if (mItemClickListener != null && position >= 0 && position < mObjects.size()) {
                    mItemClickListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition() - mHeaders.size();
                return mItemLongClickListener != null && position >= 0 && position < mObjects.size()
                        && mItemLongClickListener.onItemClick(position);
            }
        });
        return holder;
    }

    /** A header or footer view is made once by its ItemView and kept. */
    private View fixedView(List<ItemView> items, List<View> views, int index, ViewGroup parent) {
        View view = views.get(index);
        if (view == null) {
            view = items.get(index).onCreateView(parent);
            if (view.getLayoutParams() == null) {
                // Views inflated without a parent fill the row's width.
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            views.set(index, view);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_EVENT) {
            if (mState == STATE_MORE && !mLoadingMore && mOnLoadMoreListener != null) {
                mLoadingMore = true;
                // Called after the layout pass, since the listener changes the adapter.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mState == STATE_MORE && mLoadingMore) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                    }
                });
            }
        } else if (viewType <= TYPE_FOOTER) {
            mFooters.get(TYPE_FOOTER - viewType).onBindView(holder.itemView);
        } else if (viewType <= TYPE_HEADER) {
            mHeaders.get(TYPE_HEADER - viewType).onBindView(holder.itemView);
        } else {
            int index = position - mHeaders.size();
            holder.mCurrentPosition = index;
            holder.setData(mObjects.get(index));
        }
    }
}
