/*
 * Shows the signed-in user's profile page. When an access token is stored, it fetches the user's
 * details and binds the name, introduction, sex icon, profit, unread-count badges and fan/follow
 * counts. Otherwise it shows the logged-out panel and disables pull-to-refresh. initMineData is
 * the entry point for first load and for the refresh and read-event subscribers, while
 * pull-to-refresh calls getMineData directly. The fetched UserDetailBean is kept in a field,
 * handed to the info and withdraw screens, and read for the settings screen. A worker thread loads
 * a larger copy of the avatar and signals a Handler, which only then makes the avatar tappable to
 * open a full-width preview.
 */
package cc.galbetro.zhishangquan_android.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.UserApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.response.UserDetailBean;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.AskFragmentClearEvent;
import cc.galbetro.zhishangquan_android.event.MineAnswerReadEvent;
import cc.galbetro.zhishangquan_android.event.MineMobileUpdateEvent;
import cc.galbetro.zhishangquan_android.event.MinePeekReadEvent;
import cc.galbetro.zhishangquan_android.event.MineQuestionReadEvent;
import cc.galbetro.zhishangquan_android.event.MineRefresh;
import cc.galbetro.zhishangquan_android.ui.activity.IncomeListActivity;
import cc.galbetro.zhishangquan_android.ui.activity.LoginActivity;
import cc.galbetro.zhishangquan_android.ui.activity.MineAnswerActivity;
import cc.galbetro.zhishangquan_android.ui.activity.MineFansActivity;
import cc.galbetro.zhishangquan_android.ui.activity.MineInfoActivity;
import cc.galbetro.zhishangquan_android.ui.activity.MineMastersActivity;
import cc.galbetro.zhishangquan_android.ui.activity.MineQuestionActivity;
import cc.galbetro.zhishangquan_android.ui.activity.PeekQuestionActivity;
import cc.galbetro.zhishangquan_android.ui.activity.SettingActivity;
import cc.galbetro.zhishangquan_android.ui.activity.UseFunctionActivity;
import cc.galbetro.zhishangquan_android.ui.activity.WithdrawCashesActivity;
import cc.galbetro.zhishangquan_android.ui.base.BaseFragment;
import cc.galbetro.zhishangquan_android.util.common.DisplayUtils;
import cc.galbetro.zhishangquan_android.util.common.GlideUtils;
import cc.galbetro.zhishangquan_android.util.common.NumberUtil;
import cc.galbetro.zhishangquan_android.util.common.SPUtils;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;
import cc.galbetro.zhishangquan_android.util.net.RetrofitClient;
import cc.galbetro.zhishangquan_android.widget.ConfirmDialog;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * 个人
 */

public class MineFragment extends BaseFragment implements ITabFragment, SwipeRefreshLayout.OnRefreshListener {

    private TextView mQuestion;
    private TextView mAnswer;
    private TextView mSetting;
    private TextView mPeek;
    private TextView mFans;
    private TextView mMaster;
    private ImageView mMineIcon;
    private Button mLoginOut;
    private LinearLayout mUnLogin;
    private LinearLayout mHasLogin;
    private ImageView mSex;
    private TextView mUserName;
    private TextView mIntroduciton;
    private TextView mProfit;
    private TextView mGetMoney;
    private TextView mUnReadQuestionCount;
    private TextView mUnReadAnswerCount;
    private TextView mPeekCount;
    /**
     * Last fetched user details, or null until getMineData first succeeds; passed as an extra to
     * the info and withdraw screens and updated in place by MobileUpdate.
     */
    private UserDetailBean userDetailBean;
    private TextView mfanNum;
    private TextView mMasterNum;

