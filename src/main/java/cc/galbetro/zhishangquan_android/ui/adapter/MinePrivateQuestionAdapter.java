/*
 * Backs a list of QuestionBean rows in which every item, whatever its view type, is drawn by a
 * MinePrivateQuestionViewHolder, while item storage, footers and load-more handling come from
 * RecyclerArrayAdapter.
 */
package cc.galbetro.zhishangquan_android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.ui.viewholder.MinePrivateQuestionViewHolder;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

public class MinePrivateQuestionAdapter extends RecyclerArrayAdapter<QuestionBean> {

    public MinePrivateQuestionAdapter(final Context context) {
        super(context);

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // A fresh holder is built from the parent for each created view, and viewType is ignored
        // because only one row style exists.
        return new MinePrivateQuestionViewHolder(parent);
    }

}
