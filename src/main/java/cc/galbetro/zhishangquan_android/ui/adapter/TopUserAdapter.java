/*
 * Backs a TopUserBean list in which every row is a TopUserViewHolder; the base
 * RecyclerArrayAdapter holds the items and the footers.
 */
package cc.galbetro.zhishangquan_android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cc.galbetro.zhishangquan_android.bean.response.TopUserBean;
import cc.galbetro.zhishangquan_android.ui.viewholder.TopUserViewHolder;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

public class TopUserAdapter extends RecyclerArrayAdapter<TopUserBean> {

    public TopUserAdapter(final Context context) {
        super(context);

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every item gets the same holder layout.
        return new TopUserViewHolder(parent);
    }

}
