/*
 * Lets the user write a question with a title, an HTML description and a reward, then pay for it
 * and share it. A confirm click checks the form and creates the question on the server, or edits
 * it once mQuestionId holds a created id. Success opens a bottom payment popup whose checkboxes
 * choose account balance, Alipay or WeChat Pay. A successful payment fetches share data and shows
 * a share dialog. The share, failure and cancel paths lead to the home screen or the user's
 * question list, and both of those clear the form. WeChat results arrive as WxPayEvent on AppBus
 * and are matched by the stored prepay id, while Alipay results come back through a Handler.
 */
package cc.galbetro.zhishangquan_android.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.alipay.PayResult;
import cc.galbetro.zhishangquan_android.api.impl.FileApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.MessageApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.PayApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.QuestionApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.UserApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.PayBean;
import cc.galbetro.zhishangquan_android.bean.request.QuestionCreateBean;
import cc.galbetro.zhishangquan_android.bean.request.QuestionEditBean;
import cc.galbetro.zhishangquan_android.bean.response.ShareBean;
import cc.galbetro.zhishangquan_android.bean.response.WxPayBean;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.AskFragmentClearEvent;
import cc.galbetro.zhishangquan_android.event.WxPayEvent;
import cc.galbetro.zhishangquan_android.richeditor.widget.RichQuestionEditor;
import cc.galbetro.zhishangquan_android.ui.activity.MainActivity;
import cc.galbetro.zhishangquan_android.ui.activity.MineQuestionActivity;
import cc.galbetro.zhishangquan_android.ui.base.BaseFragment;
import cc.galbetro.zhishangquan_android.util.common.GlideImageLoader;
import cc.galbetro.zhishangquan_android.util.common.ImageUtils;
import cc.galbetro.zhishangquan_android.util.common.L;
import cc.galbetro.zhishangquan_android.util.common.NumberUtil;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;
import cc.galbetro.zhishangquan_android.widget.ConfirmDialog;
import cc.galbetro.zhishangquan_android.widget.ShareDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alipay.sdk.app.PayTask;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.galbetro.share_library.onekeyshare.OnekeyShare;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class AskFragment extends BaseFragment implements ITabFragment, CompoundButton.OnCheckedChangeListener {

    private EditText mQuestionTitle;// 问题标题
    private RichQuestionEditor mQuestionDes;// 问题描述
    private EditText mQuestionPrice;// 悬赏价格
    private Button mBtnConfirm;
    /**
     * mWinxin, mAlipay and mMineMeney belong to the payment popup: they stay null until
     * showPayPopView inflates it, and each new popup replaces them.
     */
    private CheckBox mAnonymous, mWinxin, mAlipay, mMineMeney;
    private ImageView mChoicePhoto;
    private TextView mPeekAmount;
    private TextView mBanlance;// 账号余额
    /**
     * Holds the popup that is shown or was last shown; it is dismissed before a payment starts.
     */
    private PopupWindow payWindow;
    /**
     * Prepay id of the last WeChat order, set in getWxpayInfo; WxPaySuccess acts on an event only
     * when its prepay id equals this value.
     */
    private String prepayId;
    /**
     * -1 means no question exists yet, so confirm creates one; once an id is stored, confirm edits
     * that question instead, and clearContent sets it back to -1.
     */
    private int mQuestionId = -1;
    private ImagePicker imagePicker;
    public static final int REQUEST_CODE_TAKE_PHOTO = 99;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Balance as an int in the same unit as the prize (price times 100), truncated from the
     * server's Double; it is -1 until getBanlance succeeds.
     */
    private int mBanlanceNum = -1;
    /**
     * Row of the balance option, greyed when the balance cannot cover the price.
     */
    private RelativeLayout mRvBalance;


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_ask;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initImagePicker();
        mQuestionTitle = (EditText) findView(R.id.et_question_title);
        mQuestionDes = (RichQuestionEditor) findView(R.id.et_question_description);
        mQuestionPrice = (EditText) findView(R.id.et_price);
        mBtnConfirm = (Button) findView(R.id.bt_confirm);
        mAnonymous = (CheckBox) findView(R.id.cb_anonymous);
        mChoicePhoto = (ImageView) findView(R.id.iv_choice_photo);
        // The payment popup views are not bound here; showPayPopView binds them each time it
        // opens.
        mPeekAmount = (TextView) findView(R.id.tv_count);
    }

    @Override
    protected void initData(Bundle arguments, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mBtnConfirm.setOnClickListener(this);
        mChoicePhoto.setOnClickListener(this);
        // Recomputes the preview amount on every edit as 5% of the entered price. For example
        // "200" gives 200 * 0.05 = 10.0, which is shown through NumberUtil.roundWithtwo; empty
        // text clears the preview.
        mQuestionPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = mQuestionPrice.getText().toString().trim();
                // indexOf('0') == 0 catches a leading zero such as "05" or "0"; a zero in another
                // position, as in "105", passes.
                if (str.indexOf('0') == 0) {
                    ToastUtils.showToast(getActivity(), "首位不能为0", Toast.LENGTH_SHORT);
                    // setText fires this watcher again with empty text, and that second pass
                    // clears the peek amount. This pass then ends, so the old text in str is not
                    // parsed into the peek amount.
                    mQuestionPrice.setText("");
                    return;
                }
                if (!TextUtils.isEmpty(str)) {
                    Double num = Double.parseDouble(str.toString());
                    double peek = num * 0.05;
                    mPeekAmount.setText(NumberUtil.roundWithtwo(peek));
                } else {
                    mPeekAmount.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 获取微信支付信息
     */
    private void getWxpayInfo() {
        // Asks the server for a WeChat order for the current mQuestionId, with type 1 as in
        // getAliPayInfo.
        PayBean payBean = new PayBean();
        payBean.setId(mQuestionId);
        payBean.setType(1);
        PayApiImpl.wxpay(getActivity(), payBean, new ResponseCallBack<ResponseModel<WxPayBean>>() {
            @Override
            public void onSuccess(ResponseModel<WxPayBean> responseModel) {
                WxPayBean bean = responseModel.data;
                // Stored before the WeChat app is launched so that the later WxPayEvent can be
                // matched to this order.
                prepayId = bean.getPrepayid();
                weixinPay(bean);
            }

            @Override
            public void onFailure(ResponseModel<WxPayBean> responseModel) {
                ToastUtils.showToastShort(getActivity(), responseModel.getException());
            }
        });
    }

    /**
     * 发起微信支付
     *
     * @param bean 信息实体
     */

    private void weixinPay(WxPayBean bean) {
        // Copies each field of the server response unchanged into the PayReq, including the sign
        // that the server made.
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), bean.getAppid());
        PayReq request = new PayReq();
        request.appId = bean.getAppid();
        request.partnerId = bean.getPartnerid();
        request.prepayId = bean.getPrepayid();
        request.packageValue = bean.get_package();
        request.nonceStr = bean.getNoncestr();
        request.timeStamp = bean.getTimestamp();
        request.sign = bean.getSign();
        // sendReq only hands the request to the WeChat app and returns no outcome; this fragment
        // reacts to payment results in WxPaySuccess.
        api.sendReq(request);
    }

    /**
     * 获取支付宝支付信息
     */
    protected void getAliPayInfo() {
        PayBean payBean = new PayBean();
        payBean.setId(mQuestionId);
        payBean.setType(1);
        payBean.setReturnUrl("");
        PayApiImpl.alipay(getActivity(), payBean, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // data is cast to String, the order string that PayTask.pay expects.
                String payInfo = (String) responseModel.data;
                alipay(payInfo);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToastShort(getActivity(), responseModel.getException());
            }
        });
    }

    /**
     * what code that marks a Message as carrying an Alipay result.
     */
    private static final int PAY_FLAG_ALIPAY = 1;
    /**
     * Delivers the Alipay result from the worker thread in alipay to the thread that created the
     * fragment, where toasts and navigation can run. It is created with no Looper argument, so it
     * binds to that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_FLAG_ALIPAY:

                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 9000 leads to the share flow; 8000 only shows a toast and leaves the form
                    // and id as they are; every other status counts as failure and opens the
                    // question list, which clears the form.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_LONG).show();
                        getShareMesaage();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_LONG).show();
                        toMineQuesiton();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 发起支付宝支付
     *
     * @param payInfo 支付信息
     */
    private void alipay(final String payInfo) {
        // PayTask.pay blocks until the Alipay screen returns, so it runs on a new thread and posts
        // the raw result string to handler with what set to PAY_FLAG_ALIPAY.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask payTask = new PayTask(getActivity());
                // The true argument asks the SDK to show its loading indicator while paying.
                String result = payTask.pay(payInfo, true);
                Message message = new Message();
                message.what = PAY_FLAG_ALIPAY;
                message.obj = result;
                handler.sendMessage(message);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 创建问题
     */
    private void createQuestion() {
        // The checks run in order and stop at the first failure: title, description, description
        // without &nbsp;, at most 9 images, and then a price from 1 to 9999.
        String questionTitle = mQuestionTitle.getText().toString().trim();
        String questionDes = mQuestionDes.getHtml();
        // The price is not trimmed; it is parsed below as a whole number with Integer.parseInt.
        String questionPrice = mQuestionPrice.getText().toString();
        if (TextUtils.isEmpty(questionTitle)) {
            ToastUtils.showToast(getActivity(), "请填写问题标题", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(questionDes)) {
            ToastUtils.showToast(getActivity(), "请填写问题描述", Toast.LENGTH_SHORT);
        } else {
            // Removing &nbsp; and whitespace rejects a description that holds only non-breaking
            // spaces. The full HTML is still what gets sent.
            String valQuestionDes = questionDes.replace("&nbsp;", "").trim();
            if (TextUtils.isEmpty(valQuestionDes)) {
                ToastUtils.showToast(getActivity(), "请填写问题描述", Toast.LENGTH_SHORT);
            } else {
                // Counts the img tags in the HTML, because inserted photos become img tags. More
                // than 9 are refused here, even though the photo button already stops adding at 9.
                Document doc = Jsoup.parse(questionDes);
                Elements img = doc.select("img");
                if (img.size() > 9) {
                    ToastUtils.showToast(getActivity(), "图片最多9张哦～", Toast.LENGTH_SHORT);
                } else {
                    if (TextUtils.isEmpty(questionPrice)) {
                        ToastUtils.showToast(getActivity(), "请填写悬赏价格", Toast.LENGTH_SHORT);
                    } else if (Integer.parseInt(questionPrice) < 1) {
                        ToastUtils.showToast(getActivity(), "悬赏价格不能小于1元", Toast.LENGTH_SHORT);
                    } else if (Integer.parseInt(questionPrice) > 9999) {
                        ToastUtils.showToast(getActivity(), "悬赏价格不能大于9999元", Toast.LENGTH_SHORT);
                    } else {
                        showProgressDialog();
                        QuestionCreateBean questionCreateBean = new QuestionCreateBean();
                        questionCreateBean.setTitle(questionTitle);
                        questionCreateBean.setDescription(questionDes);
                        // The prize is sent as the entered price times 100, so 50 becomes 5000;
                        // the upper check of 9999 keeps it at 999900 or less.
                        questionCreateBean.setPrize(Integer.parseInt(questionPrice) * 100);
                        // Anonymous is coded 2 when the box is checked and 1 otherwise.
                        questionCreateBean.setAnonymous(mAnonymous.isChecked() ? 2 : 1);
                        questionCreateBean.setType(1);
                        QuestionApiImpl.createQuestion(getActivity(), questionCreateBean, new ResponseCallBack<ResponseModel<Integer>>() {
                            @Override
                            public void onSuccess(ResponseModel<Integer> responseModel) {
                                // Saving the id makes the next confirm edit this question, so
                                // confirming again after the payment popup is closed does not
                                // create a second question.
                                mQuestionId = responseModel.data;
                                // Payment opens only after the server holds the question, because
                                // every payment request sends mQuestionId.
                                showPayPopView();
                            }

                            @Override
                            public void onFailure(ResponseModel<Integer> responseModel) {
                                ToastUtils.showToast(getActivity(), responseModel.getException(), Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onComplete() {
                                // The progress dialog opened before the request is closed here,
                                // not in onSuccess or onFailure.
                                super.onComplete();
                                closeProgressDialog();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 编辑问题
     */
    private void editQuestion() {
        // Same checks and fields as createQuestion plus the existing id; no type is set on the
        // edit bean.
        String questionTitle = mQuestionTitle.getText().toString().trim();
        String questionDes = mQuestionDes.getHtml();
        String questionPrice = mQuestionPrice.getText().toString();
        if (TextUtils.isEmpty(questionTitle)) {
            ToastUtils.showToast(getActivity(), "请填写问题标题", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(questionDes)) {
            ToastUtils.showToast(getActivity(), "请填写问题描述", Toast.LENGTH_SHORT);
        } else {
            String valQuestionDes = questionDes.replace("&nbsp;", "").trim();
            if (TextUtils.isEmpty(valQuestionDes)) {
                ToastUtils.showToast(getActivity(), "请填写问题描述", Toast.LENGTH_SHORT);
            } else {
                Document doc = Jsoup.parse(questionDes);
                Elements img = doc.select("img");
                if (img.size() > 9) {
                    ToastUtils.showToast(getActivity(), "图片最多9张哦～", Toast.LENGTH_SHORT);
                } else {
                    if (TextUtils.isEmpty(questionPrice)) {
                        ToastUtils.showToast(getActivity(), "请填写悬赏价格", Toast.LENGTH_SHORT);
                    } else if (Integer.parseInt(questionPrice) < 1) {
                        ToastUtils.showToast(getActivity(), "悬赏价格不能小于1元", Toast.LENGTH_SHORT);
                    } else if (Integer.parseInt(questionPrice) > 9999) {
                        ToastUtils.showToast(getActivity(), "悬赏价格不能大于9999元", Toast.LENGTH_SHORT);
                    } else {
                        showProgressDialog();
                        QuestionEditBean questionEditBean = new QuestionEditBean();
                        questionEditBean.setTitle(questionTitle);
                        questionEditBean.setDescription(questionDes);
                        questionEditBean.setPrize(Integer.parseInt(questionPrice) * 100);
                        questionEditBean.setAnonymous(mAnonymous.isChecked() ? 2 : 1);
                        questionEditBean.setId(mQuestionId);
                        QuestionApiImpl.editQuestion(getActivity(), questionEditBean, new ResponseCallBack<ResponseModel>() {
                            @Override
                            public void onSuccess(ResponseModel responseModel) {
                                // A successful edit opens the payment popup again for the same
                                // mQuestionId.
                                showPayPopView();
                            }

                            @Override
                            public void onFailure(ResponseModel responseModel) {
                                ToastUtils.showToast(getActivity(), responseModel.getException(), Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                closeProgressDialog();
                            }
                        });
                    }
                }
            }
        }
    }


    /**
     * 获取余额
     */
    private void getBanlance() {
        // Fetches the balance for the popup just opened. If it is smaller than the price in the
        // same unit, the balance option is unchecked and disabled.
        UserApiImpl.getBanlance(getActivity(), new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                Double banlanceNum = (Double) responseModel.data;
                mBanlanceNum = banlanceNum.intValue();
                // mBanlance is null until a popup has been inflated.
                if (mBanlance != null) {
                    mBanlance.setText("账号余额:" + NumberUtil.roundWithtwo(mBanlanceNum, 100) + "元");
                    // Example: price "50" gives 5000; a balance of 3000 is less, so the balance
                    // row is greyed and cannot be chosen, while 5000 or more leaves it enabled.
                    double price = Double.parseDouble(mQuestionPrice.getText().toString()) * 100;
                    if (mBanlanceNum < price) {
                        mMineMeney.setChecked(false);
                        mMineMeney.setEnabled(false);
                        mRvBalance.setBackgroundResource(R.color.bg_gray);
                    }
                }
            }

            // On failure the balance text stays as the layout set it, and the balance option stays
            // enabled.
            @Override
            public void onFailure(ResponseModel responseModel) {

            }
        });
    }

    /**
     * 创建支付pop
     */
    private void showPayPopView() {
        // Inflated again on every call, so the checkbox and balance fields point at this popup's
        // views.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_pay, null);
        mMineMeney = (CheckBox) view.findViewById(R.id.cb_mine);
        mAlipay = (CheckBox) view.findViewById(R.id.cb_alipay);
        mWinxin = (CheckBox) view.findViewById(R.id.cb_weixin);
        mRvBalance = (RelativeLayout) view.findViewById(R.id.rl_balance);
        TextView mToPay = (TextView) view.findViewById(R.id.tv_pay);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        mBanlance = (TextView) view.findViewById(R.id.tv_mine_money);
        String questionPrice = mQuestionPrice.getText().toString();
        ImageView mBtDismiss = (ImageView) view.findViewById(R.id.btn_dismiss);
        title.setText("悬赏" + questionPrice + "元提问题");
        // Called after mBanlance, mMineMeney and mRvBalance are bound, because the response writes
        // to them.
        getBanlance();
        mMineMeney.setOnCheckedChangeListener(this);
        mAlipay.setOnCheckedChangeListener(this);
        mWinxin.setOnCheckedChangeListener(this);
        mToPay.setOnClickListener(this);
        // 创建PopupWindow对象，指定宽度和高度
        payWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置按钮关闭pop
        mBtDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWindow.dismiss();
            }
        });
        payWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        payWindow.setBackgroundDrawable(dw);
        payWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // Dims the activity while the popup is open; the dismiss listener below restores alpha 1.0
        // however the popup closes.
        setBackgroundAlpha(0.5f);// 设置屏幕透明度
        payWindow.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);// 设置pop菜单显示的位置
        // 监听pop关闭事件 更改屏幕的透明度
        payWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f); // 恢复屏幕透明度
            }
        });
    }

    /**
     * 更改屏幕透明度
     *
     * @param bgAlpha 透明度值
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the activity's own window; the popup is a separate window, so it
        // keeps its full opacity.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 支付问题
     *
     * @param questionId 问题id
     */
    private void balancepayForQuestion(long questionId) {
        // Pays from the account balance: success leads to sharing, and failure opens the question
        // list with the form cleared.
        PayApiImpl.balancepayForQuestion(getActivity(), questionId, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                ToastUtils.showToast(getActivity(), "支付成功", Toast.LENGTH_SHORT);
                getShareMesaage();
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToast(getActivity(), responseModel.getException(), Toast.LENGTH_SHORT);
                toMineQuesiton();
            }
        });
    }

    /**
     * 获取分享
     */
    private void getShareMesaage() {
        // Passes the question id with 4 as the share type; on failure the user goes home without
        // sharing, and the form is cleared.
        MessageApiImpl.getMessageShare(getActivity(), mQuestionId, 4, new ResponseCallBack<ResponseModel<ShareBean>>() {
            @Override
            public void onSuccess(ResponseModel<ShareBean> responseModel) {
                ShareBean bean = responseModel.data;
                showShare(bean);
            }

            @Override
            public void onFailure(ResponseModel<ShareBean> responseModel) {
                toHome();
            }
        });
    }

    /**
     * 分享dialog 自定义
     *
     * @param bean 分享信息
     */
    private void showShare(final ShareBean bean) {
        // One OnekeyShare is filled once and reused for whichever platform the user picks, and
        // setPlatform in each branch selects the target.
        final OnekeyShare oks = new OnekeyShare();
        oks.setTitle(bean.getTitle());
        oks.setTitleUrl(bean.getUrl());
        oks.setText(bean.getDesc());
        oks.setImageUrl(bean.getPhotoUrl());
        oks.setUrl(bean.getUrl());
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.app-site.example/");
        oks.setSilent(true);
        final ShareDialog dialog = new ShareDialog(getActivity(), "", bean.getDesc());
        dialog.setClicklistener(new ShareDialog.ClickListenerInterface() {

            @Override
            public void shareWeChat() {
                // Every choice, cancel included, dismisses the dialog and goes home, which clears
                // the form; this code does not wait for the share to finish.
                oks.setPlatform(Wechat.NAME);
                oks.show(getActivity());
                dialog.dismiss();
                toHome();
            }

            @Override
            public void shareMoments() {
                oks.setPlatform(WechatMoments.NAME);
                oks.show(getActivity());
                dialog.dismiss();
                toHome();
            }

            @Override
            public void shareWeiBo() {
                oks.setPlatform(SinaWeibo.NAME);
                // Only the Weibo text carries the URL, appended to the description.
                oks.setText(bean.getDesc() + bean.getUrl());
                oks.show(getActivity());
                dialog.dismiss();
                toHome();
            }

            @Override
            public void shareQQZone() {
                oks.setPlatform(QZone.NAME);
                oks.show(getActivity());
                dialog.dismiss();
                toHome();
            }

            @Override
            public void shareCancle() {
                dialog.dismiss();
                toHome();
            }
        });
        dialog.show();
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Keeps the three payment options mutually exclusive. Unchecking the others calls this
        // method again with isChecked false, which changes nothing, so there is no loop. All three
        // may end up unchecked, and then the pay button only dismisses the popup.
        switch (compoundButton.getId()) {
            case R.id.cb_mine:
                if (isChecked) {
                    mAlipay.setChecked(false);
                    mWinxin.setChecked(false);
                }
                break;
            case R.id.cb_alipay:
                if (isChecked) {
                    mMineMeney.setChecked(false);
                    mWinxin.setChecked(false);
                }
                break;
            case R.id.cb_weixin:
                if (isChecked) {
                    mAlipay.setChecked(false);
                    mMineMeney.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化 图片选择器
     */
    private void initImagePicker() {
        // Configures the picker's shared instance for one image at a time with a camera entry;
        // because the limit is 1, onActivityResult reads only the first item.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(false);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
        imagePicker.setMultiMode(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result for REQUEST_CODE_SELECT is handled; any other result is ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                ImageItem imageItem = images.get(0);
                long t1 = System.currentTimeMillis();
                // The image is compressed before upload, and an empty compressed path skips the
                // upload.
                String path = ImageUtils.getCompressImage(imageItem.path);
                long t2 = System.currentTimeMillis();
                L.show("压缩图片时间：", "" + (t2 - t1));
                if (!TextUtils.isEmpty(path)) {
                    uploadImage(path);
                }
                // These two files are used only to log the old and new sizes in kilobytes.
                File old = new File(imageItem.path);
                File newFile = new File(path);
                L.show("图片大小：", "old ：" + old.length() / 1024 + "new :" + newFile.length() / 1024);
            }
        }
    }

    /**
     * 上传图片
     *
     * @param path 图片路径
     */
    private void uploadImage(String path) {
        // t2 marks the start time for the upload duration log.
        final long t2 = System.currentTimeMillis();
        showProgressDialog();
        FileApiImpl.uploadImage(getActivity(), path, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                String url = (String) responseModel.data;
                // The returned URL becomes an image in the description at the editor's position,
                // and createQuestion counts these as img tags.
                mQuestionDes.insertImage(url, "");
                closeProgressDialog();
                long t3 = System.currentTimeMillis();
                L.show("上传图片时间：", "" + (t3 - t2));
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                closeProgressDialog();
            }
        });
    }

    /**
     * 打开图片选择器
     */
    private void openChoicePhoto() {
        Intent intent = new Intent(getActivity(), ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_choice_photo:
                // When the description holds 9 images the picker is not opened, so this button can
                // add no more than 9.
                String questionDes = mQuestionDes.getHtml();
                if (!TextUtils.isEmpty(questionDes)) {
                    Document doc = Jsoup.parse(questionDes);
                    Elements img = doc.select("img");
                    if (img.size() >= 9) {
                        ToastUtils.showToast(getActivity(), "图片最多9张哦～", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                // The editor gets focus first so that uploadImage inserts the image into it.
                mQuestionDes.focusEditor();
                openChoicePhoto();
                break;
            case R.id.bt_confirm:
                // A negative id means the question has not been created yet.
                if (mQuestionId < 0) {
                    createQuestion();
                } else {
                    editQuestion();
                }
                break;
            case R.id.tv_pay:
                // The popup closes before the chosen payment starts, even when no option is
                // checked.
                if (payWindow != null) {
                    payWindow.dismiss();
                }
                // A balance payment asks for confirmation first; Alipay and WeChat go straight to
                // their order requests.
                if (mMineMeney.isChecked()) {
                    String title = "确认支付吗？";
                    final ConfirmDialog dialog = new ConfirmDialog(getActivity(), title);
                    dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

                        @Override
                        public void doConfirm() {
                            dialog.dismiss();
                            balancepayForQuestion(mQuestionId);
                        }

                        @Override
                        public void doCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (mAlipay.isChecked()) {
                    getAliPayInfo();
                } else if (mWinxin.isChecked()) {
                    getWxpayInfo();
                }
                break;
        }
    }

    //################# 微信支付广播回掉  ############################

    @Override
    public void onStart() {
        super.onStart();
        // Registering lets WxPaySuccess and clearContent(AskFragmentClearEvent) receive events
        // posted on AppBus.
        AppBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBus.getInstance().unregister(this);
    }

    @Subscribe
    public void WxPaySuccess(WxPayEvent event) {
        L.show("WxPaySuccess", "AskFragment");
        // Events for other orders are ignored, and a null prepayId means no WeChat order was
        // started here. Type 1 goes on to sharing, and any other type opens the question list.
        if (prepayId != null && prepayId.equals(event.getPrepayId())) {
            if (event.getType() == 1) {
                getShareMesaage();
            } else {
                toMineQuesiton();
            }
        }
    }

    /**
     * Share outcome listener: on success, error and cancel alike it shows a toast and returns
     * home.
     */
    PlatformActionListener plListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ToastUtils.showToast(getActivity(), "分享成功", Toast.LENGTH_SHORT);
            toHome();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            ToastUtils.showToast(getActivity(), "分享失败", Toast.LENGTH_SHORT);
            toHome();
        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastUtils.showToast(getActivity(), "分享取消", Toast.LENGTH_SHORT);
            toHome();
        }
    };

    private void toHome() {
        // Type 3 is passed to MainActivity, and FLAG_ACTIVITY_SINGLE_TOP reuses the activity if it
        // is already on top of the stack instead of creating a new one.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("type", 3);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        clearContent();
    }

    private void toMineQuesiton() {
        intent2Activity(MineQuestionActivity.class);
        clearContent();
    }

    /**
     * Resets the form and mQuestionId so the next confirm creates a new question. Clearing the
     * price fires the price watcher, which empties the peek amount.
     */
    private void clearContent() {
        mQuestionTitle.setText("");
        mQuestionDes.setHtml("");
        mQuestionPrice.setText("");
        mAnonymous.setChecked(false);
        mQuestionId = -1;
    }

    /**
     * Lets other screens clear this form by posting AskFragmentClearEvent on AppBus.
     */
    @Subscribe
    public void clearContent(AskFragmentClearEvent event) {
        clearContent();
    }
}
