/*
 * Builds each collection row as a PeekQuestionViewHolder and passes it the type fixed at
 * construction. viewType is ignored, so every row of one adapter shares that type.
 */
package cc.galbetro.zhishangquan_android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cc.galbetro.zhishangquan_android.bean.response.PeekBean;
import cc.galbetro.zhishangquan_android.ui.viewholder.PeekQuestionViewHolder;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

/**
 * Description: 收藏问题适配器. type 1 for PeekInQuestionFragment, 2 for PeekOutQuestionFragment.
 */
public class PeekQuestionAdapter extends RecyclerArrayAdapter<PeekBean> {
    /**
     * Read each time a row holder is created; no setter exists, so the type stays the one given to
     * the constructor.
     */
    private int type;

    public PeekQuestionAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PeekQuestionViewHolder(parent, type);
    }
}
