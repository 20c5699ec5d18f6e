/*
 * Backs a QuestionBean list whose rows are all QuestionViewHolder instances configured by one type
 * value fixed when the adapter is built.
 */
package cc.galbetro.zhishangquan_android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.ui.viewholder.QuestionViewHolder;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

public class QuestionAdapter extends RecyclerArrayAdapter<QuestionBean> {
    /**
     * Passed unchanged to every QuestionViewHolder; there is no setter, so a different style needs
     * a new adapter.
     */
    private int type;

    public QuestionAdapter(final Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row gets the same type, so one adapter cannot mix row styles.
        return new QuestionViewHolder(parent, type);
    }
}
