package com.galbetro.swiperefreshrecyclerview_library.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the maker's own list library, which no registry serves (written from the app's
 * callers): the row holder of {@link RecyclerArrayAdapter}. Subclasses inflate their row layout
 * and show one item in {@link #setData}.
 */
public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    /** Position of the bound item in the adapter's data (headers not counted), set on each bind. */
    protected int mCurrentPosition;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, @LayoutRes int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    /** Shows one item; called by the adapter on every bind. */
    public void setData(M data) {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int viewId) {
        return (T) itemView.findViewById(viewId);
    }

    protected Context getContext() {
        return itemView.getContext();
    }
}
