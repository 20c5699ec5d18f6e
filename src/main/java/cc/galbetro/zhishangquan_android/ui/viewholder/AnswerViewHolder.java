/*
 * Binds an answer card: name, HTML answer text in a WebView, reply and like counts, liked state
 * and avatar, plus an optional mask that slides down over the card. The public showPart and
 * distance fields are read inside setData, so they must be set before a bind for that bind to use
 * them.
 */
package cc.galbetro.zhishangquan_android.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.AnswerBean;

import com.bumptech.glide.Glide;
import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;

public class AnswerViewHolder extends BaseViewHolder<AnswerBean> {
    public ImageView iv_user_icon;
    public TextView tv_username;
    public WebView tv_title;
    public TextView tv_replyNum;
    public TextView tv_praiseCount;
    public ImageView iv_zan;
    public View item_mask;
    /**
     * When true, the next bind shows the mask and animates it down by distance.
     */
    public boolean showPart = false;
    /**
     * Vertical end offset, in pixels, of the mask animation.
     */
    public int distance;

    public AnswerViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_answer);
        iv_user_icon = (ImageView) findView(R.id.iv_user_icon);
        tv_username = findView(R.id.tv_username);
        tv_title = findView(R.id.tv_title);
        tv_replyNum = findView(R.id.tv_replyNum);
        tv_praiseCount = findView(R.id.tv_praiseCount);
        iv_zan = (ImageView) findView(R.id.iv_zan);
        item_mask = findView(R.id.layout_mask);
    }

    @Override
    public void setData(AnswerBean answerBean) {
        tv_username.setText(answerBean.getUserName());
        // Renders the answer text as HTML in the WebView with a null base URL.
        tv_title.loadDataWithBaseURL(null, answerBean.getAnswerDesc(), "text/html", "utf-8", null);
        // Appending an empty string turns the counts into text, because passing an int to setText
        // would be read as a string resource id.
        tv_replyNum.setText(answerBean.getReplyNum() + "");
        tv_praiseCount.setText(answerBean.getPraiseCount() + "");
        // Only 1 counts as liked; any other value shows the unliked icon.
        if (answerBean.getIsPraised() == 1) {
            iv_zan.setBackgroundDrawable(getContext().getResources().getDrawable(R.mipmap.zan));
        } else {
            iv_zan.setBackgroundDrawable(getContext().getResources().getDrawable(R.mipmap.no_zan));
        }
        Glide.with(getContext()).load(answerBean.getIcon()).placeholder(R.mipmap.default_header).into(iv_user_icon);
        if (showPart) {
            item_mask.setVisibility(View.VISIBLE);
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, distance);
            animation.setDuration(600);
            // setFillAfter keeps the mask at its end offset after the 600 ms slide. For example,
            // distance 200 leaves it 200 pixels below its start.
            animation.setFillAfter(true);
            animation.setInterpolator(new AccelerateInterpolator());
            item_mask.startAnimation(animation);
        } else {
            item_mask.setVisibility(View.GONE);
            // Clearing the animation matters for recycled rows, which may still hold the moved
            // mask from an earlier bind.
            item_mask.clearAnimation();
        }
    }
}
