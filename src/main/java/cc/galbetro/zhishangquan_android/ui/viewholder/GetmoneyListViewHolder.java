/*
 * Binds one withdrawal row. setData writes the amount and the creation time into the two text
 * views inflated from item_getmoney_list, overwriting both on every bind.
 */
package cc.galbetro.zhishangquan_android.ui.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.UserWithDrawBean;
import cc.galbetro.zhishangquan_android.util.common.NumberUtil;
import cc.galbetro.zhishangquan_android.util.common.TimeFormater;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;

/**
 * 提现列表
 */
public class GetmoneyListViewHolder extends BaseViewHolder<UserWithDrawBean> {
  private TextView tv_amount;
  private TextView tv_time;

  public GetmoneyListViewHolder(ViewGroup parent) {
    super(parent, R.layout.item_getmoney_list);
    tv_amount = findView(R.id.tv_amount);
    tv_time = findView(R.id.tv_time);
  }

  @Override
  public void setData(UserWithDrawBean userWithDrawBean) {
    // The raw amount goes through NumberUtil.roundWithtwo with a factor of 100 and is then wrapped
    // in the 金额…元 text. The time uses TimeFormater's line format.
    tv_amount.setText("金额" + NumberUtil.roundWithtwo(userWithDrawBean.getAmount(), 100) +
            "元");
    tv_time.setText(TimeFormater.formatWithLine(userWithDrawBean.getCreateTime()));
  }
}
