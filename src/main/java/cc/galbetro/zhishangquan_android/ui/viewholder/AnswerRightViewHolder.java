/*
 * Binds an answer in the right-hand bubble layout. It always shows the author's name and avatar,
 * with no anonymous case, unlike the left-hand holder. A tap on the avatar opens
 * PersonInfoActivity with the author's user id and icon.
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

public class AnswerRightViewHolder extends BaseViewHolder<AnswerBean> {
    private ImageView iv_user_icon;
    private TextView tv_username;
    private TextView tv_content;
    private TextView tv_date;

    public AnswerRightViewHolder(ViewGroup parent) {
        // Inflates item_answer_rigth. The four views it needs are looked up once here and reused
        // on every bind.
        super(parent, R.layout.item_answer_rigth);
        iv_user_icon = (ImageView) findView(R.id.iv_user_icon);
        tv_username = findView(R.id.tv_username);
        tv_content = findView(R.id.tv_content);
        tv_date = findView(R.id.tv_date);
    }

    @Override
    public void setData(final AnswerBean answerBean) {
        tv_username.setText(answerBean.getUserName());
        tv_date.setText(TimeFormater.formatWithDate(answerBean.getCreateTime()));
        tv_content.setText(answerBean.getAnswerDesc());
        GlideUtils.loadHeaderImage(answerBean.getIcon(), getContext(), iv_user_icon);
        // Replaced on each bind so the click follows the answer currently in this recycled row.
        // The bean is final so the listener can capture it.
        iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PersonInfoActivity.class);
                intent.putExtra("userId", answerBean.getUserId());
                intent.putExtra("userIcon", answerBean.getIcon());
                getContext().startActivity(intent);
            }
        });
    }
}
