/*
 * Settings screen that shows the push-notification switch, the bound mobile number, the installed
 * version and a check-for-update row. The push choice is kept in SPUtils under "jpushset", where 1
 * means on and 2 means off. The mobile number comes in through the MOBILE intent extra and is
 * later replaced by MobileBindEvent from AppBus. getVersion asks the server for the latest version
 * in the background, and the check-version click uses that result to either show a toast or offer
 * an update dialog. The update dialog hands the download link to DownloadService. initData relies
 * on the views that initView looks up.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.CommonApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.response.VersionBean;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.MineMobileUpdateEvent;
import cc.galbetro.zhishangquan_android.event.MobileBindEvent;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.SPUtils;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.CallBack;
import cc.galbetro.zhishangquan_android.util.net.DownloadService;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;
import cc.galbetro.zhishangquan_android.util.net.RetrofitClient;
import cc.galbetro.zhishangquan_android.widget.ConfirmDialog;
import cc.galbetro.zhishangquan_android.widget.SwitchButton;

import cn.jpush.android.api.JPushInterface;

import com.squareup.otto.Subscribe;

/**
 * Description: 设置界面
 */

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Intent extra key under which callers pass the already bound mobile number; a missing or
     * empty value means no number is bound.
     */
    public static final String MOBILE = "mobile";
    private TextView mFeedBack;
    private TextView mBindMobile;
    private SwitchButton mOnOff;
    private TextView mMobile;
    private ImageView mGo;
    private String mobile;
    private TextView mVersionName;
    private RelativeLayout mRlCheckVersion;
    private String versionName;
    /**
     * Latest version reported by the server. It stays null until getVersion succeeds, and the
     * check-version click treats null as "no new version".
     */
    private VersionBean versionBean;
    /**
     * Installed version code. It is only filled in getVersion's success path when the server
     * returned data, and it stays 0 otherwise.
     */
    private int versionCode;
    private ImageView mNewStatus;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        mFeedBack = (TextView) findView(R.id.tv_feedback);
        mBindMobile = (TextView) findView(R.id.tv_bind_mobile);
        mOnOff = (SwitchButton) findView(R.id.sb_on_off);
        mMobile = (TextView) findView(R.id.tv_mobile);
        mGo = (ImageView) findView(R.id.iv_go);
        mVersionName = (TextView) findView(R.id.tv_version_name);
        mRlCheckVersion = (RelativeLayout) findView(R.id.rv_check_version);
        mNewStatus = (ImageView) findView(R.id.iv_new_status);
    }

    private void initTitle() {
        new TitleBuilder(this)
                .setTitleText("设置")
                .build();
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // A default of 1 turns push on when nothing has been stored yet; any other stored value
        // (onCheckedChanged writes 2) shows the switch as off.
        int jpushSet = (int) SPUtils.get(mContext, "jpushset", 1);
        if (jpushSet == 1) {
            mOnOff.setChecked(true);
        } else {
            mOnOff.setChecked(false);
        }
        mobile = getIntent().getStringExtra(MOBILE);
        // When a number is already bound, the arrow is hidden because tapping the bind row then
        // does nothing (see onViewClick).
        if (!TextUtils.isEmpty(mobile)) {
            mGo.setVisibility(View.INVISIBLE);
        }
        mMobile.setText(mobile);
        try {
            versionName = getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mVersionName.setText("(v" + versionName + ")");
        // The request is asynchronous, so a check-version tap made before it returns finds
        // versionBean null and gets the "no new version" toast.
        getVersion();
    }

    @Override
    protected void setListener() {
        mFeedBack.setOnClickListener(this);
        mBindMobile.setOnClickListener(this);
        mRlCheckVersion.setOnClickListener(this);
        mOnOff.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bind_mobile:
                // Binding opens only while the shown number is empty. Once MobileBind fills the
                // text, later taps are ignored.
                if (TextUtils.isEmpty(mMobile.getText().toString())) {
                    intent2Activity(BindMobileActivity.class);
                }
                break;
            case R.id.tv_feedback:
                intent2Activity(ReportQuestionActivity.class);
                break;
            case R.id.rv_check_version:
                // Example: the server reports 12 and the installed code is 11, so the dialog is
                // shown; with 11 or less on the server, the toast appears instead.
                if (null == versionBean || versionBean.getVersion() <= versionCode) {
                    ToastUtils.showToastShort(mContext, "没有发现新版本");
                } else {
                    showUpdateDialog(versionBean);
                }
                break;
        }
    }

    /**
     * Fetches the latest version and stores it in versionBean. The new-version marker becomes
     * visible only when the server version is strictly greater than the installed code. Failures
     * only show the error text.
     */
    private void getVersion() {
        CommonApiImpl.getVersion(mContext, new ResponseCallBack<ResponseModel<VersionBean>>() {
            @Override
            public void onSuccess(ResponseModel<VersionBean> responseModel) {
                versionBean = responseModel.data;
                if (null != versionBean) {
                    try {
                        versionCode = getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
                        if (versionBean.getVersion() > versionCode) {
                            mNewStatus.setVisibility(View.VISIBLE);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(ResponseModel<VersionBean> responseModel) {
                ToastUtils.showToastShort(mContext, responseModel.getException());
            }
        });
    }

    /**
     * Shows a confirm dialog for the given version. Confirming closes it and starts the download
     * of bean's link, and cancelling only closes it.
     */
    private void showUpdateDialog(final VersionBean bean) {
        final String title = "发现新版本,确定更新吗？";
        final ConfirmDialog dialog = new ConfirmDialog(mContext, title);
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                startDownload(bean.getLink());
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Passes the URL to DownloadService under the "url" extra; the service, not this activity,
     * performs the download.
     */
    private void startDownload(String url) {
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.putExtra("url", url);
        startService(intent);
    }

    /**
     * Downloads through the Retrofit base API. Its callbacks only show toasts and log the start,
     * errors, progress bytes and the final path, name and size.
     */
    private void downloadApk(String url) {
        RetrofitClient.getInstance(mContext).createBaseApi().download(url, new CallBack() {
            @Override
            public void onStart() {
                super.onStart();
                Toast.makeText(mContext, "start", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable e) {
                Log.e("Lyk", e.getMessage());
                Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(long fileSizeDownloaded) {
                super.onProgress(fileSizeDownloaded);
                Log.e("Lyk", "process:" + fileSizeDownloaded);
            }

            @Override
            public void onSucess(String path, String name, long fileSize) {
                Log.e("Lyk", "path:" + path);
                Log.e("Lyk", "name:" + name);
                Log.e("Lyk", "fileSize:" + fileSize);
            }
        });
    }

    /**
     * Pauses or resumes JPush and writes 1 or 2 to "jpushset", matching the values initData reads
     * back on the next visit.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            JPushInterface.resumePush(getApplicationContext());
            SPUtils.put(mContext, "jpushset", 1);
        } else {
            JPushInterface.stopPush(getApplicationContext());
            SPUtils.put(mContext, "jpushset", 2);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is what lets MobileBind receive MobileBindEvent posts from AppBus.
        AppBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBus.getInstance().unregister(this);
    }

    /**
     * Shows the newly bound number, which also disables the bind row, and re-posts it as
     * MineMobileUpdateEvent so other subscribers can refresh their copy.
     */
    @Subscribe
    public void MobileBind(MobileBindEvent event) {
        String mobile = event.getMobile();
        mMobile.setText(mobile);
        MineMobileUpdateEvent mobileUpdateEvent = new MineMobileUpdateEvent();
        mobileUpdateEvent.setMobile(mobile);
        AppBus.getInstance().post(mobileUpdateEvent);
    }
}
