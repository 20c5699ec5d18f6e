/*
 * Lets the user withdraw cash from their balance to a WeChat wallet and then offers to share the
 * result. On start it loads the withdraw fee and then, whether or not that request succeeds, the
 * balance and the user detail. A non-empty openid in the detail shows the withdraw form; otherwise
 * the bind prompt is shown. The amount field is limited to two decimals, and confirming sends the
 * amount only when it is above 2. After a successful withdraw, the balance and detail are reloaded
 * and a share message is fetched for the amount in cents, which opens a dialog offering four share
 * platforms.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.CommonApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.MessageApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.UserApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.UserWithdrawApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.WithdrawBean;
import cc.galbetro.zhishangquan_android.bean.response.ShareBean;
import cc.galbetro.zhishangquan_android.bean.response.UserDetailBean;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.NumberUtil;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;
import cc.galbetro.zhishangquan_android.widget.ShareDialog;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galbetro.share_library.onekeyshare.OnekeyShare;

/**
 * Description: 提现页面
 */

public class WithdrawCashesActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBindWinxin;
    private TextView mToBindWinxin;
    private TextView mUnBindWinxin;
    private LinearLayout mUnBind;
    private LinearLayout mTiXian;
    private EditText mGetMoneyCount;
    private Button mConfim;
    /**
     * Filled by truncation with intValue, so 1234.9 becomes 1234; it stays -1 until a balance
     * request succeeds.
     */
    private int mBanlanceNum = -1;  // 可用余额
    private TextView mProfitCount;
    /**
     * Set by the user detail callback, and its openid decides which layout changeStatus shows; it
     * stays null until that request returns data.
     */
    private UserDetailBean userBean;
    private TextView mQuestion;
    /**
     * Parsed from the fee setting and left null when that request fails.
     */
    private Double withDrawFee;
    private RelativeLayout mBind;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_withdraw_cashes;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        showProgressDialog();

        // ShareSDK is set up here so that the OnekeyShare built in showShare can use it later.
        ShareSDK.initSDK(mContext);
        initTitle();

        mProfitCount = (TextView) findView(R.id.tv_total_profit);

        mToBindWinxin = (TextView) findView(R.id.tv_to_bind_weixin);
        mBindWinxin = (TextView) findView(R.id.tv_bind_weixin);
        mUnBindWinxin = (TextView) findView(R.id.tv_unbind_weixin);

        mUnBind = (LinearLayout) findView(R.id.ll_unbind);
        mTiXian = (LinearLayout) findView(R.id.ll_tixian);
        mBind = (RelativeLayout) findView(R.id.rl_bind);
        mGetMoneyCount = (EditText) findView(R.id.et_getMoney_count);

        mConfim = (Button) findView(R.id.btn_confirm);

        mQuestion = (TextView) findView(R.id.tv_common_questions);

    }

    private void initTitle() {
        // The activity itself is the right-text listener; the titlebar_tv_right case in
        // onViewClick opens the withdraw record list.
        new TitleBuilder(this).setTitleText("提现")
                .setRightText("提现记录")
                .setRightOnClickListener(this)
                .build();
    }


    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // The balance and user detail are fetched once the fee has parsed, or after the fee
        // request has failed and said so, since nothing here needs the fee.
        getWithdrawFee();
        closeProgressDialog();


    }

    private void getWithdrawFee() {
        // The fee setting is requested by the key WITHDRAW_FEE, and its data arrive as a String.
        CommonApiImpl.getWithdrawFee(mContext, "WITHDRAW_FEE", new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                String fee = (String) responseModel.data;

                // A fee that is not a number makes parseDouble throw here, and then getMineData is
                // not reached from this path.
                withDrawFee = Double.parseDouble(fee);

                getMineData();
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToastShort(mContext, responseModel.getException());
                getMineData();
            }
        });
    }

    private void getMineData() {

        // The balance and detail requests are independent, so either callback may run first;
        // getMineData runs again after each successful withdraw to refresh both.
        UserApiImpl.getBanlance(mContext, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // The data arrive as a Double and are cut to an int before display; a failed
                // request leaves the shown value as it was.
                Double banlanceNum = (Double) responseModel.data;
                mBanlanceNum = banlanceNum.intValue();
                if (mProfitCount != null) {
                    mProfitCount.setText(NumberUtil.roundWithtwo(mBanlanceNum, 100) + "元");
                }
            }

            @Override
            public void onFailure(ResponseModel responseModel) {


            }
        });

        // -1L is passed as the user id as it stands; the returned detail decides whether the
        // account counts as bound.
        UserApiImpl.getUserDetailById(mContext, -1L, new ResponseCallBack<ResponseModel<UserDetailBean>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                userBean = (UserDetailBean) responseModel.data;
                if (userBean != null) {

                    NumberUtil.roundWithtwo(userBean.getUseableBalance(), 100);

                    String openId = userBean.getOpenid();
                    // TextUtils.isEmpty treats both null and "" as empty, so either one counts as
                    // unbound.
                    if (!TextUtils.isEmpty(openId)) {
                        changeStatus(true);
                    } else {
                        changeStatus(false);
                    }
                }
            }

            @Override
            public void onFailure(ResponseModel responseModel) {

                ToastUtils.showToastShort(mContext, responseModel.getException());
            }
        });
    }

    /**
     * Views are only shown or hidden, never removed, so the switch can run again after each reload
     * of the detail.
     */
    private void changeStatus(boolean isBindWinxin) {
        if (isBindWinxin) {
            mBindWinxin.setVisibility(View.VISIBLE);
            mBind.setVisibility(View.VISIBLE);
            mTiXian.setVisibility(View.VISIBLE);

            mUnBindWinxin.setVisibility(View.GONE);
            mUnBind.setVisibility(View.GONE);

        } else {
            mBindWinxin.setVisibility(View.GONE);
            mBind.setVisibility(View.GONE);
            mTiXian.setVisibility(View.GONE);

            mUnBind.setVisibility(View.VISIBLE);

        }
    }


    @Override
    protected void setListener() {
        mToBindWinxin.setOnClickListener(this);
        mConfim.setOnClickListener(this);
        mQuestion.setOnClickListener(this);

        // 限制小数点后的位数
        InputFilter lengthfilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty source means a deletion or an empty replacement, and returning null
                // keeps that edit as it is.
                if ("".equals(source.toString())) {
                    return null;
                }
                CharSequence chars = null;
                String dValue = dest.toString();
                // The check is on the text as the edit would leave it, so it limits the digits
                // after the point; edits before the point are kept as typed.
                String[] splitArray = (dValue.substring(0, dstart) + source.subSequence(start, end) + dValue.substring(dend)).split("\\.", -1);
                if (splitArray.length > 1) {
                    String dotValue = splitArray[1];
                    // diff is the overshoot beyond two decimals. For example, with "3.45" already
                    // present, diff is 1 for one more typed digit and it is cut from the end of
                    // the insertion (all of it at most). When nothing needs cutting, null keeps
                    // the input as typed.
                    int diff = dotValue.length() - 2;
                    if (diff > 0) {
                        chars = source.subSequence(start, Math.max(start, end - diff));
                    }
                }
                return chars;
            }
        };

        // setFilters replaces any filters set earlier on the field with this single one.
        mGetMoneyCount.setFilters(new InputFilter[]{lengthfilter});
    }

    @Override
    protected void onViewClick(View v) {
        // Only these four ids are handled, and any other click does nothing.
        switch (v.getId()) {
            case R.id.btn_confirm:
                withdraw();
                break;
            case R.id.tv_common_questions:
                // 查看常见问题
                intent2Activity(CommonQuestionActivity.class);
                break;
            case R.id.tv_to_bind_weixin:
                intent2Activity(ToBindWeixinActivity.class);
                break;
            case R.id.titlebar_tv_right:
                intent2Activity(GetMoneyListActivity.class);
                break;
        }
    }

    private void withdraw() {
        String amount = mGetMoneyCount.getText().toString();

        // Text without digits, such as a lone ".", is no amount either.
        if (TextUtils.isEmpty(amount.replace(".", ""))) {
            ToastUtils.showToastShort(mContext, "请输入提现金额");
            return;
        }

        // The amount must be greater than 2: "2" and "2.00" are refused, while "2.01" is sent.
        if (Double.parseDouble(amount) <= 2) {
            ToastUtils.showToastShort(mContext, "提现金额要>2元哦");
            return;
        }

        // The dialog shown here is closed only in onComplete.
        showProgressDialog();
        WithdrawBean withdrawBean = new WithdrawBean();
        // The amount is sent as the typed double, while the share request below uses a whole
        // number of cents.
        withdrawBean.setAmount(Double.parseDouble(amount));
        UserWithdrawApiImpl.withdraw(mContext, withdrawBean, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                ToastUtils.showToastShort(mContext, "提现成功，提现金额将在24小时之内充值到您的微信钱包");
                // The balance and detail reload first, and then a share message is requested from
                // the amount still in the field.
                getMineData();
                getShareMesaage();
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToastShort(mContext, responseModel.getException());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                closeProgressDialog();
            }
        });
    }

    public void getShareMesaage() {

        // The field is read again at this point, so the amount shared is whatever the field holds
        // when the withdraw succeeds.
        String amount = mGetMoneyCount.getText().toString();
        // The amount is converted to cents and rounded, so 2.3 becomes 230 even though 2.3 * 100
        // is just below 230 as a double.
        int count = (int) Math.round(Double.parseDouble(amount) * 100);
        // The count and 7 are passed as they stand; on failure no share dialog appears.
        MessageApiImpl.getMessageShareForGetMoney(mContext, count, 7, new ResponseCallBack<ResponseModel<ShareBean>>() {
            @Override
            public void onSuccess(ResponseModel<ShareBean> responseModel) {
                showShare(responseModel.data);
            }

            @Override
            public void onFailure(ResponseModel<ShareBean> responseModel) {

            }
        });
    }

    private void showShare(final ShareBean bean) {
        // One OnekeyShare is built per call and shared by every dialog button; each button sets
        // only the platform before showing it.
        final OnekeyShare oks = new OnekeyShare();
        oks.setTitle(bean.getDesc());
        oks.setTitleUrl(bean.getUrl());

        oks.setText(bean.getDesc());
        oks.setImageUrl(bean.getPhotoUrl());
        oks.setUrl(bean.getUrl());

        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.site.example/");

        oks.setSilent(true);

        final ShareDialog dialog = new ShareDialog(mContext, "提现成功", bean.getDesc());
        dialog.setClicklistener(new ShareDialog.ClickListenerInterface() {
            @Override
            public void shareWeChat() {
                oks.setPlatform(Wechat.NAME);
                oks.show(mContext);
                dialog.dismiss();
            }

            @Override
            public void shareMoments() {
                oks.setPlatform(WechatMoments.NAME);
                oks.show(mContext);
                dialog.dismiss();
            }

            @Override
            public void shareWeiBo() {
                oks.setPlatform(SinaWeibo.NAME);
                // For Weibo the URL is appended to the text with no separator, so desc "abc" and
                // url "u" give "abcu".
                oks.setText(bean.getDesc() + bean.getUrl());
                oks.show(mContext);
                dialog.dismiss();
            }

            @Override
            public void shareQQZone() {
                oks.setPlatform(QZone.NAME);
                oks.show(mContext);
                dialog.dismiss();
            }

            @Override
            public void shareCancle() {
                // Cancel only closes the dialog, without sharing.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