    /**
     * Avatar bitmap written by the worker thread in bindMineView and read when the avatar is
     * tapped, which can only happen after the Handler has attached the tap listener.
     */
    private Bitmap mIconBigBitmap;
    private LinearLayout mLLFans;
    private LinearLayout mLLMasters;
    private SwipeRefreshLayout mPtrLayout;
    private TextView mUseFuncton;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Pull-to-refresh calls onRefresh on this fragment, which refetches the details;
        // initMineData enables the gesture only while an access token is stored.
        mPtrLayout = findView(R.id.swipe_refresh);
        mPtrLayout.setColorSchemeColors(Color.parseColor("#03a6c3"));
        mPtrLayout.setOnRefreshListener(this);
        mQuestion = findView(R.id.tv_mine_quesiton);
        mAnswer = findView(R.id.tv_mine_answer);
        mSetting = findView(R.id.tv_mine_setting);
        mPeek = findView(R.id.tv_mine_peek);
        mFans = findView(R.id.tv_mine_fans);
        mMaster = findView(R.id.tv_mine_master);
        mMineIcon = findView(R.id.iv_mine_icon);
        mLoginOut = findView(R.id.bt_login_out);
        mUnLogin = findView(R.id.ll_unLogin);
        mHasLogin = findView(R.id.ll_login);
        mSex = findView(R.id.iv_sex);
        mUserName = findView(R.id.tv_username);
        mIntroduciton = findView(R.id.tv_introduction);
        mProfit = findView(R.id.tv_profit);
        mGetMoney = findView(R.id.tv_get_money);
        mUnReadQuestionCount = findView(R.id.tv_unread_quesiton_count);
        mUnReadAnswerCount = findView(R.id.tv_unread_answer_count);
        mPeekCount = findView(R.id.tv_peek_count);
        mfanNum = (TextView) findView(R.id.tv_mine_fans_num);
        mMasterNum = (TextView) findView(R.id.tv_mine_master_num);
        mLLFans = (LinearLayout) findView(R.id.ll_fans);
        mLLMasters = (LinearLayout) findView(R.id.ll_master);
        mUseFuncton = findView(R.id.tv_mine_use_function);

    }

    @Override
    protected void initData(Bundle arguments, Bundle savedInstanceState) {
        // First load goes through the same token check used by the bus subscribers.
        initMineData();
    }

    private void initMineData() {
        // The token is read with "" as the default, so a missing key and an empty value both take
        // the logged-out branch.
        String accessToken = (String) SPUtils.get(getActivity(), "accessToken", "");
        if (!TextUtils.isEmpty(accessToken)) {
            changeLoginStatus(true);
            getMineData();
            mPtrLayout.setEnabled(true);
        } else {
            changeLoginStatus(false);
            mPtrLayout.setEnabled(false);
        }
    }

    /**
     * Toggles the two panels, the logout button and the two count labels together; INVISIBLE
     * rather than GONE keeps their space in the layout, so the page does not shift between states.
     */
    private void changeLoginStatus(boolean isLogin) {
        if (isLogin) {
            mHasLogin.setVisibility(View.VISIBLE);
            mUnLogin.setVisibility(View.INVISIBLE);
            mLoginOut.setVisibility(View.VISIBLE);
            mMasterNum.setVisibility(View.VISIBLE);
            mfanNum.setVisibility(View.VISIBLE);
        } else {
            mHasLogin.setVisibility(View.INVISIBLE);
            mUnLogin.setVisibility(View.VISIBLE);
            mLoginOut.setVisibility(View.INVISIBLE);
            mMasterNum.setVisibility(View.INVISIBLE);
            mfanNum.setVisibility(View.INVISIBLE);
        }
    }


    private void getMineData() {
        // -1L is passed as the user id. The callback binds the result on success, shows the
        // server's error text in a toast on failure, and stops the refresh spinner in onComplete.
        UserApiImpl.getUserDetailById(getActivity(), -1L, new ResponseCallBack<ResponseModel<UserDetailBean>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                userDetailBean = (UserDetailBean) responseModel.data;
                bindMineView(userDetailBean);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToastShort(getActivity(), responseModel.getException());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Only a pull-to-refresh turns the spinner on, so a fetch started from
                // initMineData finds it off and skips the call.
                if (mPtrLayout.isRefreshing())
                    mPtrLayout.setRefreshing(false);
            }
        });
    }

    private void bindMineView(UserDetailBean bean) {
        // A null bean leaves every view as it was.
        if (bean != null) {
            // Glide's get() blocks until the image is loaded, so each bind starts its own thread.
            // Failures are only printed, and then the avatar gets no tap listener from this class.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mIconBigBitmap = Glide.with(MineFragment.this.getActivity()).load(bean.getIcon()).asBitmap().into(500, 500).get();
                        // Message code 1 is sent, but the Handler acts on any message it receives.
                        handler.sendEmptyMessage(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                }
            }).start();
            // The badges are made visible here and hidden again below when their count is not
            // positive.
            mUnReadQuestionCount.setVisibility(View.VISIBLE);
            mUnReadAnswerCount.setVisibility(View.VISIBLE);
            mPeekCount.setVisibility(View.VISIBLE);
            // The small avatar is loaded through GlideUtils separately from the 500x500 bitmap
            // used for the preview.
            GlideUtils.loadHeaderImage(bean.getIcon(), getActivity(), mMineIcon);

            mUserName.setText(bean.getUserName());
            mIntroduciton.setText(bean.getIntroduction());
            // A sex value of 1 picks the boy icon; any other value, including 0, picks the girl
            // icon.
            if (bean.getSex() == 1) {
                mSex.setImageDrawable(getResources().getDrawable(R.mipmap.boy));
            } else {
                mSex.setImageDrawable(getResources().getDrawable(R.mipmap.girl));
            }
            // The profit is passed with 100 to NumberUtil.roundWithtwo, and the result is shown
            // under a label line with a 元 suffix.
            mProfit.setText("累计收益\n" + NumberUtil.roundWithtwo(bean.getProfit(), 100) + "元");
            // Each badge shows counts 1 to 9 as the number and anything above 9 as "9+". For
            // example, 3 shows "3", 12 shows "9+", and zero or a negative count hides the badge.
            if (bean.getQuestionMsgNum() > 0) {
                mUnReadQuestionCount.setVisibility(View.VISIBLE);
                if (bean.getQuestionMsgNum() > 9) {
                    mUnReadQuestionCount.setText("9+");
                } else {
                    mUnReadQuestionCount.setText("" + bean.getQuestionMsgNum());
                }
            } else {
                mUnReadQuestionCount.setVisibility(View.INVISIBLE);
            }
            if (bean.getAnswerMsgNum() > 0) {
                mUnReadAnswerCount.setVisibility(View.VISIBLE);
                if (bean.getAnswerMsgNum() > 9) {
                    mUnReadAnswerCount.setText("9+");
                } else {
                    mUnReadAnswerCount.setText("" + bean.getAnswerMsgNum());
                }
            } else {
                mUnReadAnswerCount.setVisibility(View.INVISIBLE);
            }
            if (bean.getCollecMsgtNum() > 0) {
                mPeekCount.setVisibility(View.VISIBLE);
                if (bean.getCollecMsgtNum() > 9) {
                    mPeekCount.setText("9+");
                } else {
                    mPeekCount.setText("" + bean.getCollecMsgtNum());
                }
            } else {
                mPeekCount.setVisibility(View.INVISIBLE);
            }
            // Counts are wrapped as "(n人)", so 25 fans shows "(25人)"; zero or a negative count
            // prints "(0人)".
            if (bean.getFansNum() > 0) {
                mfanNum.setText("(" + bean.getFansNum() + "人)");
            } else {
                mfanNum.setText("(0人)");
            }
            if (bean.getFocusNum() > 0) {
                mMasterNum.setText("(" + bean.getFocusNum() + "人)");
            } else {
                mMasterNum.setText("(0人)");
            }

        }

    }


    /**
     * Every view here reports to this fragment, which dispatches in onViewClick by view id.
     */
    @Override
    protected void setListener() {
        mQuestion.setOnClickListener(this);
        mAnswer.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mPeek.setOnClickListener(this);
        mFans.setOnClickListener(this);
        mMaster.setOnClickListener(this);
        mLoginOut.setOnClickListener(this);
        mUnLogin.setOnClickListener(this);
        mHasLogin.setOnClickListener(this);
        mGetMoney.setOnClickListener(this);
        mProfit.setOnClickListener(this);
        mLLFans.setOnClickListener(this);
        mLLMasters.setOnClickListener(this);
        mUseFuncton.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        // Every target except the logout button and the logged-out panel needs a login. When
        // isLogin() is false, a login prompt is shown and nothing opens.
        if (v.getId() != R.id.bt_login_out && v.getId() != R.id.ll_unLogin) {
            if (!isLogin()) {
                showLoginDialog();
                return;
            }
        }
        switch (v.getId()) {
            // The cached details, possibly null, go to the info screen under the key
            // UserDetailBeaner, the same key used for the withdraw screen.
            case R.id.ll_login:
                Intent intent = new Intent(getActivity(), MineInfoActivity.class);
                intent.putExtra("UserDetailBeaner", userDetailBean);
                startActivity(intent);
                break;
            case R.id.tv_profit:
                intent2Activity(IncomeListActivity.class);
                break;
            // The row and its label both open the same screen.
            case R.id.ll_fans:
            case R.id.tv_mine_fans:
                intent2Activity(MineFansActivity.class);
                break;
            case R.id.ll_master:
            case R.id.tv_mine_master:
                intent2Activity(MineMastersActivity.class);
                break;
            case R.id.ll_unLogin:
                intent2Activity(LoginActivity.class);
                break;
            case R.id.tv_mine_quesiton:
                intent2Activity(MineQuestionActivity.class);
                break;
            case R.id.tv_mine_answer:
                intent2Activity(MineAnswerActivity.class);
                break;
            case R.id.tv_mine_peek:
                intent2Activity(PeekQuestionActivity.class);
                break;
            case R.id.tv_get_money:
                Intent intentToGetMoney = new Intent(getActivity(), WithdrawCashesActivity.class);
                intentToGetMoney.putExtra("UserDetailBeaner", userDetailBean);
                startActivity(intentToGetMoney);
                break;
            case R.id.tv_mine_setting:
                Intent toSetting = new Intent(getContext(), SettingActivity.class);
                // userDetailBean is only set after a successful detail fetch; before that no
                // mobile is passed on.
                toSetting.putExtra("mobile", userDetailBean == null ? null : userDetailBean.getMobile());
                getContext().startActivity(toSetting);
                break;
            case R.id.tv_mine_use_function:
                intent2Activity(UseFunctionActivity.class);
                break;
            case R.id.bt_login_out:
                showLogOutDialog();
                break;
        }
    }

    /**
     * Handler() binds to the Looper of the thread that creates the fragment, so the listener is
     * attached there rather than on the Glide worker thread. msg.what is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mMineIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBigPicture(mIconBigBitmap);
                }
            });
        }
    };

    /**
     * Shows b in a dialog scaled to the screen width with its aspect ratio kept. When b is null,
     * the dialog is built but never shown.
     */
    private void getBigPicture(Bitmap b) {
        final View imgEntryView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_photo_entry, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        ImageView img = (ImageView) imgEntryView.findViewById(R.id.large_image);
        if (b != null) {
            //屏幕宽度
            int scaleWidth = DisplayUtils.getScreenWidthPixels(getActivity());
            //根据原来的宽占控件宽的比重，等比缩放到现在控件的高度
            int height = b.getHeight();
            int width = b.getWidth();
            // The cast requires the parent of large_image in dialog_photo_entry to be a
            // LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
            lp.width = scaleWidth;
            // Multiplying before dividing keeps integer precision. For example, a bitmap 400 wide
            // and 600 high on a 1080-pixel-wide screen gets height 600 * 1080 / 400 = 1620.
            lp.height = height * scaleWidth / width;
            img.setLayoutParams(lp);
            img.setImageBitmap(b);
            dialog.setView(imgEntryView);//自定义dialog
            dialog.show();
        }
        //点击布局文件（也可以说是点击Diglog）后关闭dialog
        imgEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
    }

    /**
     * Confirming dismisses the dialog, posts AskFragmentClearEvent for other subscribers, then
     * logs out; cancelling only dismisses.
     */
    private void showLogOutDialog() {
        String title = "确定退出有才有财吗";
        final ConfirmDialog dialog = new ConfirmDialog(getActivity(), title);
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                AppBus.getInstance().post(new AskFragmentClearEvent());
                logOut();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Resets this page to the logged-out state, removes the stored session keys, passes an empty
     * auth header to RetrofitClient, and sets an empty push alias with null tags, ignoring the
     * callback's result.
     */
    private void logOut() {
        //清除缓存数据
        changeLoginStatus(false);
        // changeLoginStatus does not touch the three badges, so they are hidden here. The count
        // labels are emptied so old numbers are not shown after the next login before the fetch
        // returns.
        mUnReadQuestionCount.setVisibility(View.INVISIBLE);
        mUnReadAnswerCount.setVisibility(View.INVISIBLE);
        mPeekCount.setVisibility(View.INVISIBLE);
        mfanNum.setText("");
        mMasterNum.setText("");
        // Removing accessToken makes the next initMineData call take the logged-out branch.
        SPUtils.remove(getActivity(), "accessToken");
        SPUtils.remove(getActivity(), "userJson");
        SPUtils.remove(getActivity(), "userId");
        SPUtils.remove(getActivity(), "userName");
        SPUtils.remove(getActivity(), "userIcon");
        // An empty X-Access-Auth-Token value is handed to RetrofitClient.changeApiHeader for later
        // requests.
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Access-Auth-Token", "");
        RetrofitClient.changeApiHeader(headers);
        changeLoginStatus(false);
        //极光推送 解绑
        JPushInterface.setAliasAndTags(getActivity(), "", null, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bus subscription lasts from onStart to onDestroy, so events also arrive while the
        // fragment is stopped but not yet destroyed.
        AppBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBus.getInstance().unregister(this);
    }

    /**
     * Each of these four subscribers reruns initMineData, which rechecks the token and refetches
     * when logged in. MinePrivateAnswerFragment posts MineAnswerReadEvent after an answer is
     * marked read, which refreshes the badges here.
     */
    @Subscribe
    public void refreshMyData(MineRefresh mineRefresh) {
        initMineData();
    }


    @Subscribe
    public void questionRead(MineQuestionReadEvent event) {
        initMineData();
    }

    @Subscribe
    public void answerRead(MineAnswerReadEvent event) {
        initMineData();
    }

    @Subscribe
    public void peekRead(MinePeekReadEvent event) {
        initMineData();
    }

    /**
     * userDetailBean is null until the first successful fetch; before that there is nothing to
     * update.
     */
    @Subscribe
    public void MobileUpdate(MineMobileUpdateEvent event) {
        if (userDetailBean != null)
            userDetailBean.setMobile(event.getMobile());
    }

    /**
     * Returns this fragment for ITabFragment.
     */
    @Override
    public BaseFragment getFragment() {
        return this;
    }

    @Override
    public void onRefresh() {
        // Refetches without the token check in initMineData; pull-to-refresh is enabled only when
        // initMineData found a token.
        getMineData();
    }

}
