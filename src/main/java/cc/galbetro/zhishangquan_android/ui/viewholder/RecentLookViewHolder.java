/*
 * Fills a recently viewed row from a QuestionBean with the title, the peek and answer counts, the
 * remaining time and the prize. endTime puts the time view in one of three states: collapsed when
 * the countdown is empty, shown with the countdown, or invisible with its space kept when endTime
 * is null.
 */
package cc.galbetro.zhishangquan_android.ui.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.util.common.NumberUtil;
import cc.galbetro.zhishangquan_android.util.common.TimeFormater;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;

/**
 * Description: 最近浏览问题ViewHolder
 */
public class RecentLookViewHolder extends BaseViewHolder<QuestionBean> {
    private TextView tv_title;
    private TextView tv_peekcount;
    private TextView tv_time;
    private TextView tv_prize;
    private TextView tv_answercount;

    public RecentLookViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_recent_look_question);
    tv_title = (TextView) findView(R.id.tv_title);
    tv_peekcount = (TextView) findView(R.id.tv_peekcount);
    tv_time = (TextView) findView(R.id.tv_time);
    tv_prize = (TextView) findView(R.id.tv_prize);
    tv_answercount = (TextView) findView(R.id.tv_answercount);
    }


    @Override
    public void setData(QuestionBean questionBean) {
        tv_title.setText(questionBean.getTitle());
        tv_peekcount.setText("偷看人数:" + questionBean.getPeekCount());
        tv_answercount.setText("回答人数:" +questionBean.getAnswerCount());

        // A non-null endTime must parse as a long, or Long.parseLong throws NumberFormatException.
        if (questionBean.getEndTime() != null) {
            String time = TimeFormater.durationTime(Long.parseLong(questionBean.getEndTime()));
            if (TextUtils.isEmpty(time)) {
                tv_time.setVisibility(View.GONE);
                tv_time.setText("已过期");
            } else {
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(time);
            }
        } else {
            // Only the visibility changes here, so the previous bean's text stays set but unseen.
            tv_time.setVisibility(View.INVISIBLE);
        }
        // The raw prize and 100 go to NumberUtil.roundWithtwo, with the yuan sign in front.
        tv_prize.setText("¥" + NumberUtil.roundWithtwo(questionBean.getPrize(), 100));

    }
}
