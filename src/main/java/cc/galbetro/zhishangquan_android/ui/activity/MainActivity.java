/*
 * Hosts the three bottom tabs (home, ask, mine). Each tab's fragment is created once, tagged with
 * its class's simple name, and afterwards only hidden or shown when the user switches tabs.
 * initData builds the tab list, hands it to the TabLayout with this activity as click listener,
 * selects tab 0 and then asks the server for its latest version. A server version higher than the
 * installed versionCode opens a confirm dialog, whose confirm button starts DownloadService with
 * the link. onNewIntent lets other screens reopen this activity on a given tab, and two back
 * presses within two seconds end the process.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.CommonApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.response.VersionBean;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.HomeSelectRecentEvent;
import cc.galbetro.zhishangquan_android.event.HomeSelectRewardtEvent;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.ui.fragment.AskFragment;
import cc.galbetro.zhishangquan_android.ui.fragment.HomeFragment;
import cc.galbetro.zhishangquan_android.ui.fragment.ITabFragment;
import cc.galbetro.zhishangquan_android.ui.fragment.MineFragment;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.DownloadService;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;
import cc.galbetro.zhishangquan_android.widget.ConfirmDialog;
import cc.galbetro.zhishangquan_android.widget.TabLayout;

import java.util.ArrayList;

/*
首页
 */
public class MainActivity extends BaseActivity implements TabLayout.OnTabClickListener {
    /**
     * fragment type
     */
    public static final String TYPE = "type";

    /**
     * Time in ms of the last back press that showed the exit toast. At 0 the difference to the
     * current time is always over 2000, so the first press only shows the toast.
     */
    private long firstTime = 0;

    private TabLayout mTabLayout;
    /**
     * Fragment of the tab now on screen; onTabClick hides it before showing or adding the next
     * one. It stays null until the first tab click gets through.
     */
    private ITabFragment mFragment;

    /**----------------------------
     update
     ----------------------------*/
    private VersionBean versionBean; // 版本实体类
    /**
     * Installed versionCode, filled in the version callback and compared with the server's
     * version.
     */
    private int versionCode; // 本地版本号
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTabLayout = (TabLayout) findView(R.id.tl_bottom_menu);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        ArrayList<TabLayout.Tab> tabs = new ArrayList<>();
        tabs.add(new TabLayout.Tab(R.drawable.selector_tab_home, R.string.home, HomeFragment.class));
        tabs.add(new TabLayout.Tab(R.drawable.selector_tab_ask, R.string.ask,
                AskFragment.class));
        tabs.add(new TabLayout.Tab(R.drawable.selector_tab_mine, R.string.mine,
                MineFragment.class));

        // The order of this list fixes the indexes used by setCurrentTab: 0 is home, 1 is ask, 2
        // is mine.
        mTabLayout.setUpData(tabs, this);
        mTabLayout.setCurrentTab(0);
        /**----------------------------
         update
         ----------------------------*/
        getServerVersion();

    }


    @Override
    protected void setListener() {
    }

    @Override
    protected void onViewClick(View v) {
    }

    /**
     * 根据 intent 中的 type 切换页签
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Missing extra gives -1, which matches no branch, so the current tab is kept. Types 1 and
        // 3 both go to home and differ only in the event posted on AppBus; 2 opens the ask tab.
        int type = intent.getIntExtra(TYPE, -1);
        if (type == 1){
            mTabLayout.setCurrentTab(0);
            AppBus.getInstance().post(new HomeSelectRewardtEvent());
        }else if (type == 2){
            mTabLayout.setCurrentTab(1);

        } else if (type == 3){
            mTabLayout.setCurrentTab(0);
            AppBus.getInstance().post(new HomeSelectRecentEvent());
        }
    }

    @Override
    public void onTabClick(TabLayout.Tab tab) {
        // Asking needs a login, so the login dialog is shown, and the tab switch below still runs
        // either way.
        if (tab.labelResId == R.string.ask && !isLogin()){
            showLoginDialog();
        }
        try {
            // The lookup uses the same tag the fragment is added with below, so each tab's
            // fragment is created only once and later reused by hide and show. Fragments the
            // FragmentManager already holds are found here as well.
            ITabFragment tmp = (ITabFragment) getSupportFragmentManager().findFragmentByTag(tab.targetFragmentClz.getSimpleName());
            if (tmp == null) {
                tmp = (ITabFragment) tab.targetFragmentClz.newInstance();

                // First fragment ever, so there is nothing to hide yet.
                if (mFragment == null) {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.mFragmentContainerLayout, tmp.getFragment(), tab.targetFragmentClz.getSimpleName())
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .hide(mFragment.getFragment())
                            .add(R.id.mFragmentContainerLayout, tmp.getFragment(), tab.targetFragmentClz.getSimpleName())
                            .commit();
                }
            } else {
                // The tab's fragment exists while mFragment is null, such as one the
                // FragmentManager restored. mFragment is set to it so the hide and show below act
                // on the same fragment, which ends up visible.
                if (mFragment == null) {
                    mFragment = tmp;
                }

                getSupportFragmentManager().beginTransaction()
                        .hide(mFragment.getFragment())
                        .show(tmp.getFragment())
                        .commit();
            }

            mFragment = tmp;

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                ) {
            // Example: a press at t=10000 with firstTime 0 shows the toast and stores 10000. A
            // second press at 11500 is 1500 ms later, not over 2000, so the activity finishes and
            // System.exit ends the process. Returning true consumes the back key in both cases.
            if (System.currentTimeMillis() - firstTime > 2000) {
                ToastUtils.showToastShort(mContext, "再次点击退出应用");
                firstTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     *-------------------------------
     update start
     -------------------------------
     */
    public void getServerVersion() {
        CommonApiImpl.getVersion(mContext, new ResponseCallBack<ResponseModel<VersionBean>>() {
            @Override
            public void onSuccess(ResponseModel<VersionBean> responseModel) {
                // With no data nothing happens. getPackageInfo with flags 0 is used only to read
                // the installed versionCode.
                versionBean = responseModel.data;
                if (versionBean != null) {
                    try {
                        PackageInfo packageInfo = getPackageManager()
                                .getPackageInfo(mContext.getPackageName(), 0);
                        versionCode = packageInfo.versionCode;
                        if (versionBean != null) {
                            // Only a strictly higher server version prompts; an equal or lower one
                            // shows nothing.
                            if (versionBean.getVersion() > versionCode) {
                                showUpdateDialog(versionBean);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(ResponseModel<VersionBean> responseModel) {
                // On failure the response's exception message is shown as a short toast.
                ToastUtils.showToastShort(mContext, responseModel.getException());
            }
        });
    }

    private void showUpdateDialog(final VersionBean bean){
        String title = "发现新版本,确定更新吗？";
        final ConfirmDialog dialog = new ConfirmDialog(mContext,title);
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                // The dialog is closed before the download service starts with the server link.
                startDownload(bean.getLink());
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void startDownload(String url){
        // The link is passed to DownloadService under the "url" extra key.
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.putExtra("url",url);
        startService(intent);
    }

    /**
     *-------------------------------
     update end
     -------------------------------
     */
}
