/*
 * Binds one row for a private question the user asked: reward, a time line, a status label and the
 * title. The profit views are hidden on every bind. The time and label are first chosen from the
 * expiry state. The status check then may override them: statuses 0, 1 and 3 add a red
 * submit-failed prefix to the title and show the unanswered label.
 */
package cc.galbetro.zhishangquan_android.ui.viewholder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.util.common.NumberUtil;
import cc.galbetro.zhishangquan_android.util.common.TimeFormater;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;

public class MinePrivateQuestionViewHolder extends BaseViewHolder<QuestionBean> {
    private TextView tv_title;
    private TextView tv_createtime;
    private TextView tv_reward;
    private TextView tv_peek_reward_person;
    private ImageView iv_profit;
    private TextView tv_profit;
    private ImageView iv_unread_status;

    public MinePrivateQuestionViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_mine_question_1);
        tv_title = findView(R.id.tv_title);
        tv_createtime = findView(R.id.tv_createtime);
        tv_reward = findView(R.id.tv_reward);
        tv_peek_reward_person = findView(R.id.tv_peek_reward_person);
        iv_profit = findView(R.id.iv_profit);
        tv_profit = findView(R.id.tv_profit);
        iv_unread_status = findView(R.id.iv_unread_status);
    }

    @Override
    public void setData(final QuestionBean data) {
        tv_reward.setText("赏金：" + NumberUtil.roundWithtwo(data.getPrize(),100) + "元");
        iv_profit.setVisibility(View.GONE);
        tv_profit.setVisibility(View.GONE);


        // When expire is 1, a duration is shown from the end time. The end time arrives as a
        // string and is parsed with Long.parseLong, so a null or non-numeric value throws a
        // NumberFormatException here.
        if (data.getExpire() == 1) {
            tv_createtime.setText(TimeFormater.durationTime(Long.parseLong(data.getEndTime())));
        } else {
            tv_createtime.setText(TimeFormater.formatWithLine(data.getCreateTime()));
        }

        // Only an expired question (expire 2) with zero answers shows the refund note. Every other
        // case shows the answered label, which the status check below may still replace.
        if (data.getExpire() == 2 && data.getAnswerCount() == 0) {
            tv_peek_reward_person.setText("过期赏金已退回");
        }else {
            tv_peek_reward_person.setText("已被回答");
            tv_profit.setText("￥" + data.getProfit());
        }


        // For status 0, 1 or 3, the eight-character prefix starts at index 0, so the red span runs
        // from 0 to 8. The time is reset to the creation date even when expire is 1.
        if (data.getStatus() == 3 || data.getStatus() == 1 || data.getStatus() == 0) {
            String title = " [提交失败] "+data.getTitle();
            int fstart = title.indexOf(" [提交失败] ");
            int fend = fstart + " [提交失败] ".length();
            SpannableStringBuilder style = new SpannableStringBuilder(title);
            style.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.red_normal_reword)), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_title.setText(style);
            tv_createtime.setText(TimeFormater.formatWithLine(data.getCreateTime()));
            tv_peek_reward_person.setTextColor(getContext().getResources().getColor(R.color.red_normal_reword));
            tv_peek_reward_person.setText("未被回答");
        } else {
            tv_title.setText(data.getTitle());
            // Both branches set the label colour, so a row recycled from a failed item turns back
            // to gray.
            tv_peek_reward_person.setTextColor(getContext().getResources().getColor(R.color.text_gray));
            tv_profit.setText("￥" + data.getProfit());
        }

        if (data.getNotReadNum() > 0) {
            iv_unread_status.setVisibility(View.VISIBLE);
        }else{
            iv_unread_status.setVisibility(View.GONE);
        }

    }
}
