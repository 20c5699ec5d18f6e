/*
 * Binds one answer row for a private question, using the shared question item layout and answer
 * bean. The bean yields three states. A submit value of 1 means answered and shows the profit.
 * Otherwise, an end time of 0 shows the refund note, and any other end time shows a red draft
 * prefix, the deadline and an unanswered label in red. The unread dot follows the unread count.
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
import cc.galbetro.zhishangquan_android.bean.response.MyAnswerBean;
import cc.galbetro.zhishangquan_android.util.common.NumberUtil;
import cc.galbetro.zhishangquan_android.util.common.TimeFormater;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;

public class MinePrivateAnswerViewHolder extends BaseViewHolder<MyAnswerBean> {
    private TextView tv_title;
    private TextView tv_createtime;
    private TextView tv_reward;
    private TextView tv_peek_reward_person;
    private ImageView iv_profit;
    private TextView tv_profit;
    private ImageView iv_time;
    private ImageView iv_unread_status;
    public MinePrivateAnswerViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_mine_question_1);
        tv_title = findView(R.id.tv_title);
        tv_createtime = findView(R.id.tv_createtime);
        tv_reward = findView(R.id.tv_reward);
        tv_peek_reward_person = findView(R.id.tv_peek_reward_person);
        iv_profit = findView(R.id.iv_profit);
        tv_profit = findView(R.id.tv_profit);
        iv_time = findView(R.id.iv_time);
        iv_unread_status = findView(R.id.iv_unread_status);
    }

    @Override
    public void setData(final MyAnswerBean data) {
        // Reward and creation time are set first. Only the unanswered branch below overwrites the
        // time text, replacing it with the end time.
        tv_reward.setText("赏金：" + NumberUtil.roundWithtwo(data.getPrize(),100) + "元");
        tv_createtime.setText(TimeFormater.formatWithLine(data.getCreateTime()));

        // Only a submit value of 1 counts as answered. Any other value, including 2, goes on to
        // the end-time check.
        if (data.getSubmit() == 1) {
            // 已回答
            tv_peek_reward_person.setTextColor(getContext().getResources().getColor(R.color.text_gray));
            tv_peek_reward_person.setText("已回答");
            tv_title.setText(data.getTitle());
            iv_time.setVisibility(View.GONE);
            iv_profit.setVisibility(View.VISIBLE);
            tv_profit.setVisibility(View.VISIBLE);
            tv_profit.setText("￥" + NumberUtil.roundWithtwo(data.getProfit(),100));
        }else {
            // In the refunded case the title and status text are set, and the profit views, time
            // icon and colour are set too, so nothing of an earlier bind stays.
            if (data.getEndTime() == 0) {
                tv_title.setText(data.getTitle());
                iv_profit.setVisibility(View.GONE);
                tv_profit.setVisibility(View.GONE);
                iv_time.setVisibility(View.GONE);
                tv_peek_reward_person.setTextColor(getContext().getResources().getColor(R.color.text_gray));
                tv_peek_reward_person.setText("过期赏金已退回");
            }else {
                // The prefix starts at index 0, so fstart is 0 and fend is 6, and the red span
                // covers exactly the bracketed tag and its spaces. The title after it keeps the
                // default colour.
                String title = " [草稿] " + data.getTitle();
                int fstart = title.indexOf(" [草稿] ");
                int fend = fstart + " [草稿] ".length();
                SpannableStringBuilder style = new SpannableStringBuilder(title);
                style.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.red_normal_reword)), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tv_title.setText(style);

                iv_profit.setVisibility(View.GONE);
                tv_profit.setVisibility(View.GONE);

                iv_time.setVisibility(View.VISIBLE);
                // The end time takes the creation date's place here and is shown in day-time form
                // next to the time icon.
                tv_createtime.setText(TimeFormater.formatDayTime(data.getEndTime()));
                // The red colour set here is set back to gray in the other branches, so a recycled
                // row shows answered text in gray.
                tv_peek_reward_person.setTextColor(getContext().getResources().getColor(R.color.red_normal_reword));
                tv_peek_reward_person.setText("未回答");



            }
        }

        // Any positive unread count shows the dot. Zero or a negative count hides it with GONE,
        // which removes its space.
        if (data.getNotReadNum() > 0) {
            iv_unread_status.setVisibility(View.VISIBLE);
        }else{
            iv_unread_status.setVisibility(View.GONE);
        }


    }
}
