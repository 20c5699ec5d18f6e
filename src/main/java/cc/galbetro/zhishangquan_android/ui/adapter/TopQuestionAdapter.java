/*
 * Backs a QuestionBean list in which every row is a TopQuestionViewHolder; the base
 * RecyclerArrayAdapter holds the items and the footers.
 */
package cc.galbetro.zhishangquan_android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.ui.viewholder.TopQuestionViewHolder;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

public class TopQuestionAdapter extends RecyclerArrayAdapter<QuestionBean> {

    public TopQuestionAdapter(final Context context) {
        super(context);

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every item gets the same holder layout.
        return new TopQuestionViewHolder(parent);
    }

}
