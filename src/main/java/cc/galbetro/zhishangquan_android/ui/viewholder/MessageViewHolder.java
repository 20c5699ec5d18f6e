/*
 * Binds one notification row: an icon picked from the message type, an unread dot, the title, a
 * formatted creation time and a body line. Reward messages (type 5) show the profit amount in red
 * in place of the text body. Every other type shows the contents in black.
 */
package cc.galbetro.zhishangquan_android.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.MessageBean;
import cc.galbetro.zhishangquan_android.util.common.NumberUtil;
import cc.galbetro.zhishangquan_android.util.common.TimeFormater;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;

public class MessageViewHolder extends BaseViewHolder<MessageBean> {

    private ImageView iv_type_icon;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_contents;
    private ImageView iv_unread_status;

    public MessageViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_message);
        iv_type_icon = findView(R.id.iv_type_icon);
        tv_title = findView(R.id.tv_title);
        tv_time = findView(R.id.tv_time);
        tv_contents = findView(R.id.tv_contents);
        iv_unread_status = findView(R.id.iv_unread_status);
    }

    @Override
    public void setData(MessageBean data) {
        // Types 3 and 4 share one icon, as do 7 and 8. A type outside 1 to 8 sets no icon in this
        // method.
        if(data.getType() ==1){
            iv_type_icon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.answer2));
        }else if(data.getType() ==2){
            iv_type_icon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.see));
        }else if(data.getType() ==3){
            iv_type_icon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.ask));
        }else if(data.getType() ==4){
            iv_type_icon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.ask));
        }else if(data.getType() ==5){
            iv_type_icon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.reward_message));
        }else if(data.getType() ==6){
            iv_type_icon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.heart_message));
        }else if(data.getType() ==7){
            iv_type_icon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.system_message));
        }else if(data.getType() ==8){
            iv_type_icon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.system_message));
        }
        // A status of 1 marks the message unread. INVISIBLE rather than GONE keeps the dot's
        // space, so read and unread rows line up the same.
        if(data.getStatus()==1 ){
            iv_unread_status.setVisibility(View.VISIBLE);
        }else {
            iv_unread_status.setVisibility(View.INVISIBLE);
        }
        tv_title.setText(data.getTitle());
        tv_time.setText(TimeFormater.formatDayTime(data.getCreateTime()));
        // Both branches set the text colour as well as the text. A recycled row that showed a
        // reward in red is therefore returned to black for an ordinary message.
        if(data.getType() == 5){
            tv_contents.setText("收益 +"+ NumberUtil.roundWithtwo(data.getProfit() ,100) +" 元");
            tv_contents.setTextColor(getContext().getResources().getColor(R.color.text_red));
        }else {
            tv_contents.setText(data.getContents());
            tv_contents.setTextColor(getContext().getResources().getColor(R.color.text_black));
        }
    }
}
