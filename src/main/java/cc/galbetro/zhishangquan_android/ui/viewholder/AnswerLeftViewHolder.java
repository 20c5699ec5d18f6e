/*
 * Binds an answer in the left-hand bubble layout: date, text, and the author's name and avatar,
 * with a tap on the avatar opening that author's profile. The constructor fixes isAnonymous and
 * type for the holder, and setData reads both to decide whether the author is hidden.
 */
package cc.galbetro.zhishangquan_android.ui.viewholder;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.AnswerBean;
import cc.galbetro.zhishangquan_android.ui.activity.PersonInfoActivity;
import cc.galbetro.zhishangquan_android.util.common.GlideUtils;
import cc.galbetro.zhishangquan_android.util.common.TimeFormater;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;

public class AnswerLeftViewHolder extends BaseViewHolder<AnswerBean> {
    private ImageView iv_user_icon;
    private TextView tv_username;
    private TextView tv_content;
    private TextView tv_date;
    /**
     * Together with type, decides whether authors are hidden. It is set once per holder, not per
     * answer.
     */
    private boolean isAnonymous;
    private int type;

    public AnswerLeftViewHolder(ViewGroup parent, boolean isAnonymous, int type) {
        super(parent, R.layout.item_answer_left);
        this.isAnonymous = isAnonymous;
        this.type = type;
        iv_user_icon = (ImageView) findView(R.id.iv_user_icon);
        tv_username = findView(R.id.tv_username);
        tv_content = findView(R.id.tv_content);
        tv_date = findView(R.id.tv_date);
    }

    @Override
    public void setData(final AnswerBean answerBean) {
        tv_date.setText(TimeFormater.formatWithDate(answerBean.getCreateTime()));
        tv_content.setText(answerBean.getAnswerDesc());
        // Only when type is 2 and isAnonymous is set is the author replaced by the 游客 label and
        // the default avatar. For example, type 2 with isAnonymous false still shows the real name
        // and icon.
        if (type == 2 && isAnonymous) {
            tv_username.setText("游客");
            iv_user_icon.setImageResource(R.mipmap.default_header);
        } else {
            tv_username.setText(answerBean.getUserName());
            GlideUtils.loadHeaderImage(answerBean.getIcon(), getContext(), iv_user_icon);
        }
        // The listener is set on every bind, so a recycled view opens the profile of the answer it
        // now shows.
        iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the negation of the hidden-author test above, so tapping a hidden
                // author's avatar does nothing.
                if (type != 2 || !isAnonymous) {
                    Intent intent = new Intent(getContext(), PersonInfoActivity.class);
                    intent.putExtra("userId", answerBean.getUserId());
                    intent.putExtra("userIcon", answerBean.getIcon());
                    getContext().startActivity(intent);
                }
            }
        });
    }
}
