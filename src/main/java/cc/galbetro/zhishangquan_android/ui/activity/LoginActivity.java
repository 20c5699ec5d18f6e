/*
 * Lets a user sign in with mobile and password, register with mobile, SMS code and password, or
 * sign in through WeChat or QQ authorization. All of this happens on one screen that slides
 * between a login panel and a register panel. The isLogin flag decides which panel is shown and
 * whether the shared button calls login() or register(). Platform authorization callbacks store
 * the token (and openid or uid) in fields, then post a message to mHandler, which starts the
 * matching server login. Every server login that succeeds ends in loginForSuccess, which stores
 * the user and token, updates the API header, notifies other screens over AppBus and closes the
 * screen.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.CommonApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.UserApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.response.UserBean;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.AskFragmentClearEvent;
import cc.galbetro.zhishangquan_android.event.MineRefresh;
import cc.galbetro.zhishangquan_android.event.QuestionDetilRefresh;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.CountDownTimerUtils;
import cc.galbetro.zhishangquan_android.util.common.DisplayUtils;
import cc.galbetro.zhishangquan_android.util.common.SPUtils;
import cc.galbetro.zhishangquan_android.util.common.StringUtils;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;
import cc.galbetro.zhishangquan_android.util.net.RetrofitClient;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends BaseActivity {

    private ImageView mChat;
    private ImageView mQQ;
    private ImageView mSina;
    private TextView mToLogin;
    private TextView mToReg;
    private LinearLayout mLoginContent;
    private LinearLayout mRegContent;
    private Button mLoginReg;
    private TextView mGetValCode;
    private EditText mLoginMobile;
    private EditText mLoginPwd;
    /**
     * Set by the WeChat listener's onComplete from the platform database, and read by
     * loginByWeixin after the handler hop.
     */
    private String mOpenId;
    /**
     * Access token from the latest platform authorization. Each listener overwrites it, so it
     * holds the value from whichever callback came last.
     */
    private String mToken;
    private String mUid; //微博ID
    private LinearLayout mOtherLogin;
    private LinearLayout mOtherLoginLine;
    private LinearLayout mRegAgree;
    private TextView mFindPwd;
    private CheckBox mAgree;
    private EditText mRegMobile;
    private EditText mRegSmsCode;
    private EditText mRegPwd;
    private ObjectAnimator mLeftInAnimator;
    private ObjectAnimator mRightOutAnimator;
    private AnimatorSet mLeftInSet;
    private AnimatorSet mRightOutSet;
    private LinearLayout mLLToLogin;
    private LinearLayout mLLToReg;
    private TextView mUserAgreement;
    /**
     * True means the login panel is shown. The shared button reads it to choose login() or
     * register(), and setAnimators reads it to choose which panel slides in.
     */
    private boolean isLogin = true;

    /**
     * Codes sent to mHandler by the platform listeners. handleMessage switches on them to start
     * the matching server login or to report failure.
     */
    private static final int WECHAT_MESSAGE = 1;  //登录微信
    private static final int QQ_MESSAGE = 2;  //登录QQ
    private static final int WEIBO_MESSAGE = 3;  //登录微博
    private static final int ERROR_MESSAGE = 4;  //授权失败


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mChat = findView(R.id.iv_chat);
        mQQ = findView(R.id.iv_QQ);
        mSina = findView(R.id.iv_sina);
        mToLogin = findView(R.id.tv_toLogin);
        mToReg = findView(R.id.tv_toReg);
        mLoginContent = findView(R.id.ll_login);
        mRegContent = findView(R.id.ll_reg);

        mLoginReg = findView(R.id.bt_login_reg);
        mGetValCode = findView(R.id.tv_getValCode);
        mLoginMobile = findView(R.id.et_login_mobile);
        mLoginPwd = findView(R.id.et_login_pwd);
        mOtherLogin = findView(R.id.ll_other_login);
        mOtherLoginLine = findView(R.id.ll_other_login_line);
        mRegAgree = findView(R.id.ll_reg_agree);
        mFindPwd = findView(R.id.tv_findPwd);
        mRegMobile = findView(R.id.et_reg_mobile);
        mRegSmsCode = findView(R.id.et_reg_smscode);
        mRegPwd = findView(R.id.et_reg_pwd);
        mAgree = findView(R.id.cb_agree);
        mLLToLogin = findView(R.id.ll_toLogin);
        mLLToReg = findView(R.id.ll_toReg);
        mUserAgreement = findView(R.id.tv_user_agreement);

    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // ShareSDK is set up here, before any platform icon click can call ShareSDK.getPlatform.
        ShareSDK.initSDK(this);

        // An empty push alias is set on entering this screen. loginForSuccess later sets the alias
        // to the user id.
        JPushInterface.setAliasAndTags(mContext,"",null);  //登陆页 清空别名
    }

    @Override
    protected void setListener() {
        mChat.setOnClickListener(this);
        mQQ.setOnClickListener(this);
        mSina.setOnClickListener(this);
        mToLogin.setOnClickListener(this);
        mToReg.setOnClickListener(this);
        mLoginReg.setOnClickListener(this);
        mGetValCode.setOnClickListener(this);
        mFindPwd.setOnClickListener(this);
        mUserAgreement.setOnClickListener(this);

    }

    @Override
    protected void onViewClick(View v) {

        switch (v.getId()) {
            case R.id.tv_getValCode:
                getSmsCode();
                break;
            case R.id.tv_findPwd:
                intent2Activity(FindPwdActivity.class);
                break;
            case R.id.tv_user_agreement:
                intent2Activity(UserAgreementActivity.class);
                break;
            case R.id.bt_login_reg:
                if (isLogin)
                    login();
                else register();
                break;

            // changeStatus runs first so both panels are VISIBLE before setAnimators moves them.
            // The outgoing panel is not hidden; it ends translated off screen.
            case R.id.tv_toReg:   //去注册
                isLogin = false;
                changeStatus();
                setAnimators();
                break;

            case R.id.tv_toLogin:
                isLogin = true;
                changeStatus();
                setAnimators();
                break;

            case R.id.iv_chat:
                showProgressDialog();
                // Cached WeChat authorization is cleared first, so the token and openid the
                // listener stores come from this attempt.
                Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
                weChat.removeAccount(true); //移除授权状态和本地缓存
                weChat.setPlatformActionListener(weChatListener);
                weChat.showUser(null);

                // The dialog closes right after showUser is called, so it is not shown during
                // WeChat authorization. The QQ branch instead leaves it open until a listener or
                // the login callback closes it.
                closeProgressDialog();
                break;

            case R.id.iv_QQ:
                showProgressDialog();
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                if (qq.isAuthValid()) {
                    qq.removeAccount(true) ;
                }
                qq.removeAccount(true); //移除授权状态和本地缓存
                qq.setPlatformActionListener(qqListener);
                qq.showUser(null);
                break;

            // Weibo has no authorization flow here; tapping the icon only shows a short toast.
            case R.id.iv_sina:
                ToastUtils.showToastShort(mContext, "暂未开放");
                break;
        }

    }

    //修改状态
    private void changeStatus() {
        // Both panels are made visible on every switch. Which one the user sees depends on the
        // translationX that setAnimators gives them.
        mLoginContent.setVisibility(View.VISIBLE);
        mRegContent.setVisibility(View.VISIBLE);
        if (isLogin) {
            mLoginReg.setText("登录");
            mLLToReg.setVisibility(View.VISIBLE);
            mLLToLogin.setVisibility(View.GONE);
            mOtherLogin.setVisibility(View.VISIBLE);
            mOtherLoginLine.setVisibility(View.VISIBLE);
            mRegAgree.setVisibility(View.GONE);
            mFindPwd.setVisibility(View.VISIBLE);
        } else {
            mLoginReg.setText("确定");
            mLLToReg.setVisibility(View.GONE);
            mLLToLogin.setVisibility(View.VISIBLE);
            mOtherLogin.setVisibility(View.GONE);
            mOtherLoginLine.setVisibility(View.GONE);
            mRegAgree.setVisibility(View.VISIBLE);
            mFindPwd.setVisibility(View.INVISIBLE);
        }
    }

    //设置滑动动画
    private void setAnimators() {
        mLeftInSet = new AnimatorSet();
        mRightOutSet = new AnimatorSet();
        // Example with a 1080-pixel screen going to register: the register panel moves from x=1080
        // to 0 while the login panel moves from 0 to -1080. Both take 1000 ms and start together,
        // so the two panels slide left as one.
        int width = DisplayUtils.getScreenWidthPixels(this);
        if (!isLogin) {
            mLeftInAnimator = ObjectAnimator.ofFloat(mRegContent, "translationX", width, 0.0f);
            mRightOutAnimator = ObjectAnimator.ofFloat(mLoginContent, "translationX", 0f, -width);
        } else {
            mLeftInAnimator = ObjectAnimator.ofFloat(mLoginContent, "translationX", width, 0.0f);
            mRightOutAnimator = ObjectAnimator.ofFloat(mRegContent, "translationX", 0f, -width);
        }
        mLeftInSet.play(mLeftInAnimator);
        mLeftInSet.setDuration(1000);
        mRightOutSet.play(mRightOutAnimator);
        mRightOutSet.setDuration(1000);
        mLeftInSet.start();
        mRightOutSet.start();
    }

    /**
     * 获取短信验证码
     */
    private void getSmsCode() {
        // The code is requested for the number in the register panel, since only registration uses
        // it.
        String mobile = mRegMobile.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(this, "请填写手机号", Toast.LENGTH_SHORT);
            return;
        }

        if (!StringUtils.isMobileNO(mobile)) {
            ToastUtils.showToast(this, "手机号格式错误", Toast.LENGTH_SHORT);
            return;
        }

        // A 60-second countdown ticking every 1000 ms (60 ticks), bound to the get-code view and
        // started before the request is sent. It is final so the failure callback can stop it.
        final CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mGetValCode, 60000, 1000);
        mCountDownTimerUtils.start();

        CommonApiImpl.getSmsCode(this, mobile, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                ToastUtils.showToast(LoginActivity.this, "发送成功", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToast(LoginActivity.this, responseModel.getException(), Toast.LENGTH_SHORT);
                // On failure the countdown is cancelled and ended at once so the user can ask for a
                // code again.
                mCountDownTimerUtils.cancel();
                mCountDownTimerUtils.onFinish();
            }
        });

    }

    /**
     * 注册的点击事件
     */
    private void register() {
        // The checks run in order and stop at the first failure, each with its own toast: mobile
        // present, mobile format, code present, password present, password format, agreement
        // ticked.
        String mobile = mRegMobile.getText().toString();
        String smsCode = mRegSmsCode.getText().toString();
        String pwd = mRegPwd.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(this, "请填写手机号", Toast.LENGTH_SHORT);
            return;
        }

        if (!StringUtils.isMobileNO(mobile)) {
            ToastUtils.showToast(this, "手机号格式错误", Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast(this, "请填写验证码", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(this, "请填写密码", Toast.LENGTH_SHORT);
            return;
        }
        if (!StringUtils.isTruePwd(pwd)) {
            ToastUtils.showToast(this, "密码由6-16位数字字母组成", Toast.LENGTH_SHORT);
            return;
        }

        if (!mAgree.isChecked()) {
            ToastUtils.showToast(this, "请同意用户协议", Toast.LENGTH_SHORT);
            return;
        }

        UserApiImpl.register(this, mobile, smsCode, pwd, new ResponseCallBack<ResponseModel<UserBean>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                ToastUtils.showToast(LoginActivity.this, "注册成功", Toast.LENGTH_SHORT);

                // 注册
                TCAgent.onEvent(getApplicationContext(), "androidRegisterEvent");

                // On success the registration response is handled as a login, so the new user is
                // stored and the screen closes. A failure shows a fixed toast rather than the
                // server's message.
                loginForSuccess(responseModel);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToast(LoginActivity.this, "注册失败", Toast.LENGTH_SHORT);
            }
        });

    }

    /**
     * 登录的点击事件
     */
    private void login() {

        // Login reads the login panel's own fields, which are separate from the register panel's
        // mobile and password.
        String mobile = mLoginMobile.getText().toString();
        String password = mLoginPwd.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(this, "请填写手机号", Toast.LENGTH_SHORT);
            return;
        }

        if (!StringUtils.isMobileNO(mobile)) {
            ToastUtils.showToast(this, "手机号格式错误", Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, "请填写密码", Toast.LENGTH_SHORT);
            return;
        }

        // This dialog closes either in onFailure or at the start of loginForSuccess.
        showProgressDialog();
        UserApiImpl.login(this, mobile, password, new ResponseCallBack<ResponseModel<UserBean>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                loginForSuccess(responseModel);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                closeProgressDialog();
                ToastUtils.showToast(LoginActivity.this, responseModel.getException(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 微信授权各种方法
     */
    PlatformActionListener weChatListener = new PlatformActionListener() {

        // Any WeChat authorization error becomes ERROR_MESSAGE, and the handler then shows a
        // failure toast and closes the dialog.
        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            Message message = new Message();
            message.what = ERROR_MESSAGE;
            mHandler.sendMessage(message);
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            // Token and openid go into fields before the message is sent, because the message
            // carries only its code and loginByWeixin reads the fields.
            PlatformDb platDB = platform.getDb();
            mToken = platDB.getToken();
            mOpenId = platDB.get("openid");
            Message message = new Message();
            message.what = WECHAT_MESSAGE;
            mHandler.sendMessage(message);

        }

        // Cancelling WeChat authorization does nothing here, since the dialog was already closed
        // after showUser.
        @Override
        public void onCancel(Platform platform, int action) {
        }
    };

    /**
     * QQ授权各种方法
     */
    PlatformActionListener qqListener = new PlatformActionListener() {

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            Message message = new Message();
            message.what = ERROR_MESSAGE;
            mHandler.sendMessage(message);
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            // QQ login sends only the token, so no user id is read here.
            PlatformDb platDB = platform.getDb();
            mToken = platDB.getToken();
            Message message = new Message();
            message.what = QQ_MESSAGE;
            mHandler.sendMessage(message);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            // Cancelling QQ authorization closes the dialog opened by the click, because no
            // message reaches the handler in this case.
            closeProgressDialog();
        }
    };


    /**
     * 微博授权各种方法
     */
    PlatformActionListener weiboListener = new PlatformActionListener() {

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            Message message = new Message();
            message.what = ERROR_MESSAGE;
            mHandler.sendMessage(message);
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            // Weibo login needs the user id as well as the token. Both are stored in fields that
            // loginByWeibo reads.
            PlatformDb platDB = platform.getDb();
            mToken = platDB.getToken();   //Token
            mUid = platDB.getUserId();
            Message message = new Message();
            message.what = WEIBO_MESSAGE;
            mHandler.sendMessage(message);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            closeProgressDialog();
        }
    };

    /**
     * 微信授权
     */
    private void loginByWeixin() {
        // Sends the stored WeChat token and openid to the server. Success goes to loginForSuccess;
        // failure closes the dialog and shows the server's message.
        UserApiImpl.weixinlogin(mContext, mToken, mOpenId, new ResponseCallBack<ResponseModel<UserBean>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                loginForSuccess(responseModel);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                closeProgressDialog();
                ToastUtils.showToast(LoginActivity.this, responseModel.getException(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 微博授权
     */
    private void loginByWeibo() {
        // Same pattern as the WeChat login, but it sends the token and the Weibo user id.
        UserApiImpl.sinaWeibologin(mContext, mToken, mUid, new ResponseCallBack<ResponseModel<UserBean>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                loginForSuccess(responseModel);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                closeProgressDialog();
                ToastUtils.showToast(LoginActivity.this, responseModel.getException(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * QQ授权
     */
    private void loginByQq() {
        // Same pattern, but only the QQ token is sent.
        UserApiImpl.qqlogin(mContext, mToken, new ResponseCallBack<ResponseModel<UserBean>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                loginForSuccess(responseModel);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                closeProgressDialog();
                ToastUtils.showToast(LoginActivity.this, responseModel.getException(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * This field is built while the activity is constructed, so with no Looper argument the
     * Handler is bound to that thread's looper. The listeners route through it so the server login
     * and the dialog and toast calls start there, whatever thread delivered the SDK callback.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WECHAT_MESSAGE: {

                    loginByWeixin();
                    break;
                }
                case QQ_MESSAGE: {
                    loginByQq();
                    break;
                }
                case ERROR_MESSAGE: {
                    ToastUtils.showToast(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT);
                    closeProgressDialog();
                    break;
                }
                case WEIBO_MESSAGE: {
                    loginByWeibo();
                    break;
                }
                // Any other code only closes the dialog.
                default:
                    closeProgressDialog();
                    break;
            }
        }
    };


    /**
     * 登录成功
     *
     * @param responseModel
     */
    private void loginForSuccess(ResponseModel responseModel) {

        // The dialog is closed first so it goes away on both the success branch and the null-data
        // branch.
        closeProgressDialog();
        // ResponseModel is used raw in these callbacks, so this cast is the only thing that types
        // data as UserBean.
        UserBean userBean = (UserBean) responseModel.data;
        // With user data, the push alias is set to the user id as a string, with no tags and an
        // empty result callback.
        if (userBean != null) {
            //设置别名
            JPushInterface.setAliasAndTags(mContext, userBean.getId() + "", null, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {

                }
            });

            // A thirdType of 1 records the same registration analytics event that register()
            // records.
            if(userBean.getThirdType() == 1){
                // 注册
                TCAgent.onEvent(getApplicationContext(), "androidRegisterEvent");
            }

            // The whole UserBean is saved as JSON under userJson. Token, id, name and icon are
            // also saved under their own keys.
            Gson gson = new Gson();
            String userJson = gson.toJson(userBean);
            SPUtils.put(this, "userJson", userJson);
            String token = userBean.getAccessToken();
            SPUtils.put(this, "accessToken", token);
            SPUtils.put(this, "userId", userBean.getId());
            SPUtils.put(this, "userName", userBean.getUserName());
            SPUtils.put(this, "userIcon", userBean.getIcon());

            // 动态改变头部信息
            Map<String, String> headers = new HashMap<>();
            // Replacing the API header makes requests sent after this one carry the new access
            // token.
            headers.put("X-Access-Auth-Token", token);
            RetrofitClient.changeApiHeader(headers);

            // Three events are posted so the mine screen and question detail reload and the ask
            // screen clears before this activity finishes.
            AppBus.getInstance().post(new MineRefresh());  //刷新我的界面数据
            AppBus.getInstance().post(new QuestionDetilRefresh());  //刷新问题详情界面
            AppBus.getInstance().post(new AskFragmentClearEvent());  //通知提问界面清空数据
            finish();

        } else {
            // With no user data the activity stays open; the dialog has already been closed above.
            ToastUtils.showToast(this, "登录失败", Toast.LENGTH_SHORT);
        }
    }


}
