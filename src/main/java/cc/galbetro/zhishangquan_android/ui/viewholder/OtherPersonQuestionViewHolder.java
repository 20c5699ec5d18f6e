/*
 * Fills a row of another person's question list with the title, the peek and answer counts as
 * labelled integers, and the prize. Each setData call overwrites all four views, so nothing from
 * an earlier bean remains.
 */
package cc.galbetro.zhishangquan_android.ui.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.util.common.NumberUtil;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;

public class OtherPersonQuestionViewHolder extends BaseViewHolder<QuestionBean> {
    private TextView tv_title;
    private TextView tv_peekcount;
    private TextView tv_answercount;
    private TextView tv_profit;

    public OtherPersonQuestionViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_question_other);
        tv_title = (TextView) findView(R.id.tv_title);
        tv_peekcount = (TextView) findView(R.id.tv_peekcount);
        tv_answercount = (TextView) findView(R.id.tv_answercount);
        tv_profit = (TextView) findView(R.id.tv_profit);
    }

    @Override
    public void setData(QuestionBean questionBean) {
        tv_title.setText(questionBean.getTitle());
        tv_peekcount.setText("偷看人数:" + questionBean.getPeekCount());
        tv_answercount.setText("回答人数:" + questionBean.getAnswerCount());
        // tv_profit shows the prize, not the profit: the raw prize and 100 go to
        // NumberUtil.roundWithtwo.
        tv_profit.setText("¥" + NumberUtil.roundWithtwo(questionBean.getPrize(), 100));
    }
}
