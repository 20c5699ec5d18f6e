/*
 * Binds one income entry from UserFundflowBean into the item_message layout. It shows an icon
 * chosen by business type, the entry's detail as the title, a day-time stamp and the earned
 * amount. Every view is written on each bind, so nothing from a previously shown entry remains in
 * a recycled row.
 */
package cc.galbetro.zhishangquan_android.ui.viewholder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.UserFundflowBean;
import cc.galbetro.zhishangquan_android.util.common.NumberUtil;
import cc.galbetro.zhishangquan_android.util.common.TimeFormater;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;

public class IncomeListViewHolder extends BaseViewHolder<UserFundflowBean> {
    private ImageView iv_type_icon;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_contents;

    public IncomeListViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_message);
        iv_type_icon = findView(R.id.iv_type_icon);
        tv_title = findView(R.id.tv_title);
        tv_time = findView(R.id.tv_time);
        tv_contents = findView(R.id.tv_contents);
    }

    @Override
    public void setData(final UserFundflowBean userFundflowBean) {
        // Business types 2 and 3 have their own icons. Any other type gets the layout's icon back,
        // so a recycled view does not keep the icon it showed before.
        if (userFundflowBean.getBusinessType() == 2) {
            iv_type_icon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.reward_message));
        } else if (userFundflowBean.getBusinessType() == 3) {
            iv_type_icon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.see));
        } else {
            iv_type_icon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.system_message));
        }
        // The title is the entry's own detail text, not a fixed label per type.
        tv_title.setText(userFundflowBean.getDetail());
        tv_time.setText(TimeFormater.formatDayTime(userFundflowBean.getCreateTime()));
        // The amount is passed through NumberUtil.roundWithtwo with factor 100 and shown with a
        // leading plus sign inside the 收益…元 text.
        tv_contents.setText("收益 +" + NumberUtil.roundWithtwo(userFundflowBean.getAmount(), 100) + " 元");
    }
}
