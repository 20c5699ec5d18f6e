/*
 * Binds one row in the list of the user's own answers, using the shared question item layout. It
 * shows the reward, the date, and either a best-answer badge or a count of times rewarded. It then
 * switches between a draft form, with a red prefix, a time icon and the end time, and a submitted
 * form that shows the earned profit. An unread dot appears when the answer has any unread items.
 */
package cc.galbetro.zhishangquan_android.ui.viewholder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.MyAnswerBean;
import cc.galbetro.zhishangquan_android.util.common.NumberUtil;
import cc.galbetro.zhishangquan_android.util.common.TimeFormater;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;

public class MineAnswerViewHolder extends BaseViewHolder<MyAnswerBean> {
    private TextView tv_title;
    private TextView tv_createtime;
    private TextView tv_reward;
    private TextView tv_peek_reward_person;
    private ImageView iv_profit;
    private TextView tv_profit;
    private ImageView iv_time;
    private ImageView iv_bestanswer;
    private ImageView iv_unread_status;

    public MineAnswerViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_mine_question_1);
        tv_title = findView(R.id.tv_title);
        tv_createtime = findView(R.id.tv_createtime);
        tv_reward = findView(R.id.tv_reward);
        tv_peek_reward_person = findView(R.id.tv_peek_reward_person);
        iv_profit = findView(R.id.iv_profit);
        tv_profit = findView(R.id.tv_profit);
        iv_time = findView(R.id.iv_time);
        iv_bestanswer = findView(R.id.iv_bestanswer);
        iv_unread_status = findView(R.id.iv_unread_status);
    }

    @Override
    public void setData(final MyAnswerBean data) {
        tv_reward.setText("赏金：" + NumberUtil.roundWithtwo(data.getPrize(),100) + "元");
        tv_createtime.setText(TimeFormater.formatWithLine(data.getCreateTime()));
        // A status of 2 marks a best answer. Any other status hides the badge and shows the reward
        // count, and the draft branch below overwrites that count with zero.
        if(data.getStatus() == 2){
            iv_bestanswer.setVisibility(View.VISIBLE);
                tv_peek_reward_person.setText("最佳答案");
        }else {
            iv_bestanswer.setVisibility(View.GONE);
            Log.i("______被赏次数",data.getPraiseCount()+"");
            tv_peek_reward_person.setText("被赏次数："+data.getPraiseCount());
        }

        // A submit value of 2 is a draft. The prefix always starts at index 0, so for the
        // six-character prefix fstart is 0 and fend is 6. Only the prefix turns red; the title
        // keeps the default colour.
        if (data.getSubmit() == 2) {
            // 草稿
            String title = " [草稿] " + data.getTitle();
            int fstart = title.indexOf(" [草稿] ");
            int fend = fstart + " [草稿] ".length();
            SpannableStringBuilder style = new SpannableStringBuilder(title);
            style.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.red_normal_reword)), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_title.setText(style);

            iv_profit.setVisibility(View.GONE);
            tv_profit.setVisibility(View.GONE);

            iv_time.setVisibility(View.VISIBLE);
            // For a draft, the creation date set above is replaced by the end time in day-time
            // format.
            tv_createtime.setText(TimeFormater.formatDayTime(data.getEndTime()));
            tv_peek_reward_person.setText("被赏次数："+ 0);




        }else {
            // Each branch sets the visibility of both profit views and the time icon, so a
            // recycled row never keeps the other state's views.
            iv_time.setVisibility(View.GONE);
            tv_title.setText(data.getTitle());
            iv_profit.setVisibility(View.VISIBLE);
            tv_profit.setVisibility(View.VISIBLE);
            tv_profit.setText("￥" + NumberUtil.roundWithtwo(data.getProfit(),100));
        }

        // Any positive unread count shows the dot. Zero hides it with GONE, so the dot takes no
        // space.
        if (data.getNotReadNum() > 0) {
            iv_unread_status.setVisibility(View.VISIBLE);
        }else{
            iv_unread_status.setVisibility(View.GONE);
        }



    }
}
