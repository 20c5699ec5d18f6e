/*
 * Lets the user report an item by choosing one of seven reasons and optionally adding detail text.
 * The id and type of the reported item come from the starting intent. The radio group listener
 * stores the chosen reason as 1 to 7, and the report button reads that field and refuses to send
 * while it is still below 1. On success a confirmation dialog appears, and its confirm button sets
 * RESULT_OK and finishes, so a caller that started this screen for a result can react. Cancel
 * finishes without setting a result.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.QuestionApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.ReportBean;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;
import cc.galbetro.zhishangquan_android.widget.SuccessDialog;

public class ReportActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    //被举报对象id
    public static final String REPORTID = "reportId";
    //问题或者评论
    public static final String TYPE = "type";
    //原因
    private int reason;
    /**
     * Id of the reported item, read from the REPORTID extra; it is -1 when the caller omits the
     * extra, and it is forwarded unchanged in the request.
     */
    private int reportId;
    private EditText mContent;
    private TextView mReport;
    private RadioGroup mRgReason;
    private TextView mCancle;
    /**
     * Read from the TYPE extra, with -1 when absent, and copied unchanged into the ReportBean.
     */
    private int type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_report;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        mContent = (EditText) findView(R.id.et_content);
        mReport = (TextView) findView(R.id.tv_report);
        mRgReason = (RadioGroup) findView(R.id.rg_reason);
        mCancle = (TextView) findView(R.id.tv_cancle);
    }

    private void initTitle() {
        new TitleBuilder(this).setTitleText("举报原因").build();
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // Both extras fall back to -1, and reportQuestion sends whatever value is held here.
        reportId = getIntent().getIntExtra(REPORTID, -1);
        type = getIntent().getIntExtra(TYPE, -1);
    }

    @Override
    protected void setListener() {
        // Both text buttons end up in onViewClick, which tells them apart by view id.
        mReport.setOnClickListener(this);
        mRgReason.setOnCheckedChangeListener(this);
        mCancle.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.tv_report:
                reportQuestion();
                break;
        }
    }


    /**
     * Builds a ReportBean from the detail text, reason, item id and type, then posts it through
     * QuestionApiImpl.report; the detail text may be empty, and only the reason is required.
     */
    private void reportQuestion() {
        String content = mContent.getText().toString();
        // reason stays at its default of 0 until a radio button is checked, so a value below 1
        // means no reason has been chosen yet and no request is made.
        if (reason < 1) {
            ToastUtils.showToastShort(this, "请选择举报原因");
        } else {
            ReportBean bean = new ReportBean();
            bean.setDetail(content);
            bean.setReason(reason);
            bean.setReportedId(reportId);
            bean.setType(type);
            QuestionApiImpl.report(this, bean, new ResponseCallBack<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel responseModel) {
                    // Clearing the box leaves the screen empty behind the dialog; the chosen
                    // reason is kept.
                    mContent.setText("");
                    final SuccessDialog dialog = new SuccessDialog(mContext);
                    dialog.setClicklistener(new SuccessDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            dialog.dismiss();
                            // The result is set only after the user confirms the dialog, just
                            // before the activity closes.
                            setResult(RESULT_OK);
                            finish();
                        }

                    });
                    dialog.show();
                }

                @Override
                public void onFailure(ResponseModel responseModel) {
                    // Shows the exception text carried by the failed response as it is.
                    ToastUtils.showToastShort(mContext, responseModel.getException());
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio button id to its reason number; for example, checking rb_reason3 sets
        // reason to 3, which passes the check in reportQuestion. Any other id leaves reason
        // unchanged.
        switch (checkedId) {
            case R.id.rb_reason1:
                reason = 1;
                break;
            case R.id.rb_reason2:
                reason = 2;
                break;
            case R.id.rb_reason3:
                reason = 3;
                break;
            case R.id.rb_reason4:
                reason = 4;
                break;
            case R.id.rb_reason5:
                reason = 5;
                break;
            case R.id.rb_reason6:
                reason = 6;
                break;
            case R.id.rb_reason7:
                reason = 7;
                break;
        }
    }
}
