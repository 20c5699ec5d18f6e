/*
 * Fills a search-result row from a QuestionBean with the title, the prize in yuan and the
 * remaining time. An empty countdown hides the time view but keeps its space. Its text is cleared
 * so that no countdown from an earlier result lingers.
 */
package cc.galbetro.zhishangquan_android.ui.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.util.common.TimeFormater;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;

public class SearchQuestionViewHolder extends BaseViewHolder<QuestionBean> {

    private TextView tv_title;
    private TextView tv_days;
    private TextView tv_prize;

    public SearchQuestionViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_search_question);
        tv_title = (TextView) findView(R.id.tv_title);
        tv_days = (TextView) findView(R.id.tv_days);
        tv_prize = (TextView) findView(R.id.tv_prize);
    }


    @Override
    public void setData(QuestionBean resultBean) {
        tv_title.setText(resultBean.getTitle());
        // The prize is divided by 100 before the yuan unit is appended.
        tv_prize.setText(resultBean.getPrize() / 100 + "元");
        // endTime is parsed without a null check, so it must be a numeric string; null or other
        // text makes Long.parseLong throw NumberFormatException.
        String duration = TimeFormater.durationTime(Long.parseLong(resultBean.getEndTime()));
        if (!TextUtils.isEmpty(duration)) {
            tv_days.setVisibility(View.VISIBLE);
            tv_days.setText(duration);
        } else {
            tv_days.setVisibility(View.INVISIBLE);
            tv_days.setText("");
        }

    }
}
