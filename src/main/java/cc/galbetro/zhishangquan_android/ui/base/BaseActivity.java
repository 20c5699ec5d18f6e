/*
 * Base activity that fixes the order of setup in onCreate: it sets the layout, then calls
 * initView, initData and setListener. It forwards every click to onViewClick. onResume records the
 * page as the current activity. It also offers logging, toasts, typed view lookup and a shared
 * spinning progress dialog guarded by a class-wide lock. A login check reads the stored
 * "accessToken", and a login prompt opens LoginActivity.
 */
package cc.galbetro.zhishangquan_android.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import cc.galbetro.zhishangquan_android.ActivityManager;
import cc.galbetro.zhishangquan_android.ui.activity.LoginActivity;
import cc.galbetro.zhishangquan_android.util.common.SPUtils;
import cc.galbetro.zhishangquan_android.widget.ConfirmDialog;
import cc.galbetro.zhishangquan_android.widget.IQProgressDialog;

/**
 * Because the page implements OnClickListener, subclasses can pass this to setOnClickListener and
 * receive clicks in onViewClick.
 */
public abstract class BaseActivity  extends AppCompatActivity implements View.OnClickListener{

    /** 当前页面,创建后即为this */
    protected Context mContext;
    /**
     * The dialog is built on first use in showProgressDialog and reused after that.
     */
    private IQProgressDialog progressDialog;

    /** 界面初始化 */
    protected abstract int getLayoutResId();

    /**
     * 初始化view
     *
     * @param savedInstanceState
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 初始化数据
     *
     * @param intent
     * @param savedInstanceState
     */
    protected abstract void initData(Intent intent, Bundle savedInstanceState);

    /** 设置事件监听 */
    protected abstract void setListener();

    /**
     * 统一处理按钮事件
     *
     * @param view
     */
    protected abstract void onViewClick(View view);

    @Override
    public void onClick(View v) {
        // Every click the page listens to goes to the one abstract handler.
        onViewClick(v);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set before any subclass hook runs, so initView can already use it.
        mContext = this;
        int layoutResID = getLayoutResId();
        // A result of 0 or below skips setContentView, and initView must then supply the content
        // itself.
        if (layoutResID > 0)
            setContentView(layoutResID);
        // The order matters: views exist before initData fills them, and listeners are attached
        // only after the data is loaded.
        initView(savedInstanceState);
        initData(getIntent(), savedInstanceState);
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page in front is the one that shows dialogs raised outside any page, such as the
        // re-login prompt of ResponseCallBack.
        ActivityManager.getInstance().setCurrentActivity(this);
    }

    /**
     * 标题栏返回按钮(android:onClick="onBack"),默认关闭页面
     */
    public void onBack(View v) {
        // Layouts can call this through android:onClick="onBack".
        finish();
    }

    protected void log(Object object) {
        // Null is ignored; the tag is the runtime subclass name, for example "RichEditorActivity".
        if (object != null)
            Log.d(getClass().getSimpleName(), object.toString());
    }

    protected void show(Object object) {
        if (object != null)
            Toast.makeText(this, object.toString(), Toast.LENGTH_SHORT).show();
    }


    /**
     * This returns null when viewId is 0 or below; the cast is unchecked, so a view of the wrong
     * type fails when the caller assigns it.
     */
    protected <T extends View> T findView(int viewId) {
        T t = null;
        if (viewId > 0) {
            t = (T) findViewById(viewId);
        }
        return t;
    }
    protected <T extends View> T findView(View root, int viewId) {
        T t = null;
        if (root != null && viewId > 0) {
            t = (T) root.findViewById(viewId);
        }
        return t;
    }

    /**
     * 显示加载dialog
     */
    public void showProgressDialog() {
        // This skips pages that are finishing, so no dialog is shown on a closing window.
        if (!isFinishing()) {
            // Same lock as BaseFragment, so pages and fragments never build dialogs at once.
            synchronized (BaseActivity.class) {
                // The dialog is created once and reused; it spins 0 to 360 degrees every 1500 ms
                // while shown.
                if (null == progressDialog) {
                    progressDialog = new IQProgressDialog(this);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // The pivot at 0.5 of the view's width and height spins the view
                            // around its centre.
                            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            // A repeat count of -1 is Animation.INFINITE, so the spin runs until
                            // the dialog goes away.
                            rotateAnimation.setRepeatCount(-1);
                            rotateAnimation.setDuration(1500);
                            rotateAnimation.setInterpolator(new LinearInterpolator());
                            progressDialog.startAnimation(rotateAnimation);
                        }
                    });
                }
                // 未显示时再显示dialog
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }
    }

    /**
     * 关闭加载dialog
     */
    public void closeProgressDialog() {
        // This takes the same lock as showProgressDialog, so showing and closing cannot
        // interleave.
        synchronized (BaseActivity.class) {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 跳转页面
     */
    protected void intent2Activity(Class<? extends Activity> tarActivity) {
        // Starts the target with a plain Intent that carries no extras or flags.
        Intent intent = new Intent(this, tarActivity);
        startActivity(intent);
    }

    //判断当前用户是否登录
    public boolean isLogin() {
        // Logged in means a non-empty "accessToken" is stored, as in BaseFragment.
        String token = (String) SPUtils.get(this, "accessToken", "");
        // A missing or empty token counts as logged out.
        return !TextUtils.isEmpty(token);
    }

    public void showLoginDialog() {
        // Confirm dismisses the prompt and opens LoginActivity, while cancel only dismisses it.
        final ConfirmDialog dialog = new ConfirmDialog(this, "需要先登录哦");
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                intent2Activity(LoginActivity.class);
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
