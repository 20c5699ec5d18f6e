/*
 * Resets a forgotten password in two steps on one screen: request an SMS code for a phone number,
 * then submit the number, the code and a new password. Requesting a code starts a one-minute
 * countdown on the code link, and that countdown is cut short if sending fails. Both server calls
 * report only through toasts, with fixed messages rather than the server's error text. The screen
 * stays open after a successful reset.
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
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.CountDownTimerUtils;
import cc.galbetro.zhishangquan_android.util.common.StringUtils;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

/**
 * 找回密码
 */
public class FindPwdActivity extends BaseActivity {

    private EditText mFindMobile;
    private EditText mFindSmsCode;
    private EditText mFindPwd;
    private Button mConfirm;
    private TextView mGetSmsCode;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_find_pwd;
    }

    /**
     * setListener dereferences mGetSmsCode and mConfirm, so these lookups must have filled the
     * fields first.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        mFindMobile = (EditText) findView(R.id.et_find_mobile);
        mFindSmsCode = (EditText) findView(R.id.et_find_smscode);
        mFindPwd = (EditText) findView(R.id.et_find_pwd);
        mConfirm = (Button) findView(R.id.bt_confirm);
        mGetSmsCode = (TextView) findView(R.id.tv_getSmsCode);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    private void initTitle() {
        new TitleBuilder(this)
                .setTitleText("重置设定密码")
                .build();
    }

    @Override
    protected void setListener() {
        mGetSmsCode.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // Routes by view id; clicks on any other view are ignored.
        switch (v.getId()) {
            case R.id.tv_getSmsCode:
                getSmsCode();
                break;
            case R.id.bt_confirm:
                reset();
                break;

        }
    }


    /**
     * Empty and malformed numbers are rejected with a toast before any countdown starts or request
     * is sent.
     */
    private void getSmsCode() {
        final String mobile = mFindMobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(this, "请填写手机号", Toast.LENGTH_SHORT);
        } else if (!StringUtils.isMobileNO(mobile)) {
            ToastUtils.showToast(this, "手机号格式错误", Toast.LENGTH_SHORT);
        } else {
            // 60000 ms ticking every 1000 ms gives 60 one-second ticks; the timer is final so the
            // failure callback can stop it.
            final CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mGetSmsCode, 60000, 1000);
            mCountDownTimerUtils.start();
            CommonApiImpl.getSmsReset(this, mobile, new ResponseCallBack<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel responseModel) {
                    ToastUtils.showToast(FindPwdActivity.this, "发送成功", Toast.LENGTH_SHORT);
                }

                @Override
                public void onFailure(ResponseModel responseModel) {
                    // The countdown is cancelled and finished so a new code can be asked for, and
                    // a fixed failure message is shown instead of the server's text.
                    ToastUtils.showToast(FindPwdActivity.this, "发送失败", Toast.LENGTH_SHORT);
                    mCountDownTimerUtils.cancel();
                    mCountDownTimerUtils.onFinish();
                }
            });
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure, so one message shows per tap; for
     * example, an empty code together with an empty password reports only the code. The number's
     * format is checked again here because a reset can be submitted without requesting a code on
     * this screen.
     */
    private void reset() {
        String mobile = mFindMobile.getText().toString();
        String smsCode = mFindSmsCode.getText().toString();
        // The password is read as typed, with no confirmation field, and passed straight to
        // UserApiImpl.reset once isTruePwd accepts it.
        String pwd = mFindPwd.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(this, "请填写手机号", Toast.LENGTH_SHORT);
        } else if (!StringUtils.isMobileNO(mobile)) {
            ToastUtils.showToast(this, "手机号格式错误", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast(this, "请填写验证码", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(this, "请填写密码", Toast.LENGTH_SHORT);
        } else if (!StringUtils.isTruePwd(pwd)) {
            // The rule itself lives in StringUtils.isTruePwd; this text only describes it to the
            // user, so the two must be changed together.
            ToastUtils.showToast(this, "密码由6-16位数字字母组成", Toast.LENGTH_SHORT);
        } else {
            // Unlike in getSmsCode, no countdown is involved, and neither callback reads mobile,
            // so it need not be final.
            UserApiImpl.reset(this, mobile, smsCode, pwd, new ResponseCallBack<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel responseModel) {
                    // Only a toast is shown on success; the activity does not finish, so the user
                    // leaves it themselves.
                    ToastUtils.showToast(FindPwdActivity.this, "重置成功", Toast.LENGTH_SHORT);
                }

                @Override
                public void onFailure(ResponseModel responseModel) {
                    // Any failure, whether a wrong code or a server error, produces the same fixed
                    // message, and the fields keep their values for another attempt.
                    ToastUtils.showToast(FindPwdActivity.this, "重置失败", Toast.LENGTH_SHORT);
                }
            });
        }
    }
}
