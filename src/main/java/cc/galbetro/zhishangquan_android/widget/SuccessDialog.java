/*
 * Builds a tip dialog with a title, optional content and one button whose text defaults to 确定. All
 * views are set in the constructor, so the texts are fixed once it is created. A click only calls
 * doConfirm on the current listener, which must dismiss the dialog itself.
 */
package cc.galbetro.zhishangquan_android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;

/**
 * 操作成功提示框：标题、说明和一个确认按钮
 */
public class SuccessDialog extends Dialog {
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doConfirm();
    }

    public SuccessDialog(Context context) {
        // Default form: title 操作成功, no content line and the default button text.
        this(context, "操作成功", "", "");
    }

    /**
     * @param confirmText 按钮文字，空串时为“确定”
     */
    public SuccessDialog(Context context, String title, String content, String confirmText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.tv_tip_title)).setText(title);
        TextView tvContent = (TextView) findViewById(R.id.tv_tip_content);
        tvContent.setText(content);
        // Null or empty content removes the line with GONE.
        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        TextView tvConfirm = (TextView) findViewById(R.id.tv_tip_confirm);
        tvConfirm.setText(TextUtils.isEmpty(confirmText) ? "确定" : confirmText);
        // The field is read at click time, so setClicklistener may be called after construction.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doConfirm();
                }
            }
        });
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
