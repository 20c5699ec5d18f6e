/*
 * Shows answers in a list where each row can be covered by a mask that a light strip sweeps
 * across. Holders are sized from a single measurement of the first row, and each holder builds its
 * own slide animation from the screen width and the light width. On bind, a row fills in the name,
 * the plain text of the answer HTML, the reply and praise counts with their icons, and the avatar.
 * The mask shows while isHidden is true unless the answer belongs to the stored user. The sweep
 * starts only for a position not yet recorded in sweptPositions.
 */
package cc.galbetro.zhishangquan_android.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.AnswerBean;
import cc.galbetro.zhishangquan_android.ui.activity.PersonInfoActivity;
import cc.galbetro.zhishangquan_android.util.common.DisplayUtils;
import cc.galbetro.zhishangquan_android.util.common.GlideUtils;
import cc.galbetro.zhishangquan_android.util.common.SPUtils;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Description: 回答列表的Adapter（有光圈效果）
 */

public class AnswerAdapter extends RecyclerArrayAdapter<AnswerBean> {

    /**
     * Read each time a row binds; setIsHidden does not refresh the list, so a change reaches only
     * rows bound afterwards.
     */
    private boolean isHidden = true;
    /**
     * Zero until the first holder is measured; from then on every row and mask take that height.
     */
    private int itemHeight;
    private ViewGroup.MarginLayoutParams layoutParams;
    /**
     * Width of the light strip in pixels, which also enters the mask width and its starting
     * offset.
     */
    private int lightWidth = 150;
    private int screenWidth;
    /**
     * Records positions whose sweep has already started so that rebinding does not replay it. The
     * sweptPositions is never cleared.
     */
    private Map<Integer, Boolean> sweptPositions = new HashMap<>();
    private int mPosition;

    /**
     * Read once in the constructor, with -1 when no value is stored; answers by this user never
     * show the mask.
     */
    private int userId;

    public AnswerAdapter(Activity context) {
        super(context);
        userId = (int) SPUtils.get(context, "userId", -1);
        screenWidth = DisplayUtils.getScreenWidthPixels(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        AnswerViewHolder holder = new AnswerViewHolder(parent);

        if (itemHeight == 0) {
            // measure(0, 0) passes unspecified specs, so the row reports its natural content
            // height.
            holder.ll_itemview.measure(0, 0);
            itemHeight = holder.ll_itemview.getMeasuredHeight();
        }
        holder.ll_itemview.getLayoutParams().height = itemHeight;

        // The mask gets the same height, so it covers the whole row.
        holder.maskLayout.getLayoutParams().height = itemHeight;

        return holder;

    }

    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    /**
     * A non-static inner holder, so it reads the adapter's sizes, userId, isHidden and
     * sweptPositions directly.
     */
    class AnswerViewHolder extends BaseViewHolder<AnswerBean> {

        private LinearLayout ll_itemview;  // 整个item的内容

        public ImageView iv_user_icon;  // 用户头像
        public TextView tv_username;   // 用户名称

        public TextView tv_title;  // 回答内容
        public TextView tv_replyNum;   // 回复人数
        public TextView tv_praiseCount;   // 点赞人数

        public ImageView iv_zan;  // 点赞图片
        public ImageView iv_replyNum;

        public ViewGroup maskLayout;  // 遮罩
        public ImageView leftIv;  // 左侧
        public ImageView lightIv; // 光

        public ImageView rightIv; // 右侧

        private TranslateAnimation anim; // 本行的扫光动画

        public AnswerViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_answer);
            ll_itemview = (LinearLayout) findView(R.id.ll_itemview);
            iv_user_icon = (ImageView) findView(R.id.iv_user_icon);
            tv_username = (TextView) findView(R.id.tv_username);
            tv_title = (TextView) findView(R.id.tv_title);

            tv_replyNum = (TextView) findView(R.id.tv_replyNum);
            tv_praiseCount = (TextView) findView(R.id.tv_praiseCount);
            iv_zan = (ImageView) findView(R.id.iv_zan);
            iv_replyNum = (ImageView) findView(R.id.iv_replyNum);

            maskLayout = (ViewGroup) findView(R.id.layout_mask);
            leftIv = (ImageView) findView(R.id.mask_img_left);
            lightIv = (ImageView) findView(R.id.mask_img_middle);
            rightIv = (ImageView) findView(R.id.mask_img_right);

            // Each side image is one screen wide, so the mask spans two screens plus the light.
            leftIv.getLayoutParams().width = screenWidth;
            rightIv.getLayoutParams().width = screenWidth;
            lightIv.getLayoutParams().width = lightWidth;

            // layoutParams is an adapter field that each new holder overwrites before use; anim
            // belongs to the holder, so each row runs its own sweep.
            layoutParams = (ViewGroup.MarginLayoutParams) maskLayout.getLayoutParams();
            layoutParams.width = screenWidth * 2 + lightWidth; // 光条默认已是左右边框的，此时将其置于左侧边框，给人一种没有光的感觉
            // With a 1080-pixel screen, the width is 2310 and leftMargin is -1230, so only the
            // last 1080 pixels of the mask start on screen.
            layoutParams.leftMargin = -(screenWidth + lightWidth);

            Animation.AnimationListener listener = new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {


                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };

            // Moves the mask right by the margin size, 1230 in the example above, over 6 seconds
            // with acceleration; fillAfter holds it at the end position.
            anim = new TranslateAnimation(0, Math.abs(layoutParams.leftMargin), 0, 0);
            anim.setDuration(6000);
            anim.setFillAfter(true);
            anim.setInterpolator(new AccelerateInterpolator());

            anim.setAnimationListener(listener);


        }

