/*
 * Builds a title-less dialog on a transparent window with two choices. The stay button dismisses
 * it. The other button calls doConfirm on the registered listener and leaves dismissing to the
 * caller.
 */
package cc.galbetro.zhishangquan_android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import cc.galbetro.zhishangquan_android.R;

/**
 * 偷看了答案却还没打赏时，离开问题详情前的提示：“去打赏”留在本页，“离开”交给调用方
 */
public class BackDialog extends Dialog implements View.OnClickListener {
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doConfirm();
    }

    public BackDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_back);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.tv_back_stay).setOnClickListener(this);
        findViewById(R.id.tv_back_confirm).setOnClickListener(this);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void onClick(View v) {
        // Any other click comes from the confirm button, the only other view wired to this
        // listener; with no listener set, that click does nothing.
        if (v.getId() == R.id.tv_back_stay) {
            dismiss();
        } else if (clickListenerInterface != null) {
            clickListenerInterface.doConfirm();
        }
    }
}
