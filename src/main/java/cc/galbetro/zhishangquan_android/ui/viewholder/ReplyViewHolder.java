/*
 * Fills a reply row from a ReplyBean with the author name and avatar, the reply text with an
 * optional reply-to name, and the creation time. Whether the question is anonymous, and who asked
 * it, are fixed per holder at construction. When both match, the asker's identity is masked in the
 * name, in the reply-to prefix and on an avatar tap.
 */
package cc.galbetro.zhishangquan_android.ui.viewholder;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.ReplyBean;
import cc.galbetro.zhishangquan_android.ui.activity.PersonInfoActivity;
import cc.galbetro.zhishangquan_android.util.common.GlideUtils;
import cc.galbetro.zhishangquan_android.util.common.TimeFormater;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;

public class ReplyViewHolder extends BaseViewHolder<ReplyBean> {

    private TextView tv_username;
    private TextView tv_title;
    private TextView tv_time;
    private ImageView iv_user_icon;
    private boolean isAnonymous;
    private int questionUserId;

    public ReplyViewHolder(ViewGroup parent, boolean isAnonymous, int questionUserId) {
        super(parent, R.layout.item_reply);
        this.isAnonymous = isAnonymous;
        this.questionUserId = questionUserId;
        iv_user_icon = (ImageView) findView(R.id.iv_user_icon);
        tv_username = (TextView) findView(R.id.tv_username);
        tv_title = (TextView) findView(R.id.tv_title);
        tv_time = (TextView) findView(R.id.tv_time);

    }

    @Override
    public void setData(final ReplyBean replyBean) {
        // Masking needs both an anonymous question and a reply written by the question's author;
        // any other author shows name and avatar as usual.
        if (replyBean.getUserId() == questionUserId && isAnonymous) {
            tv_username.setText("匿名");
            iv_user_icon.setImageResource(R.mipmap.default_header);
        } else {
            tv_username.setText(replyBean.getUserName());
            GlideUtils.loadHeaderImage(replyBean.getUserIcon(), getContext(), iv_user_icon);
        }

        // A null reply-to name gives the bare content. Otherwise the text reads as a reply to that
        // name, masked when the target is the anonymous asker.
        if (replyBean.getReplyUserName() != null) {
            if (replyBean.getReplyUserId() == questionUserId && isAnonymous) {
                tv_title.setText("回复" + "匿名" + ":" + replyBean.getContent());
            } else {
                tv_title.setText("回复" + replyBean.getReplyUserName() + ":" + replyBean.getContent());
            }
        } else {
            tv_title.setText(replyBean.getContent());
        }

        tv_time.setText(TimeFormater.formatWithLine(replyBean.getCreateTime()));

        iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the masking test above, so a tap on the masked asker's avatar does
                // nothing. The listener is replaced on each bind so that it captures the current
                // reply.
                if (!(replyBean.getUserId() == questionUserId && isAnonymous)) {
                    Intent intent = new Intent(getContext(), PersonInfoActivity.class);
                    intent.putExtra("userId", replyBean.getUserId());
                    intent.putExtra("userIcon",replyBean.getUserIcon());
                    getContext().startActivity(intent);
                }

            }
        });
    }

}
