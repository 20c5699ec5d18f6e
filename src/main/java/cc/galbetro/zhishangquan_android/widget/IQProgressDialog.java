/*
 * Holds a title-less loading dialog on a transparent window, with a spinner image and an optional
 * message. Callers set the message and pass in the animation that turns the image.
 */
package cc.galbetro.zhishangquan_android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;

/**
 * 加载框：一张转圈的图片，下面可带一行提示文字
 */
public class IQProgressDialog extends Dialog {
    private ImageView mProgressImg;
    private TextView mMessage;

    public IQProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both views are kept after setContentView, so later calls need no lookups.
        mProgressImg = (ImageView) findViewById(R.id.iv_progress);
        mMessage = (TextView) findViewById(R.id.tv_progress_message);
    }

    /**
     * 提示文字，空串只显示转圈图片
     */
    public void setMessage(String message) {
        mMessage.setText(message);
        // Null or empty text hides the line and non-empty text shows it again, so one dialog can
        // be reused with different messages.
        mMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * 让转圈图片执行动画（调用方在 onShow 里传入无限旋转动画）
     */
    public void startAnimation(Animation animation) {
        mProgressImg.startAnimation(animation);
    }
}
