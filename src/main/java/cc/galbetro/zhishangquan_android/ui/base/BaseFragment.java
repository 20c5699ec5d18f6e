/*
 * Gives fragments a fixed setup sequence. onCreateView inflates the layout that getLayoutResId
 * names, and onActivityCreated then calls initView, initData and setListener in that order. Clicks
 * on any view that uses the fragment as its listener are routed to onViewClick. Subclasses also
 * get helpers to look up views in the inflated root, to show and hide one shared spinning progress
 * dialog, to start an activity, to check for a stored access token, and to prompt for login.
 */
package cc.galbetro.zhishangquan_android.ui.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import cc.galbetro.zhishangquan_android.ui.activity.LoginActivity;
import cc.galbetro.zhishangquan_android.util.common.SPUtils;
import cc.galbetro.zhishangquan_android.widget.ConfirmDialog;
import cc.galbetro.zhishangquan_android.widget.IQProgressDialog;

import com.galbetro.swiperefreshrecyclerview_library.RefreshRecyclerView;

public abstract class BaseFragment extends Fragment implements View.OnClickListener{
    /**
     * Assigned in onAttach, so it is null before the fragment is attached.
     */
    public Activity mActivity;
    // onCreateView创建的视图
    private View mRootView;
    protected IQProgressDialog progressDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * 加载布局ID
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the id is zero or negative, or inflation throws, mRootView keeps its previous
        // value, which is null on first creation, and that value is returned as the fragment's
        // view.
        final int layoutId = getLayoutResId();
        if (layoutId > 0) {
            try {
                // attachToRoot is false because the fragment manager adds the returned view to the
                // container itself.
                mRootView = inflater.inflate(layoutId, container, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mRootView;
    }

    /**
     * 初始化View
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RefreshRecyclerView mRecyclerView = new RefreshRecyclerView(getActivity());
        mRecyclerView.setBackgroundColor(Color.parseColor("#03a6c3"));
        // Views are looked up before initData fills them and before setListener wires them, so
        // subclasses can rely on their fields being set in the later steps.
        initView(savedInstanceState);
        initData(getArguments(), savedInstanceState);
        setListener();

    }

    @Override
    public void onClick(View v) {
        // Subclasses pass the fragment itself as the listener and handle each click by view id in
        // onViewClick.
        onViewClick(v);
    }


    public View getRootView() {
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 子类实现接口
     */

    protected abstract void initView(Bundle savedInstanceState);


    protected abstract void setListener();


    protected abstract void onViewClick(View v);


    protected abstract void initData(Bundle arguments, Bundle savedInstanceState);

    protected abstract int getLayoutResId();

    /**
     * 通过id加载界面控件
     */
    protected final <T extends View> T findView(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the result is assigned. It must run after onCreateView has set mRootView.
        return (T) mRootView.findViewById(id);
    }

    /**
     * 显示加载dialog
     */
    public void showProgressDialog() {
        // While the host activity is finishing, no dialog is created or shown.
        if (!getActivity().isFinishing()) {
            synchronized (BaseActivity.class) {
                // The dialog is built once and then reused. The show listener stays attached, so
                // the rotation restarts every time the dialog is shown.
                if (null == progressDialog) {
                    progressDialog = new IQProgressDialog(getActivity());
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // Spins 0 to 360 degrees around the view's own centre. A repeat count
                            // of -1 repeats it without end, one turn takes 1500 ms, and the linear
                            // interpolator keeps the speed constant.
                            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            rotateAnimation.setRepeatCount(-1);
                            rotateAnimation.setDuration(1500);
                            rotateAnimation.setInterpolator(new LinearInterpolator());
                            progressDialog.startAnimation(rotateAnimation);
                        }
                    });
                    progressDialog.show();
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
        synchronized (BaseActivity.class) {
            // The dialog is only dismissed and never cleared, so the next showProgressDialog
            // reuses the same instance.
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * 跳转页面
     */
    protected void intent2Activity(Class<? extends Activity> tarActivity) {
        // Starts the target activity with no extras or flags.
        Intent intent = new Intent(getActivity(), tarActivity);
        startActivity(intent);
    }
    //判断当前用户是否登录
    public boolean isLogin(){
        // A user counts as logged in only when a non-empty "accessToken" is stored; when the key
        // is missing, the default "" gives false.
        String token = (String)SPUtils.get(getActivity(),"accessToken","");
        if(TextUtils.isEmpty(token)){
            return false;
        }
        return true;
    }
    public void showLoginDialog(){
        // Confirm closes the dialog and then opens LoginActivity; cancel only closes it.
        final ConfirmDialog dialog = new ConfirmDialog(getActivity(),"需要先登录哦");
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
