/*
 * Fills a question card from a QuestionBean: author name and avatar, a title shaded by show
 * status, the answer-and-peek count, a countdown and the prize with its label. A type fixed at
 * construction changes the prize styling on expired cards. At the end of setData it also hides one
 * view per type, overriding the visibility chosen earlier. Tapping the avatar opens
 * PersonInfoActivity for the author unless the anonymous value is 2.
 */
package cc.galbetro.zhishangquan_android.ui.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.ui.activity.PersonInfoActivity;
import cc.galbetro.zhishangquan_android.util.common.GlideUtils;
import cc.galbetro.zhishangquan_android.util.common.NumberUtil;
import cc.galbetro.zhishangquan_android.util.common.TimeFormater;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;

public class QuestionViewHolder extends BaseViewHolder<QuestionBean> {

    private TextView tv_username;
    private TextView tv_title;
    private TextView tv_count;
    private TextView tv_time;
    private TextView tv_prize;
    private LinearLayout ll_hide;
    private TextView tv_reward;
    private ImageView iv_user_icon;
    /**
     * Set once in the constructor; setData checks for 1, 2 and 3, and any other value hides
     * nothing.
     */
    private int type;

    public QuestionViewHolder(ViewGroup parent, int type) {
        super(parent, R.layout.item_question);
        this.type = type;
        iv_user_icon = (ImageView) findView(R.id.iv_user_icon);
        tv_username = (TextView) findView(R.id.tv_username);
        tv_title = (TextView) findView(R.id.tv_title);
        tv_count = (TextView) findView(R.id.tv_count);
        tv_time = (TextView) findView(R.id.tv_time);
        tv_prize = (TextView) findView(R.id.tv_prize);
        tv_reward = (TextView) findView(R.id.tv_reward);
        ll_hide = (LinearLayout) findView(R.id.ll_hide);
    }

    @Override
    public void setData(final QuestionBean questionBean) {
        // A null user name shows the anonymous label; an empty name is shown as it is.
        if (questionBean.getUserName() != null) {
            tv_username.setText(questionBean.getUserName());
        } else {
            tv_username.setText("匿名");
        }
        tv_title.setText(questionBean.getTitle());
        if (questionBean.getShowStatus() == 1) {
            tv_title.setTextColor(getContext().getResources().getColor(R.color.text_gray));
        } else {
            tv_title.setTextColor(getContext().getResources().getColor(R.color.text_black));
        }
        tv_count.setText(" 回答&偷看:" + (questionBean.getAnswerCount() + questionBean.getPeekCount()) + "人");

        // A null endTime hides the time but keeps its space. A non-null endTime must parse as a
        // long, and an empty countdown string takes the expired path.
        if (questionBean.getEndTime() != null) {
            String time = TimeFormater.durationTime(Long.parseLong(questionBean.getEndTime()));
            if (TextUtils.isEmpty(time)) {
                tv_time.setVisibility(View.GONE);
                // Only in type 3 does an expired card grey the prize and put the peek price in the
                // label; for example, a peekPrice of 150 passes 1.5 to NumberUtil.roundWithtwo.
                if (type == 3) {
                    tv_prize.setTextColor(getContext().getResources().getColor(R.color.text_gray));
                    tv_reward.setText("偷看¥" + NumberUtil.roundWithtwo(questionBean.getPeekPrice() / 100.0));
                } else {
                    tv_prize.setTextColor(getContext().getResources().getColor(R.color.text_red));
                    tv_reward.setText("赏金");
                }
            } else {
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(time);
                tv_prize.setTextColor(getContext().getResources().getColor(R.color.text_red));
                tv_reward.setText("赏金");
            }
        } else {
            tv_time.setVisibility(View.INVISIBLE);
            tv_prize.setTextColor(getContext().getResources().getColor(R.color.text_red));
            tv_reward.setText("赏金");
        }
        tv_prize.setText("¥" + NumberUtil.roundWithtwo(questionBean.getPrize(), 100));
        GlideUtils.loadHeaderImage(questionBean.getIcon(), getContext(), iv_user_icon);
        // A new listener is set on each bind so that it captures the current bean; an anonymous
        // value of 2 makes the tap do nothing.
        iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (questionBean.getAnonymous() != 2) {
                    Intent intent = new Intent(getContext(), PersonInfoActivity.class);
                    intent.putExtra("userId", questionBean.getUserId());
                    intent.putExtra("userIcon", questionBean.getIcon());
                    getContext().startActivity(intent);
                }
            }
        });
        // These run after the time branch, so in type 3 a countdown made VISIBLE above is hidden
        // again. Nothing in this method makes ll_hide or tv_count visible again, so once hidden
        // they stay hidden for this holder.
        if (type == 1) {
            ll_hide.setVisibility(View.GONE);
        }
        if (type == 2) {
            tv_count.setVisibility(View.GONE);
        }
        if (type == 3) {
            tv_time.setVisibility(View.GONE);
        }
    }
}
