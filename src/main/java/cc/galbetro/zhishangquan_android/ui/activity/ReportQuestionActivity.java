/*
 * Collects free-text feedback: the user types into one box and presses the button, and non-empty
 * text is sent through UserApiImpl.feedBack. On success the box is cleared and a dialog confirms
 * the submission; confirming it only closes the dialog, so the screen stays open for more
 * feedback. On failure a fixed toast appears.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.UserApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;
import cc.galbetro.zhishangquan_android.widget.SuccessDialog;

public class ReportQuestionActivity extends BaseActivity {
    private EditText mContent;
    private Button mReport;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_report_question;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        mContent = (EditText) findView(R.id.et_content);
        mReport = (Button) findView(R.id.bt_report);
    }

    private void initTitle() {
        new TitleBuilder(this).setTitleText("问题反馈").build();
    }

    /**
     * This screen reads no intent extras and needs no input from its caller.
     */
    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mReport.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.bt_report:
                reportQuestion();
                break;
        }
    }

    /**
     * Sends the typed text as feedback. Empty text shows a toast and makes no request.
     */
    private void reportQuestion() {
        String content = mContent.getText().toString();
        // TextUtils.isEmpty is true only for null or "", so text made only of spaces, such as "
        // ", still passes and is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToastShort(this, "请输入内容");
        } else {
            UserApiImpl.feedBack(this, content, new ResponseCallBack<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel responseModel) {
                    // After clearing, a second tap with no new text hits the empty check instead
                    // of sending the same feedback again.
                    mContent.setText("");
                    final SuccessDialog dialog = new SuccessDialog(mContext, "提交成功", "我们会尽快解决您的问题", "");
                    dialog.setClicklistener(new SuccessDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            // Unlike the report screen, confirming here only dismisses the dialog
                            // and leaves the activity open without setting a result.
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onFailure(ResponseModel responseModel) {
                    // The failure toast is a fixed message and does not use the contents of the
                    // response.
                    ToastUtils.showToastShort(mContext, "反馈失败");
                }
            });
        }
    }
}
