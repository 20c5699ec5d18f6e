/*
 * Builds a bottom share sheet: the window is transparent, pinned to the bottom and stretched to
 * full width. The title and description lines show only when non-empty. Each platform button and
 * cancel is routed by view ID to its own listener method. The dialog never dismisses itself; the
 * listener decides what each choice does.
 */
package cc.galbetro.zhishangquan_android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;

/**
 * 底部分享框：标题（可空）、分享文案和各分享平台按钮
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void shareWeChat();

        void shareMoments();

        void shareWeiBo();

        void shareQQZone();

        void shareCancle();
    }

    public ShareDialog(Context context, String title, String desc) {
        super(context);
        // The no-title request has to precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Gravity and layout are set on the dialog's own window after its content; MATCH_PARENT
        // width lets the sheet span the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setText(R.id.tv_share_title, title);
        setText(R.id.tv_share_desc, desc);
        findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        findViewById(R.id.tv_share_moments).setOnClickListener(this);
        findViewById(R.id.tv_share_weibo).setOnClickListener(this);
        findViewById(R.id.tv_share_qzone).setOnClickListener(this);
        findViewById(R.id.tv_share_cancle).setOnClickListener(this);
    }

    /**
     * Used for both title and description: null or empty text hides the line with GONE so it takes
     * no space.
     */
    private void setText(int id, String text) {
        TextView textView = (TextView) findViewById(id);
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void onClick(View v) {
        // Taps before setClicklistener are ignored.
        if (clickListenerInterface == null) {
            return;
        }
        // Only the five buttons wired in the constructor reach here, and each maps to exactly one
        // listener method.
        switch (v.getId()) {
            case R.id.tv_share_wechat:
                clickListenerInterface.shareWeChat();
                break;
            case R.id.tv_share_moments:
                clickListenerInterface.shareMoments();
                break;
            case R.id.tv_share_weibo:
                clickListenerInterface.shareWeiBo();
                break;
            case R.id.tv_share_qzone:
                clickListenerInterface.shareQQZone();
                break;
            case R.id.tv_share_cancle:
                clickListenerInterface.shareCancle();
                break;
        }
    }
}
