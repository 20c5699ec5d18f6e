/*
 * Builds each fan row as a FansViewHolder and passes it the list type fixed at construction. The
 * viewType argument is ignored, so every row of one adapter uses the same holder and the same
 * type.
 */
package cc.galbetro.zhishangquan_android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cc.galbetro.zhishangquan_android.bean.response.FansBean;
import cc.galbetro.zhishangquan_android.ui.viewholder.FansViewHolder;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

/**
 * Description: 粉丝列表适配器. type 1 is my own fans, 2 someone else's; every row gets it.
 */
public class FansAdapter extends RecyclerArrayAdapter<FansBean> {
    /**
     * There is no setter, so showing a different kind of list needs a new adapter.
     */
    private int type;

    public FansAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new FansViewHolder(parent, type);
    }
}
