/*
 * Turns each QuestionBean into a MineQuestionViewHolder row. viewType is ignored, so one holder
 * kind draws every question in the list.
 */
package cc.galbetro.zhishangquan_android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.ui.viewholder.MineQuestionViewHolder;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

/**
 * Description: 我的公开问适配器
 */
public class MineQuestionAdapter extends RecyclerArrayAdapter<QuestionBean> {

    public MineQuestionAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MineQuestionViewHolder(parent);
    }
}
