/*
 * Fills a top-question row from a QuestionBean with the title, the peek and answer counts, the
 * prize, and a profit shortened for large amounts.
 */
package cc.galbetro.zhishangquan_android.ui.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.util.common.NumberUtil;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;

public class TopQuestionViewHolder extends BaseViewHolder<QuestionBean> {

    private TextView tv_title;
    private TextView tv_peekcount;
    private TextView tv_answercount;
    private TextView tv_prize;
    private TextView tv_profit;

    public TopQuestionViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_question_top);
        tv_title = (TextView) findView(R.id.tv_title);
        tv_peekcount = (TextView) findView(R.id.tv_peekcount);
        tv_answercount = (TextView) findView(R.id.tv_answercount);
        tv_prize = (TextView) findView(R.id.tv_prize);
        tv_profit = (TextView) findView(R.id.tv_profit);
    }

    @Override
    public void setData(QuestionBean questionBean) {
        tv_title.setText(questionBean.getTitle());
        tv_peekcount.setText("偷看人数:" + questionBean.getPeekCount());
        tv_answercount.setText("回答人数:" + questionBean.getAnswerCount());
        // A negative profit skips this block, so tv_profit keeps whatever text it last held.
        if (questionBean.getProfit() >= 0) {
            String profitStr = NumberUtil.roundWithtwo(questionBean.getProfit(), 100);
            // The roundWithtwo string is parsed back to a double to pick a format. For example,
            // 1234.56 shows as ¥1235, and 123456.78 becomes 12.345678 and shows as ¥12万. Any value
            // of 1000 or less keeps the roundWithtwo string.
            double profitDou = Double.parseDouble(profitStr);
            if (1000 < profitDou && profitDou < 100000) {
                tv_profit.setText("¥" + Math.round(profitDou));
            } else if (profitDou >= 100000) {
                tv_profit.setText("¥" + Math.round((profitDou / 10000)) + "万");
            } else {
                tv_profit.setText("¥" + NumberUtil.roundWithtwo(questionBean.getProfit(), 100));
            }
        }
        tv_prize.setText(NumberUtil.roundWithtwo(questionBean.getPrize(), 100) + "元");
    }
}
