/*
 * Backs a QuestionBean list in which every row is a RecentLookViewHolder; the base
 * RecyclerArrayAdapter holds the items and the footers.
 */
package cc.galbetro.zhishangquan_android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.ui.viewholder.RecentLookViewHolder;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

public class RecentLookAdapter extends RecyclerArrayAdapter<QuestionBean> {

    public RecentLookAdapter(final Context context) {
        super(context);

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every item gets the same holder layout.
        return new RecentLookViewHolder(parent);
    }

}
