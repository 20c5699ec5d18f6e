/*
 * Lets the user bind a phone number with an SMS code. One click sends a code to the typed number
 * and starts a resend countdown on the code link; the other submits the number and code to the
 * server. On success the screen closes and a MobileBindEvent carrying the number is posted on
 * AppBus for other screens to pick up. The two handlers share nothing but the input fields.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.CommonApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.UserApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.MobileBindEvent;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.CountDownTimerUtils;
import cc.galbetro.zhishangquan_android.util.common.StringUtils;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

/**
 * 绑定手机号码
 */

public class BindMobileActivity extends BaseActivity {

    private EditText mBindMobile;
    private EditText mBindSmsCode;
    private Button mConfirm;
    private TextView mGetSmsCode;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bind_mobile;
    }

    /**
     * setListener dereferences mGetSmsCode and mConfirm, so it relies on these lookups having
     * already filled the fields.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        mBindMobile = (EditText) findView(R.id.et_bind_mobile);
        mBindSmsCode = (EditText) findView(R.id.et_bind_smscode);
        mConfirm = (Button) findView(R.id.bt_confirm);
        mGetSmsCode = (TextView) findView(R.id.tv_getSmsCode);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    private void initTitle() {
        new TitleBuilder(this)
                .setTitleText("绑定手机号码")
                .build();
    }

    @Override
    protected void setListener() {
        mGetSmsCode.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // Dispatches on the clicked view's id; any id other than the two registered in setListener
        // falls through and does nothing.
        switch (v.getId()) {
            case R.id.tv_getSmsCode:
                getSmsCode();
                break;
            case R.id.bt_confirm:
                bind();
                break;

        }
    }

    /**
     * Checks the number in order, empty first and then format, and shows only the first failing
     * message without making a network call.
     */
    private void getSmsCode() {
        final String mobile = mBindMobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(this, "请填写手机号", Toast.LENGTH_SHORT);
        } else if (!StringUtils.isMobileNO(mobile)) {
            ToastUtils.showToast(this, "手机号格式错误", Toast.LENGTH_SHORT);
        } else {
            // Runs for 60000 ms and ticks every 1000 ms, so 60 one-second ticks over a minute; it
            // starts before the request goes out and is final so the failure callback can reach
            // it.
            final CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mGetSmsCode, 60000, 1000);
            mCountDownTimerUtils.start();
            CommonApiImpl.getSmsBindMobile(this, mobile, new ResponseCallBack<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel responseModel) {
                    ToastUtils.showToast(mContext, "发送成功", Toast.LENGTH_SHORT);
                }

                @Override
                public void onFailure(ResponseModel responseModel) {
                    // Shows the server's exception text, then cancels the countdown and calls its
                    // finish step at once instead of waiting out the remaining seconds.
                    ToastUtils.showToast(mContext, responseModel.getException(), Toast.LENGTH_SHORT);
                    mCountDownTimerUtils.cancel();
                    mCountDownTimerUtils.onFinish();
                }
            });
        }
    }

    /**
     * Only checks that both fields are non-empty; the number's format is checked when a code is
     * requested, not here.
     */
    private void bind() {
        // Final because the success callback copies it into the posted event.
        final String mobile = mBindMobile.getText().toString();
        String smsCode = mBindSmsCode.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(this, "请填写手机号", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast(this, "请填写验证码", Toast.LENGTH_SHORT);
        } else {
            UserApiImpl.mobileBind(this, mobile, smsCode, new ResponseCallBack<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel responseModel) {
                    ToastUtils.showToast(mContext, "绑定成功", Toast.LENGTH_SHORT);
                    // finish() does not stop this callback, so the event below is still built and
                    // posted after the close is requested.
                    finish();
                    MobileBindEvent mobileBindEvent = new MobileBindEvent();
                    mobileBindEvent.setMobile(mobile);
                    AppBus.getInstance().post(mobileBindEvent);
                }

                @Override
                public void onFailure(ResponseModel responseModel) {
                    // On failure the screen stays open with the typed values kept, so the user can
                    // correct them and submit again.
                    ToastUtils.showToast(mContext, responseModel.getException(), Toast.LENGTH_SHORT);
                }
            });
        }
    }
}
