/*
 * Binds one ranked-user list row and lets the user follow that person from it. The constructor
 * inflates the row and caches its views, and setData, run on each bind, fills the text, profit,
 * follow-button state and avatar from a TopUserBean. Clicking the button sends
 * FansApiImpl.createMaster unless the button already shows the followed label, and the success
 * callback marks the bean as followed. The button's tag holds the currently bound bean, so that
 * callback can check whether the recycled row still shows the same user before changing the
 * button.
 */
package cc.galbetro.zhishangquan_android.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.FansApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.response.TopUserBean;
import cc.galbetro.zhishangquan_android.util.common.NumberUtil;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

import com.bumptech.glide.Glide;
import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;

public class TopUserViewHolder extends BaseViewHolder<TopUserBean> {

    private TextView tv_introduction;
    private ImageView iv_user_icon;
    private TextView tv_focus;
    private TextView tv_username;
    private TextView tv_profit;

    /**
     * The view lookups run once per holder, while setData runs again for each item this recycled
     * row shows.
     */
    public TopUserViewHolder(ViewGroup parent) {

        super(parent, R.layout.item_user_top);

        tv_introduction = (TextView) findView(R.id.tv_introduction);
        iv_user_icon = (ImageView) findView(R.id.iv_user_icon);
        tv_focus = (TextView) findView(R.id.tv_focus);
        tv_username = (TextView) findView(R.id.tv_username);
        tv_profit = (TextView) findView(R.id.tv_profit);

    }


    @Override
    public void setData(final TopUserBean topUserBean) {

        tv_introduction.setText(topUserBean.getIntroduction());
        tv_username.setText(topUserBean.getUserName());

        // A negative profit skips this whole block, so tv_profit gets no new text in this bind.
        if(topUserBean.getProfit() >= 0){
            // The two-argument int overload of roundWithtwo divides by 100, so 123456 becomes
            // "1234.56", and the parsed double then picks the display tier below.
            String profitStr = NumberUtil.roundWithtwo(topUserBean.getProfit(), 100);
            double profitDou = Double.parseDouble(profitStr);

            // Above 1000 and below 100000 shows whole units, so 1234.56 becomes "¥1235". From
            // 100000 up shows ten-thousands with 万, so 150000 becomes "¥15万". Up to 1000 keeps at
            // most two decimals, such as "¥500" or "¥12.5".
            if (1000 < profitDou  && profitDou < 100000) {
                tv_profit.setText("¥"+Math.round(profitDou));
            }else if (profitDou >= 100000) {
                tv_profit.setText("¥"+Math.round(profitDou /10000)+"万");
            }else{
                tv_profit.setText("¥"+ NumberUtil.roundWithtwo(topUserBean.getProfit(), 100));
            }
        }

        // Only 0 counts as not followed; any other value shows the followed label on the yellow
        // background.
        if(topUserBean.getIsFocus() == 0 ){
            tv_focus.setText("  关注  ");
            tv_focus.setBackgroundResource(R.drawable.selector_bg_red_radius_big);
        }else{
            tv_focus.setText("已关注");
            tv_focus.setBackgroundResource(R.drawable.selector_bg_yellow_radius_big);
        }

        Glide.with(getContext()).load(topUserBean.getIcon()).placeholder(R.mipmap.default_header).into(iv_user_icon);

        // Each rebind replaces this tag, so a late callback can compare the tag with the bean its
        // request was made for.
        tv_focus.setTag(topUserBean);
        tv_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The visible label decides whether a request is sent, not the bean's isFocus
                // value.
                if (!"已关注".equals(tv_focus.getText().toString())) {

                    FansApiImpl.createMaster(getContext(), topUserBean.getUserId(), new ResponseCallBack<ResponseModel>() {
                        @Override
                        public void onSuccess(ResponseModel responseModel) {

                            ToastUtils.showToastShort(getContext(), "关注成功");

                            // Updating the bean keeps the followed state when this row is rebound
                            // after scrolling; the button changes only while it still shows this
                            // user.
                            topUserBean.setIsFocus(1);
                            if (tv_focus.getTag() == topUserBean) {
                                tv_focus.setText("已关注");
                                tv_focus.setBackgroundResource(R.drawable.selector_bg_yellow_radius_big);
                            }

                        }

                        @Override
                        public void onFailure(ResponseModel responseModel) {

                            // The toast text is the response's getException value.
                            ToastUtils.showToastShort(getContext(), responseModel.getException());

                        }
                    });

                }

            }
        });

    }

}
