/*
 * Lets the user ask one named person a question with a rich-text description, inline images and a
 * reward, then pay for it from their balance, with Alipay or with WeChat. The answerer id and name
 * come from the launching intent, and the balance is fetched when the screen starts. Confirm
 * validates the form and creates the question, or edits it once mQuestionId holds a server id,
 * then opens the payment popup. Each payment path ends in paySuccess: Alipay through the handler,
 * the balance through its callback, and WeChat through a WxPayEvent on AppBus matched by prepayId.
 * Picked images are compressed, uploaded, and inserted into the editor as HTML.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.annotation.SuppressLint;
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
import cc.galbetro.zhishangquan_android.api.impl.PayApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.QuestionApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.UserApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.PayBean;
import cc.galbetro.zhishangquan_android.bean.request.QuestionCreateBean;
import cc.galbetro.zhishangquan_android.bean.request.QuestionEditBean;
import cc.galbetro.zhishangquan_android.bean.response.WxPayBean;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.WxPayEvent;
import cc.galbetro.zhishangquan_android.richeditor.widget.RichQuestionEditor;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.GlideImageLoader;
import cc.galbetro.zhishangquan_android.util.common.ImageUtils;
import cc.galbetro.zhishangquan_android.util.common.L;
import cc.galbetro.zhishangquan_android.util.common.NumberUtil;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;
import cc.galbetro.zhishangquan_android.widget.ConfirmDialog;

import com.alipay.sdk.app.PayTask;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

//向指定的人提问
public class AskOtherActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Message code that marks an Alipay result string posted from the payment thread to handler.
     */
    private static final int PAY_FLAG_ALIPAY = 1;
    /**
     * Intent extra key for the answerer's display name, which is used only in the title.
     */
    public static final String ANSWER_NAME = "answerName";

    private EditText mQuestionTitle, mQuestionPrice;
    private RichQuestionEditor mQuestionDes;
    private Button mBtnConfirm;
    private ImageView mChoicePhoto;
    /**
     * Answerer id read from the intent, or -1 when the extra is missing; it is sent only with the
     * create request.
     */
    private int mAnswerId;
    private CheckBox mAnonymous;
    private String mAnsweName;
    public static final String ANSWER_ID = "answerId";
    private PopupWindow payWindow;
    /**
     * Assigned only in showPayPopView, so onCheckedChanged and the tv_pay branch of onViewClick
     * work only after the popup has been built.
     */
    private CheckBox mMineMeney, mAlipay, mWinxin;
    /**
     * mQuestionId -1 means no question has been created yet. mBanlanceNum -1 means the balance is
     * still unknown; once loaded, it is in the same hundredths-of-a-yuan unit as the prize sent to
     * the server.
     */
    private int mQuestionId = -1, mBanlanceNum = -1;
    private TextView mBanlance;
    private RelativeLayout mRvBalance, mRlWechat, mRlAlipay;
    /**
     * Prepay id of the latest WeChat order, kept so WxPaySuccess can ignore events for other
     * orders.
     */
    private String prepayId;

    private void initTitle() {
        new TitleBuilder(this).setTitleText("向" + mAnsweName + "提问").build();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ask_other;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Defaults to -1 when the launching intent carries no id.
        mAnswerId = getIntent().getIntExtra(ANSWER_ID, -1);
        mAnsweName = getIntent().getStringExtra(ANSWER_NAME);

        initTitle();
        initImagePicker();

        mQuestionTitle = (EditText) findView(R.id.et_question_title);
        mQuestionDes = (RichQuestionEditor) findView(R.id.et_question_description);
        mQuestionPrice = (EditText) findView(R.id.et_price);
        mBtnConfirm = (Button) findView(R.id.bt_confirm);
        mAnonymous = (CheckBox) findView(R.id.cb_anonymous);
        mChoicePhoto = (ImageView) findView(R.id.iv_choice_photo);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // Loads the balance early so the popup can show it at once; at this point mBanlance is
        // still null, so the callback only stores the number.
        getBanlance();
    }

    @Override
    protected void setListener() {
        // The activity itself is the click listener; onViewClick handles these ids and the popup's
        // tv_pay.
        mBtnConfirm.setOnClickListener(this);
        mChoicePhoto.setOnClickListener(this);
        mQuestionPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Clears the whole field whenever the trimmed text starts with '0', so "05"
                // becomes "" but "50" stays, because indexOf is 1 there. Clearing fires this
                // watcher again with empty text, where indexOf returns -1, so it does not loop.
                if (mQuestionPrice.getText().toString().trim().indexOf('0') == 0) {
                    ToastUtils.showToast(mContext, "首位不能为0", Toast.LENGTH_SHORT);
                    mQuestionPrice.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_choice_photo://选择图片
                // Counts the img tags already in the editor's HTML. Each pick adds exactly one
                // image, so refusing at 9 keeps the total within the limit that createQuestion and
                // editQuestion enforce with > 9.
                String questionDes = mQuestionDes.getHtml();
                if (!TextUtils.isEmpty(questionDes)) {
                    Document doc = Jsoup.parse(questionDes);
                    Elements img = doc.select("img");
                    if (img.size() >= 9) {
                        ToastUtils.showToast(mContext, "图片最多9张哦～", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                mQuestionDes.focusEditor();
                openChoicePhoto();
                break;
            case R.id.bt_confirm://发布提交
                // The first press creates the question. After that succeeds, mQuestionId holds the
                // server id, so later presses, for example after the popup is closed, edit the
                // same question instead of creating another.
                if (mQuestionId < 0) {
                    createQuestion();
                } else {//问题已创建过，编辑问题
                    editQuestion();
                }
                break;
            case R.id.tv_pay://支付方式的pop
                // Closes the popup before paying; its dismiss listener restores the window alpha.
                if (payWindow != null) {
                    payWindow.dismiss();
                }
                // onCheckedChanged lets at most one option be checked. If none is checked, the
                // popup just closes and nothing is paid.
                if (mMineMeney.isChecked()) {
                    final String title = "确认支付吗？";
                    final ConfirmDialog dialog = new ConfirmDialog(mContext, title);
                    dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            dialog.dismiss();
                            // Pays for the question id stored by createQuestion.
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

    private void getWxpayInfo() {
        // Asks the server for WeChat order parameters for the current question; the id and type
        // match the Alipay request.
        PayBean payBean = new PayBean();
        payBean.setId(mQuestionId);
        payBean.setType(1);
        PayApiImpl.wxpay(mContext, payBean, new ResponseCallBack<ResponseModel<WxPayBean>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                WxPayBean wxPayBean = (WxPayBean) responseModel.data;
                // Stores the prepay id before WeChat is launched, so the later event can be
                // matched to this order.
                prepayId = wxPayBean.getPrepayid();
                weixinPay(wxPayBean);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToastShort(mContext, responseModel.getException());
            }
        });
    }

    //调起微信支付代码
    private void weixinPay(WxPayBean wxPayBean) {
        // Copies the server's fields into a PayReq one for one and hands it to the WeChat app. The
        // result does not come back here; it arrives later as a WxPayEvent.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxPayBean.getAppid());
        PayReq req = new PayReq();
        req.appId = wxPayBean.getAppid();
        req.partnerId = wxPayBean.getPartnerid();
        req.prepayId = wxPayBean.getPrepayid();
        req.packageValue = wxPayBean.get_package();
        req.nonceStr = wxPayBean.getNoncestr();
        req.timeStamp = wxPayBean.getTimestamp();
        req.sign = wxPayBean.getSign();
        api.sendReq(req);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Makes the three checkboxes act like a radio group: checking one unchecks the other two.
        // Those setChecked(false) calls re-enter this method with b false, which changes nothing,
        // and all three can still end up unchecked.
        switch (compoundButton.getId()) {
            case R.id.cb_mine:
                if (b) {
                    mAlipay.setChecked(false);
                    mWinxin.setChecked(false);
                }
                break;
            case R.id.cb_alipay:
                if (b) {
                    mMineMeney.setChecked(false);
                    mWinxin.setChecked(false);
                }
                break;
            case R.id.cb_weixin:
                if (b) {
                    mAlipay.setChecked(false);
                    mMineMeney.setChecked(false);
                }
                break;
        }
    }

    /**
     * Fetches a signed Alipay order string for the question from the server and passes it to
     * alipay().
     */
    protected void getAliPayInfo() {
        PayBean payBean = new PayBean();
        payBean.setId(mQuestionId);
        payBean.setType(1);
        payBean.setReturnUrl("");
        PayApiImpl.alipay(mContext, payBean, new ResponseCallBack<ResponseModel>() {

            @Override
            public void onSuccess(ResponseModel responseModel) {
                String payInfo = (String) responseModel.data;
                alipay(payInfo);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToastShort(mContext, responseModel.getException());
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_FLAG_ALIPAY:
                    PayResult payResult = new PayResult((String) msg.obj);
                    // Only 9000 leads on to paySuccess. 8000 only shows a toast and leaves the
                    // screen open, and any other status is reported as a failure.
                    String resultInfo = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_LONG).show();
                        paySuccess();
                    } else if (TextUtils.equals(resultInfo, "8000")) {
                        Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * PayTask.pay blocks until the user leaves the Alipay flow, so it runs on a new thread, and
     * the raw result goes back to the main thread through handler.
     */
    private void alipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AskOtherActivity.this);
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = PAY_FLAG_ALIPAY;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 创建问题
     */
    private void createQuestion() {
        // Checks run in this order: title, description, description without &nbsp;, image count,
        // price present, then price range. The first one that fails shows a toast and returns
        // before any request is sent.
        String questionTitle = mQuestionTitle.getText().toString().trim();
        String questionDes = mQuestionDes.getHtml();
        String questionPrice = mQuestionPrice.getText().toString();
        if (TextUtils.isEmpty(questionTitle)) {
            ToastUtils.showToast(mContext, "请填写问题标题", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(questionDes)) {
            ToastUtils.showToast(mContext, "请填写问题描述", Toast.LENGTH_SHORT);
            return;
        }
        // A description made only of non-breaking spaces, such as "&nbsp;&nbsp;", reduces to ""
        // and is rejected. Other markup is not stripped, so tags alone still pass.
        String valQuestionDes = questionDes.replace("&nbsp;", "").trim();
        if (TextUtils.isEmpty(valQuestionDes)) {
            ToastUtils.showToast(mContext, "请填写问题描述", Toast.LENGTH_SHORT);
            return;
        }
        Document doc = Jsoup.parse(questionDes);
        Elements img = doc.select("img");
        // Exactly nine images are allowed; a tenth is rejected.
        if (img.size() > 9) {
            ToastUtils.showToast(mContext, "图片最多9张哦～", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(questionPrice)) {
            ToastUtils.showToast(mContext, "请填写悬赏价格", Toast.LENGTH_SHORT);
            return;
        }

        // The field is parsed as an int and must be at least 1 yuan, as when editing. The watcher
        // blocks a leading zero, so zero itself cannot be entered.
        if (Integer.parseInt(questionPrice) < 1) {
            ToastUtils.showToast(mContext, "悬赏价格不能小于1元", Toast.LENGTH_SHORT);
            return;
        }
        // 9999 yuan is the upper bound, so the largest prize sent is 999900.
        if (Integer.parseInt(questionPrice) > 9999) {
            ToastUtils.showToast(mContext, "悬赏价格不能大于9999元", Toast.LENGTH_SHORT);
            return;
        }

        showProgressDialog();
        QuestionCreateBean questionCreateBean = new QuestionCreateBean();
        questionCreateBean.setTitle(questionTitle);
        questionCreateBean.setDescription(questionDes);
        // The prize is sent in hundredths of a yuan, so 25 becomes 2500, the same unit the balance
        // is compared in.
        questionCreateBean.setPrize(Integer.parseInt(questionPrice) * 100);
        // A checked box is sent as 2 and an unchecked one as 1.
        questionCreateBean.setAnonymous(mAnonymous.isChecked() ? 2 : 1);
        questionCreateBean.setType(2);
        // Ties the new question to the answerer id from the intent.
        questionCreateBean.setAnswerId(mAnswerId);

        QuestionApiImpl.createQuestion(mContext, questionCreateBean, new ResponseCallBack<ResponseModel<Integer>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // The returned id switches the confirm button to edit mode and is the id every
                // payment path uses.
                mQuestionId = (int) responseModel.data;
                showPayPopView();
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToast(mContext, responseModel.getException(), Toast.LENGTH_SHORT);
            }

            @Override
            public void onComplete() {
                // Closes the progress dialog opened before the request.
                super.onComplete();
                closeProgressDialog();
            }
        });
    }


    /**
     * 编辑问题
     */
    private void editQuestion() {
        // Applies the same checks as createQuestion, so an edited question meets the same limits.
        String questionTitle = mQuestionTitle.getText().toString().trim();
        String questionDes = mQuestionDes.getHtml();
        String questionPrice = mQuestionPrice.getText().toString();

        if (TextUtils.isEmpty(questionTitle)) {
            ToastUtils.showToast(mContext, "请填写问题标题", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(questionDes)) {
            ToastUtils.showToast(mContext, "请填写问题描述", Toast.LENGTH_SHORT);
            return;
        }
        String valQuestionDes = questionDes.replace("&nbsp;", "").trim();
        if (TextUtils.isEmpty(valQuestionDes)) {
            ToastUtils.showToast(mContext, "请填写问题描述", Toast.LENGTH_SHORT);
            return;
        }
        Document doc = Jsoup.parse(questionDes);
        Elements img = doc.select("img");
        if (img.size() > 9) {
            ToastUtils.showToast(mContext, "图片最多9张哦～", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(questionPrice)) {
            ToastUtils.showToast(mContext, "请填写悬赏价格", Toast.LENGTH_SHORT);
            return;
        }
        // Editing requires at least 1 yuan, as creating does.
        if (Integer.parseInt(questionPrice) < 1) {
            ToastUtils.showToast(mContext, "悬赏价格不能小于1元", Toast.LENGTH_SHORT);
            return;
        }
        if (Integer.parseInt(questionPrice) > 9999) {
            ToastUtils.showToast(mContext, "悬赏价格不能大于9999元", Toast.LENGTH_SHORT);
            return;
        }

        showProgressDialog();
        QuestionEditBean questionEditBean = new QuestionEditBean();
        questionEditBean.setTitle(questionTitle);
        questionEditBean.setDescription(questionDes);
        questionEditBean.setPrize(Integer.parseInt(questionPrice) * 100);
        questionEditBean.setAnonymous(mAnonymous.isChecked() ? 2 : 1);
        questionEditBean.setType(2);
        // Edits by the stored question id; the answerer id is not sent again.
        questionEditBean.setId(mQuestionId);

        QuestionApiImpl.editQuestion(mContext, questionEditBean, new ResponseCallBack<ResponseModel>() {

            @Override
            public void onSuccess(ResponseModel responseModel) {
                // Builds a new popup, so its title and balance check use the price as just edited.
                showPayPopView();
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToast(mContext, responseModel.getException(), Toast.LENGTH_SHORT);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                closeProgressDialog();
            }
        });
    }

    /**
     * Fetches the account balance. On failure mBanlanceNum keeps its previous value, which is -1
     * if nothing has loaded yet.
     */
    private void getBanlance() {
        UserApiImpl.getBanlance(mContext, new ResponseCallBack<ResponseModel>() {

            @Override
            public void onSuccess(ResponseModel responseModel) {
                Double banlanceNum = (Double) responseModel.data;
                // intValue drops any fraction, so 1234.9 becomes 1234.
                mBanlanceNum = banlanceNum.intValue();
                // mBanlance exists only once the popup has been built; before that the callback
                // only stores the number.
                if (null != mBanlance) {
                    mBanlance.setText("账号余额:" + NumberUtil.roundWithtwo(mBanlanceNum, 100) + "元");
                    // If the balance is below the prize in cents, the balance option is disabled.
                    // For example, a balance of 2000 is below a 25 yuan prize (2500). A balance
                    // that covers it enables the option the popup disabled while it was unknown.
                    double price = Double.parseDouble(mQuestionPrice.getText().toString()) * 100;
                    if (mBanlanceNum < price) {
                        mMineMeney.setChecked(false);
                        mMineMeney.setEnabled(false);
                        mRvBalance.setBackgroundResource(R.color.bg_gray);
                    } else {
                        // Enables the balance option without checking it, so the user still has to
                        // choose it. Resource 0 removes the gray background.
                        mMineMeney.setEnabled(true);
                        mRvBalance.setBackgroundResource(0);
                    }
                }
            }

            @Override
            public void onFailure(ResponseModel responseModel) {

            }
        });
    }

    private void showPayPopView() {
        // Each call inflates a new popup and points the fields at its views, so later balance
        // callbacks update the newest popup.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_pay, null);
        mMineMeney = (CheckBox) contentView.findViewById(R.id.cb_mine);
        mAlipay = (CheckBox) contentView.findViewById(R.id.cb_alipay);
        mWinxin = (CheckBox) contentView.findViewById(R.id.cb_weixin);
        TextView mToPay = (TextView) contentView.findViewById(R.id.tv_pay);
        TextView title = (TextView) contentView.findViewById(R.id.tv_title);
        mRvBalance = (RelativeLayout) contentView.findViewById(R.id.rl_balance);
        mBanlance = (TextView) contentView.findViewById(R.id.tv_mine_money);
        String questionPrice = mQuestionPrice.getText().toString();
        ImageView mBtDismiss = (ImageView) contentView.findViewById(R.id.btn_dismiss);
        // Shows the raw price text, for example "25" gives "悬赏25元提问题".
        title.setText("悬赏" + questionPrice + "元提问题");

        // If the balance is still unknown, it is fetched again and the callback updates this
        // popup. Until then, -1 is below any price, so the balance option starts disabled, and
        // the callback enables it again when the balance covers the price.
        if (mBanlanceNum < 0) {
            getBanlance();
        } else {
            mBanlance.setText("账号余额:" + NumberUtil.roundWithtwo(mBanlanceNum, 100) + "元");
        }
        // Compares the balance with the prize in hundredths. For example, a balance of 3000 covers
        // a 25 yuan price (2500), so the option stays enabled.
        double price = Double.parseDouble(mQuestionPrice.getText().toString()) * 100;
        if (mBanlanceNum < price) {
            mMineMeney.setChecked(false);
            mMineMeney.setEnabled(false);
            mRvBalance.setBackgroundResource(R.color.bg_gray);
        }
        // Listeners are attached only after the disabling step above, so that setChecked(false)
        // does not reach onCheckedChanged.
        mMineMeney.setOnCheckedChangeListener(this);
        mAlipay.setOnCheckedChangeListener(this);
        mWinxin.setOnCheckedChangeListener(this);
        // The pay button goes through onViewClick, which reads whichever option is checked.
        mToPay.setOnClickListener(this);

        payWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBtDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWindow.dismiss();
            }
        });
        // Focus and a fully transparent background drawable are set together so the popup takes
        // input and can be closed by touches outside it.
        payWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x0);
        payWindow.setBackgroundDrawable(dw);
        payWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // Dims the activity window to half while the popup is open; the dismiss listener sets it
        // back to 1.
        setBackgroundAlpha(0.5f);
        // Anchors the popup to the view with id start and shows it at the bottom of the screen,
        // full width.
        payWindow.showAtLocation((View) findView(R.id.start), Gravity.BOTTOM, 0, 0);
        payWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    // 设置背景遮罩的透明度
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha in the window's attributes. FLAG_DIM_BEHIND is added on each call and
        // is not cleared here.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Asks the server to pay for the question from the balance; on success the screen moves on
     * through paySuccess.
     */
    private void balancepayForQuestion(long questionId) {
        PayApiImpl.balancepayForQuestion(mContext, questionId, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                ToastUtils.showToast(mContext, "支付成功", Toast.LENGTH_SHORT);
                paySuccess();
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToast(mContext, responseModel.getException(), Toast.LENGTH_SHORT);
            }
        });
    }


    private ImagePicker imagePicker;

    private void initImagePicker() {
        // Sets up the shared picker for one image per pick. The select limit of 1 matches the
        // one-image-at-a-time count check in onViewClick and the use of only the first item in
        // onActivityResult.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(1);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
        imagePicker.setMultiMode(false);
    }

    /**
     * Request code that openChoicePhoto uses and onActivityResult checks for.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    public static final int REQUEST_CODE_TAKE_PHOTO = 99;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a picker result for the select request that carries data.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == REQUEST_CODE_SELECT) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            // Takes only the first item, since the picker returns a single image.
            ImageItem imageItem = images.get(0);
            // Uploads a compressed copy; an empty path means nothing is uploaded.
            String imagePath = ImageUtils.getCompressImage(imageItem.path);
            if (!TextUtils.isEmpty(imagePath)) {
                uploadImage(imagePath);
            }
        }
    }

    private void uploadImage(String imagePath) {
        showProgressDialog();
        FileApiImpl.uploadImage(mContext, imagePath, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // The server returns the image address as a string, and it is inserted into the
                // editor's HTML, where it counts toward the nine-image limit.
                String imgStr = (String) responseModel.data;
                mQuestionDes.insertImage(imgStr, "");
                closeProgressDialog();
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                closeProgressDialog();
            }
        });
    }


    private void openChoicePhoto() {
        Intent intent = new Intent(mContext, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    /**
     * Opens MineQuestionActivity with checkedFragment 2 and finishes, so Back does not return to
     * the form that was just paid for.
     */
    private void paySuccess() {
        Intent intent = new Intent(mContext, MineQuestionActivity.class);
        intent.putExtra("checkedFragment", 2);
        startActivity(intent);
        finish();
    }

    /**
     * 清空填写内容
     */
    private void clearContent() {
        // Resets every field and sets mQuestionId back to -1, so the next confirm would create a
        // new question rather than edit one.
        mQuestionTitle.setText("");
        mQuestionDes.setHtml("");
        mQuestionPrice.setText("");
        mAnonymous.setChecked(false);
        mQuestionId = -1;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration lets WxPaySuccess receive events posted on AppBus, including when the user
        // comes back from the WeChat app.
        AppBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBus.getInstance().unregister(this);
    }

    @Subscribe
    public void WxPaySuccess(WxPayEvent event) {
        L.show("WxPaySuccess", "AskOther");
        // prepayId is set only after a WeChat prepay response. Events for other orders, and any
        // event before this screen has asked for a prepay, are ignored.
        if (prepayId != null && prepayId.equals(event.getPrepayId())) {
            paySuccess();
        }
    }

}
