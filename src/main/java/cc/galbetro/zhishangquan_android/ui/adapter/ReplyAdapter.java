package cc.galbetro.zhishangquan_android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cc.galbetro.zhishangquan_android.bean.response.ReplyBean;
import cc.galbetro.zhishangquan_android.ui.viewholder.ReplyViewHolder;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

/**
 * Description: 回复列表适配器. On an anonymous question the asker's replies are masked; both
 * settings are read when a row holder is created, so set them before the rows are laid out.
 */
public class ReplyAdapter extends RecyclerArrayAdapter<ReplyBean> {
    /**
     * false and 0 until their setters are called.
     */
    private boolean isAnonymous;//是否匿名
    private int questionUserId;//提问者id

    public ReplyAdapter(Context context) {
        super(context);
    }

    public void setIsAnonymous(boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public void setQuestionUserId(int questionUserId) {
        this.questionUserId = questionUserId;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Both values are copied into each holder when it is created. Changing them later leaves
        // existing holders, which RecyclerView reuses, with the old values.
        return new ReplyViewHolder(parent, isAnonymous, questionUserId);
    }
}
