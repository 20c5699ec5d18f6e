/*
 * Holds a confirm/cancel dialog whose views are built in onCreate, the first time it is shown,
 * from the title and content stored by the constructor. The content line appears only when that
 * text is non-empty.
 */
package cc.galbetro.zhishangquan_android.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;

/**
 * A question with "确定" and "取消" and an optional smaller line under it. The buttons only report
 * to the listener; callers dismiss the dialog themselves.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private String mTitle;
    private String mContent;
    private ClickListenerInterface mClickListener;

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    public ConfirmDialog(Context context, String title) {
        // Passes empty content, which keeps the second line hidden.
        this(context, title, "");
    }

    public ConfirmDialog(Context context, String title, String content) {
        super(context);
        mTitle = title;
        mContent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, hence this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.tv_title)).setText(mTitle);
        // Null or empty content leaves tv_content at its layout visibility.
        if (!TextUtils.isEmpty(mContent)) {
            TextView content = (TextView) findViewById(R.id.tv_content);
            content.setText(mContent);
            content.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void setClicklistener(ClickListenerInterface clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener neither button does anything and the dialog stays open.
        if (mClickListener == null) {
            return;
        }
        if (v.getId() == R.id.btn_confirm) {
            mClickListener.doConfirm();
        } else {
            // Any click other than the confirm button counts as cancel.
            mClickListener.doCancel();
        }
    }
}
