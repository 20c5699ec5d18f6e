/*
 * Lets the user re-edit a question passed in through the intent, validate it, submit the edit, and
 * then pay its reward from the account balance, Alipay or WeChat through a bottom popup. A
 * successful edit opens the pay popup. A confirmed payment fetches share content and shows a share
 * dialog, and every path out of that dialog ends in toHome, which leaves the screen. mQuestionBean
 * supplies the id for the edit, payments and share lookup. mBanlanceNum and the popup's checkbox
 * fields are shared between the balance request and the popup. prepayId ties an asynchronous
 * WeChat result on the event bus back to this payment. Images picked in the gallery are
 * compressed, uploaded, and inserted into the rich editor as URLs.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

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
import cc.galbetro.zhishangquan_android.bean.request.QuestionEditBean;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.bean.response.ShareBean;
import cc.galbetro.zhishangquan_android.bean.response.WxPayBean;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.AskFragmentClearEvent;
import cc.galbetro.zhishangquan_android.event.MinePrivateQuestionRefresh;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Implements OnCheckedChangeListener so the three payment checkboxes in the pay popup can be kept
 * mutually exclusive through onCheckedChanged.
 */
public class QuestionEditActivity extends BaseActivity  implements CompoundButton.OnCheckedChangeListener{
    public static final String QUESITON_BEAN = "questionBean";
    public static final String QUESITON_TYPE = "questionType";
    public static final int PUBLIC = 1;
    public static final int PRIVATE = 2;
    private static final int PAY_FLAG_ALIPAY = 1;
    /**
     * Read from the intent, with -1 when the extra is absent. It selects the notice text and
     * button label in initView and the exit route in toHome; a value other than PUBLIC or PRIVATE
     * only finishes the activity there.
     */
    private int questionType ;
    private RichQuestionEditor mQuestionDes;
    private EditText mQuestionTitle;
    private EditText mQuestionPrice;
    private TextView mPeekCount;
    private CheckBox mAnonymous;
    private Button mBtnConfirm;
    private PopupWindow payWindow;
    private CheckBox mAlipay;
    private CheckBox mWinxin;
    private CheckBox mMineMeney;
    private TextView mBanlance;
    /**
     * Balance in the server's units, or -1 while not yet loaded; showPayPopView uses the -1 to
     * decide whether it must request the balance again.
     */
    private int mBanlanceNum=-1;
    private RelativeLayout mRvBalance;
    private ImageView mChoicePhoto;
    private ImagePicker imagePicker;
    public static final int REQUEST_CODE_SELECT = 100;//返回值
    public static final int REQUEST_CODE_PREVIEW = 101;//后退值
    public static final int REQUEST_CODE_TAKE_PHOTO = 99;//拍照
    /**
     * The question being edited. Its id is reused by the edit request, all three payment paths and
     * the share lookup, so those paths assume it is non-null, while initData only fills the form
     * when it is present.
     */
    private QuestionBean mQuestionBean;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_question_edit;
    }

    private void initTitle() {
        new TitleBuilder(this).setTitleText("重新编辑问题").build();

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        initImagePicker();
        // Both extras are read here rather than in initData because initData fills the form from
        // mQuestionBean and needs it already set.
        mQuestionBean = (QuestionBean) getIntent().getSerializableExtra(QUESITON_BEAN);
        questionType = getIntent().getIntExtra(QUESITON_TYPE,-1);
        mQuestionTitle = (EditText) findView(R.id.et_question_title);
        mQuestionDes = (RichQuestionEditor) findView(R.id.et_question_description);
        mQuestionPrice = (EditText) findView(R.id.et_price);
        mBtnConfirm=(Button)findView(R.id.bt_confirm);
        mAnonymous= (CheckBox)findView(R.id.cb_anonymous);
        mChoicePhoto = (ImageView)findView(R.id.iv_choice_photo);
        mPeekCount = (TextView)findView(R.id.tv_count);
        if(questionType==PRIVATE) {
            findView(R.id.tv_notice_private).setVisibility(View.VISIBLE);
            findView(R.id.tv_notice_public).setVisibility(View.GONE);
            mBtnConfirm.setText("问TA");
        }else{
            findView(R.id.tv_notice_private).setVisibility(View.GONE);
            findView(R.id.tv_notice_public).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        if(mQuestionBean!=null){
            mQuestionTitle.setText(mQuestionBean.getTitle());
            mQuestionDes.setHtml(mQuestionBean.getDescription());
            // The prize is held in hundredths of the displayed unit (createQuestion multiplies by
            // 100), so a stored 5000 shows as 50 in the price field.
            mQuestionPrice.setText(""+mQuestionBean.getPrize()/100);
            // The peek count is 5% of the price, computed from the text just set: 50 gives 2.5
            // before NumberUtil formats it with two decimals.
            Double num=Double.parseDouble(mQuestionPrice.getText().toString());
            double peek=num*0.05;
            mPeekCount.setText(NumberUtil.roundWithtwo(peek));
            // Anonymity is encoded as 2 for anonymous and 1 otherwise, the same encoding
            // createQuestion sends back.
            mAnonymous.setChecked(mQuestionBean.getAnonymous()==2);
        }
        // Requested up front so the pay popup can show the balance right away; if the pay popup is
        // opened before this answers, showPayPopView asks again.
        getBanlance();
    }

    @Override
    protected void setListener() {
        mBtnConfirm.setOnClickListener(this);
        mChoicePhoto.setOnClickListener(this);

        // Keeps the peek count in step with the price while the user types, using the same 5% rule
        // as initData.
        mQuestionPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                String str=mQuestionPrice.getText().toString().trim();
                // A leading zero is refused. Clearing the field runs this watcher again with an
                // empty string, which blanks the peek count below, and this pass ends there.
                if(str.indexOf('0')==0){
                    ToastUtils.showToast(mContext,"首位不能为0",Toast.LENGTH_SHORT);
                    mQuestionPrice.setText("");
                    return;
                }
                if(!TextUtils.isEmpty(str)){
                    // For example "20" gives 20 × 0.05 = 1.0 as the peek value.
                    Double num=Double.parseDouble(str.toString());
                    double peek=num*0.05;
                    mPeekCount.setText(NumberUtil.roundWithtwo(peek));
                }else{
                    mPeekCount.setText("");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }



    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_choice_photo:
                // Counts img tags in the current HTML so no picker is opened once the description
                // already holds 9 images; createQuestion repeats the check on submit.
                String questionDes = mQuestionDes.getHtml();
                if(!TextUtils.isEmpty(questionDes)){
                    Document document = Jsoup.parse(questionDes);
                    Elements elements = document.select("img");
                    if(elements.size() >= 9){
                        ToastUtils.showToast(mContext, "图片最多9张哦～", Toast.LENGTH_SHORT);
                        break;
                    }
                }
                // The editor is focused before the picker opens, ahead of the later insertImage
                // call in uploadImage that adds the chosen image.
                mQuestionDes.focusEditor();
                openChoicePhoto();
                break;
            case R.id.bt_confirm:
                createQuestion();
                break;
            case R.id.tv_pay:
                // The popup is closed before any payment path starts, so the balance confirmation
                // dialog or external pay screen is not shown behind it.
                if(payWindow!=null) {
                    payWindow.dismiss();
                }
                // Only the first checked option is used. Because onCheckedChanged never checks one
                // on its own, all three may be unchecked, and then the tap does nothing.
                if(mMineMeney.isChecked()){
                    String title="确认支付吗？";
                    // Balance payment takes effect without leaving the app, so an explicit
                    // confirmation is asked before balancepayForQuestion runs.
                    final ConfirmDialog dialog=new ConfirmDialog(mContext,title);
                    dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            dialog.dismiss();
                            balancepayForQuestion(mQuestionBean.getId());
                        }

                        @Override
                        public void doCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }else if(mAlipay.isChecked()){
                    getAliPayInfo();
                }else if(mWinxin.isChecked()){
                    getWxpayInfo();
                }
                break;

        }
    }
    /**
     * Prepay id of the WeChat order last requested here; WxPaySuccess only reacts to a bus event
     * carrying this same id.
     */
    private String prepayId;
    private void getWxpayInfo(){
        PayBean bean=new PayBean();
        bean.setId(mQuestionBean.getId());
        // Type 1 is also what WxPaySuccess requires on the returned event, so the two must stay
        // equal.
        bean.setType(1);
        PayApiImpl.wxpay(mContext,bean,new ResponseCallBack<ResponseModel<WxPayBean>>(){
            @Override
            public void onSuccess(ResponseModel<WxPayBean> responseModel) {
                WxPayBean data = responseModel.data;
                prepayId = data.getPrepayid();
                weixinPay(data);
            }

            @Override
            public void onFailure(ResponseModel<WxPayBean> responseModel) {
                ToastUtils.showToastShort(mContext, responseModel.getException());
            }
        });
    }
    private void weixinPay(WxPayBean weixin) {
        // Builds a payment request from the signed fields the server returned and hands it to the
        // WeChat app; the outcome comes back later through WxPayEvent on the bus, not from this
        // call.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, weixin.getAppid());
        PayReq request = new PayReq();
        request.appId = weixin.getAppid();
        request.partnerId = weixin.getPartnerid();
        request.prepayId= weixin.getPrepayid();
        request.packageValue = weixin.get_package();
        request.nonceStr= weixin.getNoncestr();
        request.timeStamp= weixin.getTimestamp();
        request.sign= weixin.getSign();
        api.sendReq(request);
    }
    protected void getAliPayInfo(){
        PayBean bean=new PayBean();
        bean.setId(mQuestionBean.getId());
        bean.setType(1);
        bean.setReturnUrl("");
        PayApiImpl.alipay(mContext, bean, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // On success the server's data is the ready order string that PayTask expects.
                String payInfo = (String) responseModel.data;
                alipay(payInfo);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToastShort(mContext, responseModel.getException());
            }
        });
    }
    /**
     * PayTask.pay blocks until the Alipay screen returns, so it runs on a new thread and its
     * result string is passed to the handler as a message with what = PAY_FLAG_ALIPAY.
     */
    private void alipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(QuestionEditActivity.this);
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
     * Created as an activity field, so it is bound to the looper of the thread that built the
     * activity and runs toasts and the share flow there, not on the pay thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_FLAG_ALIPAY:
                    PayResult result = new PayResult((String) msg.obj);
                    String status = result.getResultStatus();
                    // The status decides the branch: "9000" shows success and starts the share
                    // flow, "8000" shows a pending message and stops, anything else reports
                    // failure.
                    if ("9000".equals(status)) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_LONG).show();
                        getShareMesaage();
                    } else if ("8000".equals(status)) {
                        Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };
    /**
     * Validates the form in a fixed order and stops at the first failure with a toast: empty
     * title, empty description, description empty once non-breaking spaces are removed, more than
     * 9 images, empty price, price below 1, price above 9999. Only when all pass is the edit sent.
     */
    private void createQuestion() {
        String questionTitle = mQuestionTitle.getText().toString().trim();
        String questionDes = mQuestionDes.getHtml();
        String questionPrice = mQuestionPrice.getText().toString();
        if (TextUtils.isEmpty(questionTitle)) {
            ToastUtils.showToast(mContext, "请填写问题标题", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(questionDes)) {
            ToastUtils.showToast(mContext, "请填写问题描述", Toast.LENGTH_SHORT);
        } else {
            // The rich editor can produce HTML holding only non-breaking space entities; stripping
            // them catches a description that looks filled but has no text.
            String valQuestionDes = questionDes.replace("&nbsp;", "").trim();
            if (TextUtils.isEmpty(valQuestionDes)) {
                ToastUtils.showToast(mContext, "请填写问题描述", Toast.LENGTH_SHORT);
            } else if (Jsoup.parse(questionDes).select("img").size() > 9) {
                ToastUtils.showToast(mContext, "图片最多9张哦～", Toast.LENGTH_SHORT);
            } else if (TextUtils.isEmpty(questionPrice)) {
                ToastUtils.showToast(mContext, "请填写悬赏价格", Toast.LENGTH_SHORT);
            } else if (Integer.parseInt(questionPrice) < 1) {
                ToastUtils.showToast(mContext, "悬赏价格不能小于1元", Toast.LENGTH_SHORT);
            } else if (Integer.parseInt(questionPrice) > 9999) {
                ToastUtils.showToast(mContext, "悬赏价格不能大于9999元", Toast.LENGTH_SHORT);
            } else {
                showProgressDialog();
                QuestionEditBean editBean=new QuestionEditBean();
                editBean.setTitle(questionTitle);
                editBean.setDescription(questionDes);
                // Converted to hundredths for the server: a price of 30 is sent as 3000.
                editBean.setPrize(Integer.parseInt(questionPrice)*100);
                editBean.setAnonymous(mAnonymous.isChecked()?2:1);
                editBean.setId(mQuestionBean.getId());
                QuestionApiImpl.editQuestion(mContext, editBean, new ResponseCallBack<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel responseModel) {
                        // Payment is offered only after the server accepts the edit, and the ask
                        // screen is told to clear its draft through the bus.
                        showPayPopView();
                        AppBus.getInstance().post(new AskFragmentClearEvent());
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
        }
    }

    /**
     * Stores the balance and, when the pay popup already exists, writes it there and disables the
     * balance option if it cannot cover the price. Failures are ignored, leaving mBanlanceNum at
     * its previous value.
     */
    private void getBanlance() {
        UserApiImpl.getBanlance(mContext, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                Double banlanceNum = (Double) responseModel.data;
                // The server value is a Double; intValue drops any fraction before it is compared
                // with the price.
                mBanlanceNum=banlanceNum.intValue();
                if (mBanlance != null) {
                    mBanlance.setText("账号余额:" + NumberUtil.roundWithtwo(mBanlanceNum,100)+"元");
                    double price= Double.parseDouble(mQuestionPrice.getText().toString())*100;
                    // Price and balance are compared in the same hundredths units: a price of 20
                    // becomes 2000, so a balance of 1500 unchecks, disables and greys out the
                    // balance row.
                    if(mBanlanceNum<price){
                        mMineMeney.setChecked(false);
                        mMineMeney.setEnabled(false);
                        mRvBalance.setBackgroundResource(R.color.bg_gray);
                    }
                }
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
            }
        });
    }
    /**
     * Inflates a new pay layout on each call and rebinds the shared checkbox and balance fields to
     * it, so onViewClick and getBanlance always act on the most recent popup.
     */
    private void showPayPopView() {
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.pop_pay, null);
        mMineMeney= (CheckBox)contentView.findViewById(R.id.cb_mine);
        mAlipay = (CheckBox)contentView.findViewById(R.id.cb_alipay);
        mWinxin = (CheckBox)contentView.findViewById(R.id.cb_weixin);
        TextView  mToPay= (TextView)contentView.findViewById(R.id.tv_pay);
        TextView  title= (TextView)contentView.findViewById(R.id.tv_title);
        mBanlance= (TextView)contentView.findViewById(R.id.tv_mine_money);
        String questionPrice = mQuestionPrice.getText().toString();
        ImageView btnDismiss= (ImageView)contentView.findViewById(R.id.btn_dismiss);
        mRvBalance = (RelativeLayout)contentView.findViewById(R.id.rl_balance);
        title.setText("悬赏"+questionPrice+"元提问题");
        // If the balance is still unknown, it is requested now and getBanlance fills the label
        // when it answers; otherwise the cached value is applied at once with the same disable
        // rule.
        if(mBanlanceNum<0){
            getBanlance();
        }else{
            mBanlance.setText("账号余额:" + NumberUtil.roundWithtwo(mBanlanceNum,100)+"元");
            double price= Double.parseDouble(mQuestionPrice.getText().toString())*100;
            if(mBanlanceNum<price){
                mMineMeney.setChecked(false);
                mMineMeney.setEnabled(false);
                mRvBalance.setBackgroundResource(R.color.bg_gray);
            }
        }
        mMineMeney.setOnCheckedChangeListener(this);
        mAlipay.setOnCheckedChangeListener(this);
        mWinxin.setOnCheckedChangeListener(this);
        mToPay.setOnClickListener(this);
        payWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWindow.dismiss();
            }
        });
        payWindow.setFocusable(true);
        // A transparent background drawable together with setFocusable lets the popup draw only
        // its own layout while taking touch and key input.
        ColorDrawable dw = new ColorDrawable(0);
        payWindow.setBackgroundDrawable(dw);
        payWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // The activity window is dimmed while the popup shows; the dismiss listener below restores
        // full opacity on every dismissal, including the one made by tv_pay.
        setBackgroundAlpha(0.5f);
        payWindow.showAtLocation((View) findView(R.id.start), Gravity.BOTTOM,0,0);
        payWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Adjusts the whole activity window's alpha; 0.5 dims it behind the pay popup and 1 restores
     * it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    private void balancepayForQuestion(long id) {
        // On success the same share flow as the other payment paths follows; on failure only the
        // server's message is shown and the screen stays open.
        PayApiImpl.balancepayForQuestion(mContext, id, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                ToastUtils.showToast(mContext, "支付成功", Toast.LENGTH_SHORT);
                getShareMesaage();
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToast(mContext, responseModel.getException(), Toast.LENGTH_SHORT);
            }
        });
    }
    /**
     * Final exit for every post-payment path: public questions reopen MainActivity with type 3,
     * reusing it if it is already on top; private ones post a refresh event for the private
     * question list. The activity finishes in both cases.
     */
    private void toHome(){
        if(questionType==PUBLIC) {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("type", 3);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }else if(questionType==PRIVATE){
            AppBus.getInstance().post(new MinePrivateQuestionRefresh());
        }
        finish();
    }
    private void getShareMesaage(){
        // Requests share content for the paid question with kind 4; if it fails, the user is sent
        // straight on through toHome without a share dialog.
        MessageApiImpl.getMessageShare(mContext, mQuestionBean.getId(), 4
                , new ResponseCallBack<ResponseModel<ShareBean>>() {
                    @Override
                    public void onSuccess(ResponseModel<ShareBean> responseModel) {
                        showShare(responseModel.data);
                    }

                    @Override
                    public void onFailure(ResponseModel<ShareBean> responseModel) {
                        toHome();
                    }
                });
    }
    /**
     * Prepares one share object from the server's title, link, text and image, then lets the
     * dialog pick the platform. Each choice shows the share and calls toHome right away, without
     * waiting for the share result.
     */
    private void showShare(final ShareBean bean) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setTitle(bean.getTitle());
        oks.setTitleUrl(bean.getUrl());
        oks.setText(bean.getDesc());
        oks.setImageUrl(bean.getPhotoUrl());
        oks.setUrl(bean.getUrl());
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.site.example/");
        oks.setSilent(true);
        // Setting silent mode before show sends the share without the library's own edit screen.
        final ShareDialog dialog = new ShareDialog(mContext, "", bean.getDesc());
        dialog.setClicklistener(new ShareDialog.ClickListenerInterface() {
            @Override
            public void shareWeChat() {
                oks.setPlatform(Wechat.NAME);
                oks.show(mContext);
                dialog.dismiss();
                toHome();
            }

            @Override
            public void shareMoments() {
                oks.setPlatform(WechatMoments.NAME);
                oks.show(mContext);
                dialog.dismiss();
                toHome();
            }

            @Override
            public void shareWeiBo() {
                oks.setPlatform(SinaWeibo.NAME);
                // Weibo gets the link appended to the text body, so "desc" and "url" are joined
                // with no separator.
                oks.setText(bean.getDesc() + bean.getUrl());
                oks.show(mContext);
                dialog.dismiss();
                toHome();
            }

            @Override
            public void shareQQZone() {
                oks.setPlatform(QZone.NAME);
                oks.show(mContext);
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
    /**
     * Listener reporting share success, error or cancel with a toast, each followed by toHome.
     */
    PlatformActionListener plListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ToastUtils.showToast(mContext, "分享成功", Toast.LENGTH_SHORT);
            toHome();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            ToastUtils.showToast(mContext, "分享失败", Toast.LENGTH_SHORT);
            toHome();
        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastUtils.showToast(mContext, "分享取消", Toast.LENGTH_SHORT);
            toHome();
        }
    };
    /**
     * Checking one payment option unchecks the other two. Those setChecked(false) calls fire this
     * listener again with b false, which changes nothing, so there is no loop.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()){
            case R.id.cb_mine:
                if(b) {
                    mAlipay.setChecked(false);
                    mWinxin.setChecked(false);
                }
                break;
            case R.id.cb_alipay:
                if(b) {
                    mMineMeney.setChecked(false);
                    mWinxin.setChecked(false);
                }
                break;
            case R.id.cb_weixin:
                if(b){
                    mAlipay.setChecked(false);
                    mMineMeney.setChecked(false);
                }
                break;
        }
    }
 /*--------------------------------选照片----------------------------------*/

    private void initImagePicker() {
        // The picker is a shared instance, so this configuration is what ImageGridActivity uses
        // when openChoicePhoto launches it: one image at a time, camera allowed, no crop.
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
    /**
     * Handles only picker results for REQUEST_CODE_SELECT; with single selection the first item is
     * the only one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                ImageItem imageItem = images.get(0);
                String path = imageItem.path;
                // The image is compressed before upload, and an empty path from the compressor
                // skips the upload.
                path= ImageUtils.getCompressImage(path);
                if(!TextUtils.isEmpty(path)){
                    uploadImage(path);
                }
            }
        }
    }
    /**
     * Uploads the image behind a progress dialog and closes the dialog on both outcomes; a failed
     * upload leaves the description unchanged.
     */
    private void uploadImage(String path) {
        showProgressDialog();
        FileApiImpl.uploadImage(mContext, path, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                String url = (String) responseModel.data;
                // The server returns the hosted URL as data, and the image is inserted into the
                // description by that URL.
                mQuestionDes.insertImage(url,"");
                closeProgressDialog();
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                closeProgressDialog();
            }
        });
    }

    /**
     * Opens the gallery for a result under REQUEST_CODE_SELECT, which onActivityResult matches.
     */
    private void openChoicePhoto() {
        Intent intent = new Intent(mContext, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    /* -------------------------微信支付成功 event------------------- */

    @Override
    public void onStart() {
        super.onStart();
        // Registration on the bus lets WxPaySuccess receive payment events that arrive while the
        // WeChat app is in front.
        AppBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBus.getInstance().unregister(this);
    }

    @Subscribe
    public void WxPaySuccess(WxPayEvent event) {
        L.show("WxPaySuccess", "AskEdit");
        // Only an event for this activity's own WeChat order and of type 1 starts the share flow;
        // events for other orders, or any event before an order was made here, are ignored.
        if (prepayId != null && prepayId.equals(event.getPrepayId()) && event.getType() == 1) {
            getShareMesaage();
        }
    }


}
