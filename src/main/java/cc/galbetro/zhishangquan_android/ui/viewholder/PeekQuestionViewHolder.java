/*
 * Fills a row of the item_mine_question layout from a PeekBean with the title, the prize in yuan,
 * an optional countdown and an unread dot. The type given to the constructor is fixed for the
 * holder's life and decides on every bind whether the countdown appears.
 */
package cc.galbetro.zhishangquan_android.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.PeekBean;
import cc.galbetro.zhishangquan_android.util.common.TimeFormater;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;

/**
 * Description: 问题列表viewholder
 */
public class PeekQuestionViewHolder extends BaseViewHolder<PeekBean> {

    private TextView tv_title;
    private TextView tv_days;
    private TextView tv_prize;
    /**
     * Set once in the constructor; only the value 1 turns the countdown on.
     */
    private int type;
    private ImageView iv_unread_status;

    public PeekQuestionViewHolder(ViewGroup parent, int type) {
        super(parent, R.layout.item_mine_question);
        this.type = type;
        tv_title = (TextView) findView(R.id.tv_title);
        tv_days = (TextView) findView(R.id.tv_days);
        tv_prize = (TextView) findView(R.id.tv_prize);
        iv_unread_status = (ImageView) findView(R.id.iv_unread_status);
    }

    @Override
    public void setData(PeekBean peekBean) {

        tv_title.setText(peekBean.getTitle());
        // The prize is divided by 100 before the yuan unit is appended.
        tv_prize.setText(peekBean.getPrize() / 100 + "元");
        if (type == 1) {
            tv_days.setVisibility(View.VISIBLE);
            tv_days.setText(TimeFormater.durationTime(peekBean.getEndTime()));
        } else {
            // INVISIBLE rather than GONE keeps the row's layout space, and the old countdown text
            // stays set but unseen.
            tv_days.setVisibility(View.INVISIBLE);
        }

        if (peekBean.getNotReadNum() > 0) {
            iv_unread_status.setVisibility(View.VISIBLE);
        } else {
            iv_unread_status.setVisibility(View.GONE);
        }
    }
}
