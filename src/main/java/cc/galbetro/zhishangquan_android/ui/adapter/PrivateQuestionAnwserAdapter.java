/*
 * Lays out the answers to a question as a two-sided conversation. getViewType compares each
 * AnswerBean's user id with the id given to the constructor: a match becomes TYPE_ANSWER_REPLY,
 * anything else TYPE_ANSWER. OnCreateViewHolder then maps TYPE_ANSWER to a left-side holder that
 * receives the anonymity flag and type, and every other type to a right-side holder.
 */
package cc.galbetro.zhishangquan_android.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cc.galbetro.zhishangquan_android.bean.response.AnswerBean;
import cc.galbetro.zhishangquan_android.ui.viewholder.AnswerLeftViewHolder;
import cc.galbetro.zhishangquan_android.ui.viewholder.AnswerRightViewHolder;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

public class PrivateQuestionAnwserAdapter extends RecyclerArrayAdapter<AnswerBean> {
    public  static final int TYPE_ANSWER = 1;
    public static final int TYPE_ANSWER_REPLY = 2;
    /**
     * Fixed at construction and never changed; with userId 5, an answer by user 5 gets
     * TYPE_ANSWER_REPLY and an answer by user 8 gets TYPE_ANSWER.
     */
    private int userId;
    private boolean isAnonymous;//是否匿名
    private int type;

    /**
     * Only read when a left-side holder is created, so set it before rows are inflated; holders
     * already built keep the old value.
     */
    public void setIsAnonymous(boolean isAnonymous){
        this.isAnonymous = isAnonymous;
    }

    public void setType(int type){
        this.type = type;
    }

    public PrivateQuestionAnwserAdapter(final Context context,int userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    public int getViewType(int position) {
        //如果返回的AnswerBean中的userId ==自己的id  表示是右边的气泡。  否则是左边。
        if(getItem(position).getUserId() == userId){
            return TYPE_ANSWER_REPLY;
        }else {
            return  TYPE_ANSWER;
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType ==TYPE_ANSWER){
            // The flag and type are read now, at creation time, which is why setIsAnonymous and
            // setType only affect holders made afterwards.
            return new AnswerLeftViewHolder(parent,isAnonymous,type);
        }else{
            return new AnswerRightViewHolder(parent);
        }
    }
}
