/*
 * Backs a list of QuestionBean rows in which every item, whatever its view type, is drawn by an
 * OtherPersonQuestionViewHolder, while item storage, footers and load-more handling come from
 * RecyclerArrayAdapter.
 */
package cc.galbetro.zhishangquan_android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.ui.viewholder.OtherPersonQuestionViewHolder;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

public class OtherPersonQuestionAdapter extends RecyclerArrayAdapter<QuestionBean> {

    public OtherPersonQuestionAdapter(final Context context) {
        super(context);

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one row style exists, so viewType is ignored and each call wraps the parent in a
        // new holder.
        return new OtherPersonQuestionViewHolder(parent);
    }
}
