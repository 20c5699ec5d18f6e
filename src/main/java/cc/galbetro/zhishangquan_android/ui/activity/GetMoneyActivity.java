/*
 * Shows the withdrawable balance after the platform fee, lets a WeChat-bound user request a
 * withdrawal, and then offers a share dialog. Loading is chained: initData asks the server for the
 * fee rate, and only when that succeeds does it load the user detail, because the balance shown
 * depends on the rate. The user's openid picks one of two UI states through changeStatus: bound
 * (amount input and confirm button) or unbound (QR code for a binding page, with an input that
 * only shows a notice when clicked). A successful withdrawal reloads the user detail and requests
 * share text built from the amount still in the input. Clicks from the title bar, the input, the
 * confirm button and the questions link all go through onViewClick.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cc.galbetro.zhishangquan_android.util.common.GlideUtils;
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

public class GetMoneyActivity extends BaseActivity {
    private ImageView mQr;
    private TextView mProfitCount;
    private TextView mBindWinxin;
    private TextView mUnBindWinxin;
    private TextView mNotice;
    private TextView mNoticeUnbind;
    private EditText mGetMoneyCount;
    private LinearLayout mLLDes;
    private Button mBtnConfirm;
    private TextView mCommonQuestions;
    private TextView mWithDrawFee;//提现手续费

    public static final String USER_DETIL_BEAN = "UserDetailBeaner";

    /**
     * Replaced on each successful getMineData, including the reload after a withdrawal; it stays
     * null if the server returns no data.
     */
    private UserDetailBean userBean;

    private TextView mWebUrl;//插入最终html的用户id的网址url;
    /**
     * Fee rate as a fraction parsed from the server string, so a rate of 0.1 shows as 10% and the
     * balance is multiplied by 0.9. It is null until the fee request succeeds, and getMineData
     * unboxes it, so getMineData must only run after that.
     */
    private Double withDrawFee;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_get_money;
    }

    private void initTitle() {
        new TitleBuilder(this)
                .setTitleText("提现")
                .setRightText("提现记录")
                .setRightOnClickListener(this)
                .build();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Initialised before anything else so that the OnekeyShare built after a withdrawal can
        // use the SDK.
        ShareSDK.initSDK(mContext);
        initTitle();
        mQr = (ImageView)findView(R.id.iv_Qr);
        mWebUrl = (TextView)findView(R.id.tv_web_url);
        mProfitCount = (TextView)findView(R.id.tv_total_profit);
        mBindWinxin =(TextView)findView(R.id.tv_bind_weixin);
        mUnBindWinxin =(TextView)findView(R.id.tv_unbind_weixin);
        mNotice =(TextView)findView(R.id.tv_notice);
        mNoticeUnbind =(TextView)findView(R.id.tv_notice_unbind);
        mGetMoneyCount =(EditText)findView(R.id.et_getMoney_count);
        mLLDes =(LinearLayout)findView(R.id.ll_des);
        mBtnConfirm =(Button)findView(R.id.btn_confirm);
        mCommonQuestions=(TextView)findView(R.id.tv_common_questions);
        mWithDrawFee =(TextView)findView(R.id.tv_withDrawFee);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // Only entry into data loading; getMineData is started from the fee callback, not from
        // here.
        getWithdrawFee();
    }

    //获取提现手续费
    private void getWithdrawFee(){
        // If this request fails, its message is shown and getMineData is never called, since the
        // balance shown needs the fee; the balance and the binding state stay unset.
        CommonApiImpl.getWithdrawFee(mContext, "WITHDRAW_FEE", new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // The data is cast to String; if it is not numeric, parseDouble throws inside the
                // callback and the user detail is never requested.
                String fee = (String) responseModel.data;
                Log.i("手续费百分比---------------",fee);
                withDrawFee = Double.parseDouble(fee);
                //2.得到userBean
                getMineData();
            }

        @Override
        public void onFailure(ResponseModel responseModel) {
            ToastUtils.showToastShort(mContext, responseModel.getException());
        }
         });
    }
    private void getMineData() {
        // Passes -1L as the id. On success the bean is stored, and a null bean leaves every view
        // as it was.
        UserApiImpl.getUserDetailById(mContext, -1L, new ResponseCallBack<ResponseModel<UserDetailBean>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                userBean = (UserDetailBean) responseModel.data;
                if (userBean != null) {
                    // The balance and 100 go to NumberUtil.roundWithtwo, and the resulting string
                    // is parsed back so the fee applies to that rounded figure. For example, if
                    // count is "50.00" and the rate is 0.1, trueCount is the rounding of 45.0.
                    String count = NumberUtil.roundWithtwo(userBean.getUseableBalance(), 100);
                    String trueCount = NumberUtil.roundWithtwo(Double.parseDouble(count) * (1-withDrawFee));
                    Log.i("账户余额-----------------",trueCount);
                    mProfitCount.setText(trueCount + "元");
                    // The string form of rate times 100 is passed to doubleTypeRep before "%" is
                    // appended, so a rate of 0.1 gives a label built from 10.0.
                    mWithDrawFee.setText(NumberUtil.doubleTypeRep(withDrawFee*100 + "") + "%平台服务费已扣");
                    String openId = userBean.getOpenid();
                    // TextUtils.isEmpty treats null and "" alike, so a user without an openid
                    // always gets the unbound UI.
                    if (!TextUtils.isEmpty(openId)) {
                        changeStatus(true);
                    } else {
                        //更改为未绑定Ui
                        changeStatus(false);
                        //从userBean得到useId,然后拼成一个网址
                        String url = "http://www.vendor-site.example/page_bind_wechat.html?id=" + userBean.getUserId();
                        // The binding page address carries the user's id. It is shown as text and
                        // also encoded into the QR image below.
                        mWebUrl.setText(url);
                        //使用网络服务生成二维码
                        GlideUtils.loadImage("http://api.vendor-site.example/wxpay/getQr?url=" + url, mContext, mQr);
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
     * Both branches set all seven views and the input's focusability, so calling this again after
     * a reload leaves no mix of old and new states. Only the unbound branch adds the input's click
     * listener.
     */
    private void changeStatus(boolean isBindWinxin) {
        if (isBindWinxin) {
            mBindWinxin.setVisibility(View.VISIBLE);
            mUnBindWinxin.setVisibility(View.GONE);
            mNotice.setVisibility(View.GONE);
            mNoticeUnbind.setVisibility(View.GONE);
            mLLDes.setVisibility(View.GONE);
            mBtnConfirm.setVisibility(View.VISIBLE);
            mCommonQuestions.setVisibility(View.VISIBLE);
            // The bound state lets the user type an amount into the input.
            mGetMoneyCount.setFocusable(true);
            //跳转到常见问题页面
            mCommonQuestions.setOnClickListener(this);
        } else {
            mBindWinxin.setVisibility(View.GONE);
            mUnBindWinxin.setVisibility(View.VISIBLE);
            mNotice.setVisibility(View.VISIBLE);
            mNoticeUnbind.setVisibility(View.GONE);
            mLLDes.setVisibility(View.VISIBLE);
            mBtnConfirm.setVisibility(View.GONE);
            mCommonQuestions.setVisibility(View.GONE);
            //输入框不可用，点击后显示未绑定提示
            mGetMoneyCount.setFocusable(false);         // 焦点不可用
            // Because the input cannot take focus, a tap arrives as a click instead of opening the
            // keyboard. onViewClick then reveals mNoticeUnbind.
            mGetMoneyCount.setOnClickListener(this);
        }
    }

    @Override
    protected void setListener() {
        // The confirm click reaches withdraw through onViewClick.
        mBtnConfirm.setOnClickListener(this);
        //过滤输入的钱数为小数点后两位
        InputFilter lengthfilter = new InputFilter() {
            // Limits input to two decimal places. The check is run on the text as the edit would
            // leave it, so it looks at the digits after the dot, and typing in the integer part
            // is kept.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //删除等特殊字符，直接返回
                if ("".equals(source.toString())) {
                    // Returning null tells the field to accept the edit unchanged.
                    return null;
                }
                String dValue = dest.toString();
                // Builds the full text as it would look after the edit. The -1 limit keeps a
                // trailing empty part, so "12." splits into "12" and "". Only the part between the
                // first and second dot is checked.
                String[] splitArray = (dValue.substring(0, dstart) + source.subSequence(start, end) + dValue.substring(dend)).split("\\.", -1);
                if (splitArray.length > 1) {
                    // Example: dest "12.3" with "45" typed at the end gives "12.345", so dotValue
                    // is "345", diff is 1 and only "4" is kept.
                    String dotValue = splitArray[1];
                    // diff = decimals after the edit - 2. With one decimal and one typed digit,
                    // diff is 0 and the typed text is kept. With two decimals, diff is 1 and one
                    // character is cut from the end of the new input (all of it at most).
                    int diff = dotValue.length() - 2;
                    if (diff > 0) {
                        return source.subSequence(start, Math.max(start, end - diff));
                    }
                }
                return null;
            }

        };
        // setFilters replaces the whole filter array on the field, including any filters set from
        // the layout.
        mGetMoneyCount.setFilters(new InputFilter[]{lengthfilter});

    }

    private void withdraw() {
        String amount = mGetMoneyCount.getText().toString();
        // Text without digits, such as a lone ".", is no amount either.
        if (TextUtils.isEmpty(amount.replace(".", ""))) {
            ToastUtils.showToastShort(mContext, "请输入提现金额");
        } else if (Double.parseDouble(amount) <= 2) {
            ToastUtils.showToastShort(mContext, "提现金额要>2元哦");
        } else {
            // The progress dialog opened here is closed in onComplete below.
            showProgressDialog();
            WithdrawBean bean = new WithdrawBean();
            // The amount is sent as the typed value in yuan. The share request later converts the
            // same text to an integer.
            bean.setAmount(Double.parseDouble(amount));
            UserWithdrawApiImpl.withdraw(mContext, bean, new ResponseCallBack<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel responseModel) {
                    //完成后,重新读取账户余额
                    getMineData();
                    //添加分享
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
    }
    private void getShareMesaage(){
        String amount = mGetMoneyCount.getText().toString();
        // Converts to cents by rounding, since 12.34 * 100 can come out just under 1234 as a
        // double.
        int count = (int) Math.round(Double.parseDouble(amount) * 100);
        // Sends the rounded count together with the literal 7. A failure is ignored, so no share
        // dialog appears.
        MessageApiImpl.getMessageShareForGetMoney(mContext, count,7, new ResponseCallBack<ResponseModel<ShareBean>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                showShare((ShareBean) responseModel.data);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {

            }
        });
    }
    private void showShare(final ShareBean bean) {
        // One OnekeyShare is filled once and shared by every button. Each handler sets only the
        // platform, and Weibo also sets the text, before showing it.
        final OnekeyShare oks = new OnekeyShare();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(bean.getDesc());
        // 在QQ空间中使用，否则可以不提供
        oks.setTitleUrl(bean.getUrl());
        oks.setText(bean.getDesc());  // text是分享文本，所有平台都需要这个字段
        oks.setImageUrl(bean.getPhotoUrl());
        oks.setUrl(bean.getUrl());// url仅在微信（包括好友和朋友圈）中使用
        oks.setSite(getString(R.string.app_name));  // 分享链接的名称
        oks.setSiteUrl("http://www.vendor-site.example/");// 分享链接的网址，仅在QQ空间使用

        // 是否直接分享（true则直接跳转微信，不显示微信分享界面）
        oks.setSilent(true);
        // The dialog shows "提现成功" with the share description and routes each button to the
        // listener below.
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
                // Weibo gets the link inside the text itself, because the description and the URL
                // are concatenated here.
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
                // Cancel only closes the dialog; nothing is shared.
                dialog.dismiss();
            }
        });
        dialog.show();

    }
    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.et_getMoney_count:
                mNoticeUnbind.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_confirm:
                withdraw();
                break;
            case R.id.tv_common_questions:
                intent2Activity(CommonQuestionActivity.class);
                break;
            // This id is the title bar's right text, whose listener initTitle set to this
            // activity.
            case R.id.titlebar_tv_right:
                //提现记录列表
                intent2Activity(GetMoneyListActivity.class);
                break;
        }
    }
}