        @Override
        public void setData(final AnswerBean answerBean) {

            tv_username.setText(answerBean.getUserName());

            // Jsoup keeps only the body text, so both a null answer and HTML with no text show the
            // placeholder.
            if (answerBean.getAnswerDesc() != null) {
                Document document = Jsoup.parse(answerBean.getAnswerDesc());
                Element body = document.body();
                String answerContent = body.text();

                if (!TextUtils.isEmpty(answerContent)) {
                    tv_title.setText(answerContent);
                } else {
                    tv_title.setText("请点击查看详情内容");
                }

            } else {
                tv_title.setText("请点击查看详情内容");
            }

            tv_title.setVerticalScrollBarEnabled(false);

            tv_replyNum.setText(answerBean.getReplyNum() + "");

            // Only a positive unread count shows the unread icon.
            if (answerBean.getReplyUnreadNum() > 0) {
                iv_replyNum.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.message_unred));
            } else {
                iv_replyNum.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.ic_message));
            }

            tv_praiseCount.setText(answerBean.getPraiseCount() + "");

            // Only the value 1 counts as praised; any other value shows the plain icon.
            if (answerBean.getIsPraised() == 1) {
                iv_zan.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.reward1));
            } else {
                iv_zan.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.reward_no));
            }

            GlideUtils.loadHeaderImage(answerBean.getIcon(), getContext(), iv_user_icon);

            if (isHidden) {
                maskLayout.setVisibility(View.VISIBLE);
            } else {
                maskLayout.setVisibility(View.GONE);
            }

            // The user's own answers drop the mask even while isHidden is true, and userId must be
            // positive to match.
            if (userId > 0 && userId == answerBean.getUserId()) {
                maskLayout.setVisibility(View.GONE);
            }

            // The listener is set again on every bind, so a click uses the answer currently in
            // this holder.
            iv_user_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PersonInfoActivity.class);
                    intent.putExtra("userId", answerBean.getUserId());
                    intent.putExtra("userIcon", answerBean.getIcon());
                    getContext().startActivity(intent);
                }
            });

            // The check is keyed by mCurrentPosition, not by holder, so a recycled holder bound to
            // a new position sweeps again, while a position seen before stays still.
            if (maskLayout.getVisibility() == View.VISIBLE && !(sweptPositions.get(mCurrentPosition) != null && sweptPositions.get(mCurrentPosition))) {

                maskLayout.startAnimation(anim);

                sweptPositions.put(mCurrentPosition, true);
            }

        }

    }
}
