/*
 * Fills one row of the user's own question list from a QuestionBean: the reward, a countdown or
 * creation time, the peek-and-answer count with profit, the title and an unread dot. The
 * constructor finds every view once. setData then rewrites them in a fixed order in which later
 * checks override earlier ones, so the status check wins over the expire checks for the time,
 * count and profit views.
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

/**
 * Description: 问题列表viewholder
 */
public class MineQuestionViewHolder extends BaseViewHolder<QuestionBean> {

    private TextView tv_title;
    private TextView tv_createtime;
    private TextView tv_reward;
    private TextView tv_peek_reward_person;
    private ImageView iv_profit;
    private TextView tv_profit;
    private ImageView iv_time;
    private ImageView iv_unread_status;

    public MineQuestionViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_mine_question_1);
        tv_title = (TextView) findView(R.id.tv_title);
        tv_createtime = (TextView) findView(R.id.tv_createtime);
        tv_reward = (TextView) findView(R.id.tv_reward);
        tv_peek_reward_person = (TextView) findView(R.id.tv_peek_reward_person);
        iv_profit = (ImageView) findView(R.id.iv_profit);
        tv_profit = (TextView) findView(R.id.tv_profit);
        iv_time = (ImageView) findView(R.id.iv_time);
        iv_unread_status = (ImageView) findView(R.id.iv_unread_status);
    }

    @Override
    public void setData(QuestionBean questionBean) {
        // The raw prize and 100 go to NumberUtil.roundWithtwo, and the string it returns sits
        // between the reward label and the yuan unit.
        tv_reward.setText("赏金：" + NumberUtil.roundWithtwo(questionBean.getPrize(), 100) + "元");
        // Only an expire value of 1 shows the clock icon and a countdown. Here endTime is a string
        // that must parse as a long, or Long.parseLong throws NumberFormatException.
        if (questionBean.getExpire() == 1) {
            iv_time.setVisibility(View.VISIBLE);
            tv_createtime.setText(TimeFormater.durationTime(Long.parseLong(questionBean.getEndTime())));
        } else {
            iv_time.setVisibility(View.GONE);
            tv_createtime.setText(TimeFormater.formatWithLine(questionBean.getCreateTime()));
        }
        // Peeks and answers are summed, so expire 2 with 3 peeks and 0 answers still takes the
        // else branch and shows the profit.
        if (questionBean.getExpire() == 2 && questionBean.getPeekCount() + questionBean.getAnswerCount() == 0) {
            tv_peek_reward_person.setText("过期赏金已退回");
            iv_profit.setVisibility(View.GONE);
            tv_profit.setVisibility(View.GONE);
        } else {
            tv_peek_reward_person.setText("偷看&回答:" + (questionBean.getPeekCount() + questionBean.getAnswerCount()) + "人");
            iv_profit.setVisibility(View.VISIBLE);
            tv_profit.setVisibility(View.VISIBLE);
            tv_profit.setText("￥" + NumberUtil.roundWithtwo(questionBean.getProfit(), 100));
        }
        // Status 3, 1 or 0 overrides the branches above. Even with expire 1 the clock icon is
        // hidden again, the countdown is replaced by the creation time, and the count reads zero.
        if (questionBean.getStatus() == 3 || questionBean.getStatus() == 1 || questionBean.getStatus() == 0) {
            final String title = " [提交失败] " + questionBean.getTitle();
            // The prefix starts the title, so fstart is 0 and fend is its 8-character length, and
            // only the prefix turns red.
            int fstart = title.indexOf(" [提交失败] ");
            final int fend = fstart + " [提交失败] ".length();
            SpannableStringBuilder style = new SpannableStringBuilder(title);
            style.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.red_normal_reword)),
                    fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_title.setText(style);
            iv_profit.setVisibility(View.GONE);
            tv_profit.setVisibility(View.GONE);
            iv_time.setVisibility(View.GONE);
            tv_createtime.setText(TimeFormater.formatWithLine(questionBean.getCreateTime()));
            tv_peek_reward_person.setText("偷看&回答:0人");

        } else {
            // The profit views keep what the refund check above set: shown, or hidden for a
            // refunded item, whatever an earlier item bound to this holder left.
            tv_title.setText(questionBean.getTitle());
        }
        // Any positive unread count shows the dot; zero or less hides it with GONE.
        if (questionBean.getNotReadNum() > 0) {
            iv_unread_status.setVisibility(View.VISIBLE);
        } else {
            iv_unread_status.setVisibility(View.GONE);
        }
    }
}
