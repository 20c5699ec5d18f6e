/*
 * Shows one question with its paged answers, and lets the user collect it, report it, answer it,
 * share it, or pay to peek at hidden answers by balance, Alipay or WeChat Pay. initData first
 * loads the question into a header WebView; that WebView's page-finished callback calls onRefresh,
 * so the answer list is loaded only after each question load. The questionBean flags (isMy,
 * hadPeeked, hadAnswered, expire, collectStatus) decide which buttons are grayed and whether
 * answers are revealed. A successful payment, from any channel, ends in paySuccess, which updates
 * the screen and posts a HomeChangeTitleEvent. Otto bus events from other screens trigger
 * refreshes or confirm a WeChat payment.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.alipay.PayResult;
import cc.galbetro.zhishangquan_android.api.impl.AnswerApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.MessageApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.PayApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.QuestionApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.UserApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.AnswerQueryBean;
import cc.galbetro.zhishangquan_android.bean.request.PayBean;
import cc.galbetro.zhishangquan_android.bean.response.AnswerBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.bean.response.ShareBean;
import cc.galbetro.zhishangquan_android.bean.response.WxPayBean;
import cc.galbetro.zhishangquan_android.event.AnswerRewardEvent;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.HomeChangeTitleEvent;
import cc.galbetro.zhishangquan_android.event.QuestionDetilRefresh;
import cc.galbetro.zhishangquan_android.event.ReplySuccessEvent;
import cc.galbetro.zhishangquan_android.event.WxPayEvent;
import cc.galbetro.zhishangquan_android.ui.adapter.AnswerAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.L;
import cc.galbetro.zhishangquan_android.util.common.NumberUtil;
import cc.galbetro.zhishangquan_android.util.common.SPUtils;
import cc.galbetro.zhishangquan_android.util.common.TimeFormater;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;
import cc.galbetro.zhishangquan_android.widget.BackDialog;
import cc.galbetro.zhishangquan_android.widget.ConfirmDialog;
import cc.galbetro.zhishangquan_android.widget.ShareDialog;
import cc.galbetro.zhishangquan_android.widget.SuccessDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alipay.sdk.app.PayTask;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.galbetro.share_library.onekeyshare.OnekeyShare;
import com.galbetro.swiperefreshrecyclerview_library.RefreshRecyclerView;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;
import com.galbetro.swiperefreshrecyclerview_library.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionDetilActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Intent extra keys read in initView; callers put the question id as an int and the start type
     * as a string.
     */
    public static final String START_QUESTIONDETIL_ID = "questionId";
    public static final String START_TYPE = "startType";
    public static final String FROM_TYPE = "fromType";
    /**
     * Request code for AnswerActivity; ANSWER_SUCCESS is the value expected in that result's
     * "success" extra.
     */
    public static final int REQUEST_CODE_GOANSWER = 1000;
    public static final int ANSWER_SUCCESS = 1001;

    /**
     * Message.what used by the Alipay worker thread to route its result to the handler below.
     */
    private static final int PAY_FLAG_ALIPAY = 1;
    private static final int REPORT_CODE = 100;
    private static final int LOGIN_CODE = 200;


    private TextView mQuestionTitle;
    private WebView mQuestionDescription;
    private TextView mQuestionPeekCount;
    private TextView mQuestionAnswerCount;
    private TextView mReport;
    private TextView mPrize;
    private TextView mLookAnswer;
    private TextView mGoAnswer;
    private LinearLayout mActionContent;
    private ImageView mPeekStatus;
    private ImageView mShareBtn;
    private TextView mDuration;
    private RefreshRecyclerView mRvAnswerList;
    private AnswerAdapter adapter;

    /**
     * Paging state: page is 1-based and is sent as pageNum; totalPage is overwritten by each
     * successful answer-list response.
     */
    private int mQuestionId;
    private int page = 1, pageSize = 10, totalPage;
    /**
     * True when a fetch should replace the list (pull to refresh) and false when it should append
     * (load more).
     */
    private boolean isRefresh = true;
    private View headerView;


    private int grayColor;
    private PopupWindow payWindow;
    private CheckBox mMineMeney;
    private CheckBox mAlipay;
    private CheckBox mWinxin;
    private TextView mBanlance;

    /**
     * Cached balance as an int; -1 means not fetched yet, which makes showPayPopView request it.
     */
    private int mBanlanceNum = -1;
    private QuestionBean questionBean;
    /**
     * Kept from the WeChat order response so WxPaySuccess can match the bus event to this payment.
     */
    private String prepayId;
    /**
     * All answers loaded so far across pages; used for the empty-list and all-my-answers checks.
     */
    private List<AnswerBean> mDatas = new ArrayList<>();
    /**
     * Logged-in user id read from SharedPreferences, or -1 when absent.
     */
    private int mLoginUserId;
    private RelativeLayout mRvBalance;
    /**
     * Caller-supplied origin type, -1 if absent; passed back unchanged in HomeChangeTitleEvent.
     */
    private int mFromType;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_question_detil;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // getIntExtra falls back to -1, but the next reads use getExtras(), so the intent must
        // carry an extras bundle.
        mFromType = getIntent().getIntExtra(FROM_TYPE, -1);
        grayColor = getResources().getColor(R.color.text_gray);
        mQuestionId = getIntent().getExtras().getInt(START_QUESTIONDETIL_ID);
        Log.e("mQuestionId", mQuestionId + "");
        String type = getIntent().getExtras().getString(START_TYPE);
        mPeekStatus = (ImageView) findView(R.id.iv_peek_statuss);
        mShareBtn = (ImageView) findView(R.id.titlebar_iv_right);
        // Opened from the user's own public-question list, the title changes and the collect star
        // starts hidden; getQuestionContent can make it visible again.
        if ("MinePublicQuestionFragment".equals(type)) {
            ((TextView) findView(R.id.titlebar_tv)).setText("我的公开问");
            mPeekStatus.setVisibility(View.INVISIBLE);
        }

        mLookAnswer = (TextView) findView(R.id.tv_look_answer);
        mGoAnswer = (TextView) findView(R.id.tv_go_answer);
        mActionContent = (LinearLayout) findView(R.id.ll_action);
        mRvAnswerList = (RefreshRecyclerView) findView(R.id.rv_content);
        mRvAnswerList.setLayoutManager(new LinearLayoutManager(this));
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.gray_divider_f0f0f0), 1, 0, 0);
        itemDecoration.setDrawLastItem(true);
        itemDecoration.setDrawHeaderFooter(false);
        mRvAnswerList.addItemDecoration(itemDecoration);
        // Progress-aware adapter; the header added below holds the question, so answer positions
        // from the item listener come from getAllData, not raw adapter positions.
        mRvAnswerList.setAdapterWithProgress(adapter = new AnswerAdapter(this));
        // Registers this activity as the load-more listener; the footer reaches onLoadMore when it
        // scrolls into view.
        adapter.setMore(R.layout.view_more, this);
        // Action bar stays hidden until the question has loaded.
        mActionContent.setVisibility(View.GONE);

        // The header is inflated once and reused; the ItemView below returns the same instance and
        // binds nothing.
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_question_detil_header, null);
        if (headerView != null) {
            mQuestionTitle = (TextView) headerView.findViewById(R.id.tv_question_title);
            mQuestionDescription = (WebView) headerView.findViewById(R.id.wv_question_description);
            mQuestionPeekCount = (TextView) headerView.findViewById(R.id.tv_peekcount);
            mQuestionAnswerCount = (TextView) headerView.findViewById(R.id.tv_answercount);
            mReport = (TextView) headerView.findViewById(R.id.tv_report);
            mPrize = (TextView) headerView.findViewById(R.id.tv_prize);
            mDuration = (TextView) headerView.findViewById(R.id.tv_time);
            mReport.setOnClickListener(this);
            mPeekStatus.setOnClickListener(this);
        }
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return headerView;
            }

            @Override
            public void onBindView(View headerView) {
            }
        });
        // Each time the description HTML finishes loading, the answer list refreshes. This ties
        // getData to every getQuestionContent success, including reloads after payment or a
        // QuestionDetilRefresh event.
        mQuestionDescription.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onRefresh();
            }
        });
    }

    private void getQuestionContent() {

        QuestionApiImpl.getQuestionInfo(this, mQuestionId, new ResponseCallBack<ResponseModel<QuestionBean>>() {
            @TargetApi(21)
            @Override
            public void onSuccess(ResponseModel model) {
                // model.data is cast without a type check; a null body skips the header fill but
                // still shows the action bar.
                questionBean = (QuestionBean) model.data;
                mActionContent.setVisibility(View.VISIBLE);
                if (questionBean != null) {
                    mQuestionTitle.setText(questionBean.getTitle());
                    // Description is rendered as HTML with a null base URL; completion fires
                    // onPageFinished and so onRefresh.
                    mQuestionDescription.loadDataWithBaseURL(null, questionBean.getDescription(), "text/html", "utf-8", null);
                    mQuestionPeekCount.setText("偷看人数:" + questionBean.getPeekCount());
                    mQuestionAnswerCount.setText("回答人数:" + questionBean.getAnswerCount());
                    // Prize is formatted by NumberUtil.roundWithtwo with a divisor of 100.
                    mPrize.setText("赏金：¥" + NumberUtil.roundWithtwo(questionBean.getPrize(), 100));
                    // An expire value of 2 marks the question expired: the answer button is grayed
                    // and the time label replaced; otherwise endTime is parsed as a long for the
                    // remaining duration.
                    if (questionBean.getExpire() == 2) {
                        grayGoAnswer();
                        mDuration.setText("已过期");
                    } else if (questionBean.getEndTime() != null) {
                        mDuration.setText(TimeFormater.durationTime(Long.parseLong(questionBean.getEndTime())));
                    }

                }
                if (questionBean == null)
                    return;
                // For the asker's own question, the action bar and star are hidden and all answers
                // are shown unmasked.
                if (questionBean.getIsMy() == 1) {
                    mActionContent.setVisibility(View.GONE);
                    mPeekStatus.setVisibility(View.INVISIBLE);
                    adapter.setIsHidden(false);
                    adapter.notifyDataSetChanged();
                } else {
                    // collectStatus 1 shows the filled star; any other value shows the empty one.
                    if (questionBean.getCollectStatus() == 1) {
                        mPeekStatus.setImageDrawable(getResources().getDrawable(R.mipmap.star));
                        mPeekStatus.setVisibility(View.VISIBLE);
                    } else {
                        mPeekStatus.setImageDrawable(getResources().getDrawable(R.mipmap.star_n));
                        mPeekStatus.setVisibility(View.VISIBLE);
                    }
                    // After a peek, peeking is disabled, answering is grayed and answers are
                    // unmasked. An earlier answer only grays the answer button.
                    if (questionBean.getHadPeeked() == 1) {
                        disableLookAnswer();
                        grayGoAnswer();
                        adapter.setIsHidden(false);
                        adapter.notifyDataSetChanged();
                    }
                    if (questionBean.getHadAnswered() == 1) {
                        grayGoAnswer();
                    }
                }
            }

            @Override
            public void onFailure(ResponseModel model) {
                // A failed load shows the server's error text and replaces the load-more footer
                // with the empty-answers view.
                ToastUtils.showToastShort(mContext, model.getException());
                adapter.setNoMore(R.layout.view_no_answer);
            }
        });
    }

    /**
     * Requests one page of answers for page and pageSize; isRefresh, set by onRefresh or
     * onLoadMore, decides whether the result replaces or extends the list.
     */
    private void getData() {
        AnswerQueryBean answerQueryBean = new AnswerQueryBean();
        answerQueryBean.setPageNum(page);
        answerQueryBean.setPageSize(pageSize);
        answerQueryBean.setQuestionId(mQuestionId);
        AnswerApiImpl.getAnswerList(this, answerQueryBean, new ResponseCallBack<ResponseModel<PageBean<List<AnswerBean>>>>() {

            @TargetApi(21)
            @Override
            public void onSuccess(ResponseModel model) {
                // totalPage is taken before the list is touched so onLoadMore can stop paging.
                PageBean<List<AnswerBean>> data = (PageBean<List<AnswerBean>>) model.data;
                totalPage = data.getTotalPages();
                List<AnswerBean> datas = data.getContent();
                // A refresh clears both the adapter and mDatas so the checks below see only the
                // new page.
                if (isRefresh) {
                    adapter.clear();
                    mDatas.clear();
                }
                mDatas.addAll(datas);
                // An empty first page shows the no-answer view; otherwise the ordinary no-more
                // footer is set for when paging ends.
                if (page == 1 && mDatas.size() <= 0) {
                    adapter.setNoMore(R.layout.view_no_answer);
                } else {
                    adapter.setNoMore(R.layout.view_nomore);
                }
                // With no answers there is nothing to peek at. Nothing in this activity re-enables
                // the button once disabled.
                if (mDatas.size() < 1) {
                    disableLookAnswer();
                }
                //已登录且列表中的回答全是自己的，就不能偷看
                boolean isMineAnswer = true;
                // Peeking is blocked only when a user is logged in and every loaded answer is
                // theirs. Example: login id 42 with answer authors [42, 42] disables it, [42, 7]
                // does not. With no login, the flag is forced false.
                if (mLoginUserId > 0)
                    for (AnswerBean answerBean : mDatas) {
                        if (mLoginUserId != answerBean.getUserId()) {
                            isMineAnswer = false;
                            break;
                        }
                    }
                else
                    isMineAnswer = false;
                if (isMineAnswer)
                    disableLookAnswer();
                // Only the new page is added to the adapter; mDatas already holds the running
                // total.
                adapter.addAll(datas);
            }

            @Override
            public void onFailure(ResponseModel model) {
                // Failure uses the adapter's own data to choose the footer, then shows no-more so
                // the footer stops requesting.
                if (page == 1 && adapter.getAllData().size() <= 0) {
                    adapter.setNoMore(R.layout.view_no_answer);
                } else {
                    adapter.setNoMore(R.layout.view_nomore);
                }
                adapter.getEventFooter().showNoMore();
            }
        });
    }

    @TargetApi(16)
    private void disableLookAnswer() {
        mLookAnswer.setEnabled(false);
        mLookAnswer.setTextColor(grayColor);
        if (Build.VERSION.SDK_INT >= 21) {
            mLookAnswer.setBackground(QuestionDetilActivity.this.getDrawable(R.drawable.bg_btn_gray));
        } else {
            mLookAnswer.setBackground(getResources().getDrawable(R.drawable.bg_btn_gray));
        }
    }

    @TargetApi(16)
    private void grayGoAnswer() {
        mGoAnswer.setTextColor(grayColor);
        if (Build.VERSION.SDK_INT >= 21) {
            mGoAnswer.setBackground(QuestionDetilActivity.this.getDrawable(R.drawable.bg_btn_gray));
        } else {
            mGoAnswer.setBackground(getResources().getDrawable(R.drawable.bg_btn_gray));
        }
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // Login id defaults to -1, so getData treats the user as logged out.
        mLoginUserId = (int) SPUtils.get(mContext, "userId", -1);
        getQuestionContent();
        String token = (String) SPUtils.get(mContext, "accessToken", "");
        // Balance is prefetched only when an access token is stored; otherwise showPayPopView
        // fetches it later.
        if (!TextUtils.isEmpty(token))
            getBanlance();
    }

    /**
     * Stores the balance and, if the pay popup already exists, shows it and disables the balance
     * option when it is below the peek price.
     */
    private void getBanlance() {
        UserApiImpl.getBanlance(mContext, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel model) {
                Double data = (Double) model.data;
                // The Double from the server is truncated to an int.
                mBanlanceNum = data.intValue();
                // mBanlance stays null until showPayPopView inflates the popup, so a prefetch
                // before then only fills the cache.
                if (mBanlance != null) {
                    mBanlance.setText("账号余额:" + NumberUtil.roundWithtwo(mBanlanceNum, 100) + "元");
                    if (mBanlanceNum < questionBean.getPeekPrice()) {
                        mMineMeney.setChecked(false);
                        mMineMeney.setEnabled(false);
                        mRvBalance.setBackgroundResource(R.color.bg_gray);
                    }
                }
            }

            @Override
            public void onFailure(ResponseModel model) {
            }
        });
    }

    @Override
    protected void setListener() {
        // Tapping the error footer retries the pending load-more request.
        adapter.setError(R.layout.view_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.resumeMore();
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AnswerBean answerBean = adapter.getAllData().get(position);
                // Answers open only if the question is the user's own, was peeked, or the answer
                // is the user's; other taps are ignored.
                if (questionBean.getIsMy() == 1 || questionBean.getHadPeeked() == 1 || answerBean.getUserId() == mLoginUserId) {
                    Intent intent = new Intent(mContext, AnswerDetilActivity.class);
                    intent.putExtra("answerBean", adapter.getAllData().get(position));
                    intent.putExtra("questionBean", questionBean);
                    startActivity(intent);
                    // Unread replies are marked read on the server after the detail screen starts;
                    // the badge clears when that succeeds.
                    if (answerBean.getReplyUnreadNum() > 0) {
                        answerReplyRead(answerBean);
                    }
                }
            }
        });
        mRvAnswerList.setRefreshListener(this);
        mLookAnswer.setOnClickListener(this);
        mGoAnswer.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
    }

    /**
     * On success the unread count is zeroed on the same bean held by the adapter, then the list
     * redraws.
     */
    private void answerReplyRead(final AnswerBean answerBean) {
        AnswerApiImpl.answerReplyRead(mContext, answerBean.getId(), new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel model) {
                answerBean.setReplyUnreadNum(0);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ResponseModel model) {

            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        // The share button works without login; every other click needs isLogin() or shows the
        // login dialog instead.
        if (v.getId() == R.id.titlebar_iv_right || isLogin()) {
            switch (v.getId()) {
                case R.id.iv_peek_statuss:
                    // Toggles the collection: collectStatus 1 cancels it, anything else collects.
                    if (questionBean.getCollectStatus() == 1) {
                        canclePeek(questionBean.getId());
                    } else {
                        questionCollect(questionBean.getId());
                    }
                    break;
                case R.id.tv_report:
                    // isReport 1 blocks a second report; REPORT_CODE lets onActivityResult set
                    // that flag when ReportActivity returns RESULT_OK.
                    if (questionBean.getIsReport() == 1) {
                        ToastUtils.showToastShort(mContext, "举报过,请耐心等待");
                    } else {
                        Intent report = new Intent(mContext, ReportActivity.class);
                        report.putExtra("reportId", mQuestionId);
                        report.putExtra("type", 1);
                        startActivityForResult(report, REPORT_CODE);
                    }
                    break;
                case R.id.tv_go_answer:
                    // Refusals are checked in order expired, already answered, already peeked;
                    // only when none applies does AnswerActivity open.
                    if (questionBean.getExpire() == 2) {
                        ToastUtils.showToastShort(mContext, "问题已过期，不能回答了哦~");
                    } else if (questionBean.getHadAnswered() == 1) {
                        ToastUtils.showToastShort(mContext, "只能回答一次，您已回答过哦~");
                    } else if (questionBean.getHadPeeked() == 1) {
                        ToastUtils.showToastShort(mContext, "偷看后就不能回答咯~");
                    } else {
                        Intent intent = new Intent(mContext, AnswerActivity.class);
                        intent.putExtra("questionId", mQuestionId);
                        startActivityForResult(intent, REQUEST_CODE_GOANSWER);
                    }
                    break;
                case R.id.tv_look_answer:
                    showPayPopView();
                    break;
                case R.id.titlebar_iv_right:
                    getShareMesaage(getShareType());
                    break;
                // The pay button in the popup closes it, then runs the first checked channel in
                // the order balance, Alipay, WeChat; with none checked nothing is paid.
                case R.id.tv_pay:
                    if (payWindow != null)
                        payWindow.dismiss();
                    // Balance payment asks for confirmation first; Alipay and WeChat go straight
                    // to fetching their order data.
                    if (mMineMeney.isChecked()) {
                        String title = "确认支付吗？";
                        final ConfirmDialog dialog = new ConfirmDialog(mContext, title);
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
        } else {
            showLoginDialog();
        }
    }

    /**
     * Cancels the collection and, on success, shows the empty star and sets collectStatus to 2.
     */
    private void canclePeek(int questId) {
        QuestionApiImpl.canclePeek(mContext, questId, new ResponseCallBack<ResponseModel<QuestionBean>>() {

            @Override
            public void onSuccess(ResponseModel model) {
                mPeekStatus.setImageDrawable(getResources().getDrawable(R.mipmap.star_n));
                questionBean.setCollectStatus(2);
            }

            @Override
            public void onFailure(ResponseModel model) {
            }
        });
    }

    /**
     * Collects the question and, on success, shows the filled star and sets collectStatus to 1.
     */
    private void questionCollect(int questId) {
        QuestionApiImpl.questionCollect(mContext, questId, new ResponseCallBack<ResponseModel<QuestionBean>>() {
            @Override
            public void onSuccess(ResponseModel model) {
                mPeekStatus.setImageDrawable(getResources().getDrawable(R.mipmap.star));
                questionBean.setCollectStatus(1);
            }

            @Override
            public void onFailure(ResponseModel model) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK whose "success" extra equals ANSWER_SUCCESS counts; other results leave
        // the screen unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_GOANSWER) {
            if (data.getIntExtra("success", -1) == ANSWER_SUCCESS) {
                // The count shown is the loaded answerCount plus one; the bean's own count is not
                // changed.
                mQuestionAnswerCount.setText("回答人数:" + (questionBean.getAnswerCount() + 1));
                questionBean.setHadAnswered(1);
                grayGoAnswer();
                onRefresh();
                // actionType 1 reports an answer to listeners of HomeChangeTitleEvent, tagged with
                // the caller's mFromType.
                HomeChangeTitleEvent event = new HomeChangeTitleEvent();
                event.setType(mFromType);
                event.setActionType(1);
                AppBus.getInstance().post(event);
            }
        }
        // RESULT_OK from ReportActivity marks the question reported so the next report tap only
        // shows a toast.
        if (resultCode == RESULT_OK && requestCode == REPORT_CODE) {
            questionBean.setIsReport(1);
        }
    }

    /**
     * Picks the share type sent to the share-message API: 6 when logged out or nothing applies,
     * else 1 for own question, 3 for peeked, 2 for answered, tested in that order. Example: a user
     * who peeked and also answered gets 3.
     */
    private int getShareType() {
        int shareType = 6;
        String token = (String) SPUtils.get(mContext, "accessToken", "");
        if (TextUtils.isEmpty(token)) {
            shareType = 6;
        } else {
            if (questionBean != null) {
                if (questionBean.getIsMy() == 1) {
                    shareType = 1;//我的问
                } else if (questionBean.getHadPeeked() == 1) {
                    shareType = 3;//偷看过
                } else if (questionBean.getHadAnswered() == 1) {
                    shareType = 2;//已回答
                }
            }
        }
        return shareType;
    }


    /**
     * Fetches share title, text, image and link for this question and share type, then opens the
     * share dialog.
     */
    private void getShareMesaage(final int type) {
        MessageApiImpl.getMessageShare(mContext, mQuestionId, type, new ResponseCallBack<ResponseModel<ShareBean>>() {
            @Override
            public void onSuccess(ResponseModel model) {
                ShareBean shareBean = (ShareBean) model.data;
                Log.i("_______________分享", shareBean.getPhotoUrl());
                showShare(shareBean);
            }

            @Override
            public void onFailure(ResponseModel model) {
            }
        });
    }

    //余额支付
    private void balancepayForQuestion(long questionId) {
        // Pays the peek price from the account balance; success runs the same paySuccess as the
        // other channels.
        PayApiImpl.balancepayForPeek(mContext, questionId, new ResponseCallBack<ResponseModel>() {

            @Override
            public void onSuccess(ResponseModel model) {
                paySuccess();
            }

            @Override
            public void onFailure(ResponseModel model) {
                ToastUtils.showToast(mContext, model.getException(), Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * 支付成功的后续处理
     */
    @TargetApi(21)
    private void paySuccess() {
        // Shows a non-cancelable success dialog and updates local state right away; the dialog's
        // confirm only adds the star and toast effects.
        final SuccessDialog dialog = new SuccessDialog(mContext);
        dialog.setCancelable(false);
        dialog.setClicklistener(new SuccessDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                // A background thread waits one second and then sets the filled star on the UI
                // thread through runOnUiThread.
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPeekStatus.setImageDrawable(getResources().getDrawable(R.mipmap.star));
                            }
                        });
                    }
                }.start();
                // The toast's default layout is assumed to be a LinearLayout so a star icon can be
                // put before the text.
                mPeekStatus.setVisibility(View.VISIBLE);
                Toast toast = Toast.makeText(getApplicationContext(), "已收藏", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                LinearLayout toastView = (LinearLayout) toast.getView();
                ImageView starIcon = new ImageView(getApplicationContext());
                starIcon.setImageResource(R.mipmap.star);
                toastView.addView(starIcon, 0);
                toast.show();
            }
        });
        dialog.show();
        // Local flags change before getQuestionContent reloads; that reload also reloads the
        // description and so refreshes the answer list.
        questionBean.setHadPeeked(1);
        adapter.setIsHidden(false);
        getQuestionContent();
        adapter.notifyDataSetChanged();
        disableLookAnswer();
        grayGoAnswer();
        // Shown count is the loaded peekCount plus one; actionType 2 below reports a peek.
        mQuestionPeekCount.setText("偷看人数:" + (questionBean.getPeekCount() + 1));
        HomeChangeTitleEvent event = new HomeChangeTitleEvent();
        event.setType(mFromType);
        event.setActionType(2);
        AppBus.getInstance().post(event);
    }


    // 分享
    private void showShare(final ShareBean bean) {
        // One OnekeyShare is configured here; each dialog button sets only the platform and shows
        // it silently.
        final OnekeyShare oks = new OnekeyShare();
        oks.setTitle(bean.getTitle());
        oks.setTitleUrl(bean.getUrl());
        oks.setText(bean.getDesc());
        oks.setImageUrl(bean.getPhotoUrl());
        oks.setUrl(bean.getUrl());
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.share-site.example/");
        oks.setSilent(true);

        // The dialog takes an empty first argument and the share description.
        final ShareDialog dialog = new ShareDialog(mContext, "", bean.getDesc());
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
                // For Weibo the link is appended to the text.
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
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Listener that reports share completion, error or cancel as toasts.
     */
    PlatformActionListener plListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ToastUtils.showToast(mContext, "分享成功", Toast.LENGTH_SHORT);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            ToastUtils.showToast(mContext, "分享失败", Toast.LENGTH_SHORT);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastUtils.showToast(mContext, "分享取消", Toast.LENGTH_SHORT);
        }
    };


    /**
     * Requests a WeChat Pay order for this question with pay type 2, then launches the WeChat
     * client with it.
     */
    private void getWxpayInfo() {
        PayBean payBean = new PayBean();
        payBean.setId(mQuestionId);
        payBean.setType(2);
        PayApiImpl.wxpay(mContext, payBean, new ResponseCallBack<ResponseModel<WxPayBean>>() {
            @Override
            public void onSuccess(ResponseModel model) {
                WxPayBean payBean = (WxPayBean) model.data;
                if (payBean != null) {
                    // prepayId is saved before launching so WxPaySuccess can recognise the later
                    // event.
                    prepayId = payBean.getPrepayid();
                    weixinPay(payBean);
                }
            }

            @Override
            public void onFailure(ResponseModel model) {
                ToastUtils.showToastShort(mContext, model.getException());

            }
        });
    }

    private void weixinPay(WxPayBean bean) {
        // Builds a PayReq from the server-signed fields and sends it through the WeChat API for
        // the returned app id.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, bean.getAppid());
        PayReq request = new PayReq();
        request.appId = bean.getAppid();
        request.partnerId = bean.getPartnerid();
        request.prepayId = bean.getPrepayid();
        request.packageValue = bean.get_package();
        request.nonceStr = bean.getNoncestr();
        request.timeStamp = bean.getTimestamp();
        request.sign = bean.getSign();
        api.sendReq(request);
    }

    // 获得支付宝支付信息
    protected void getAliPayInfo() {
        // Requests signed Alipay order data for this question, pay type 2, with an empty return
        // URL.
        PayBean payBean = new PayBean();
        payBean.setId(mQuestionId);
        payBean.setType(2);
        payBean.setReturnUrl("");
        PayApiImpl.alipay(mContext, payBean, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel model) {
                String alipayInfo = (String) model.data;
                alipay(alipayInfo);
            }

            @Override
            public void onFailure(ResponseModel model) {
                ToastUtils.showToastShort(mContext, model.getException());
            }
        });
    }

    private void alipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the user finishes, so it runs on a new thread and sends
                // its result string to the main-thread handler.
                PayTask alipay = new PayTask(QuestionDetilActivity.this);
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
     * Created on the main thread as a field, so Alipay results are handled on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_FLAG_ALIPAY:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Status "9000" runs paySuccess; "8000" shows a long toast saying the result
                    // is being confirmed; any other status shows a payment-failed toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Rebuilds the pay popup on each tap and rebinds the checkbox and balance fields, which
     * getBanlance and onCheckedChanged then use.
     */
    private void showPayPopView() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_pay, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        mMineMeney = (CheckBox) view.findViewById(R.id.cb_mine);
        mAlipay = (CheckBox) view.findViewById(R.id.cb_alipay);
        mWinxin = (CheckBox) view.findViewById(R.id.cb_weixin);
        mBanlance = (TextView) view.findViewById(R.id.tv_mine_money);
        mRvBalance = (RelativeLayout) view.findViewById(R.id.rl_balance);
        ImageView btn_dismiss = (ImageView) view.findViewById(R.id.btn_dismiss);
        // Peek price is formatted with the same divisor of 100 as the prize.
        if (questionBean != null)
            title.setText("您只花费赏金的10%(" + NumberUtil.roundWithtwo((int) questionBean.getPeekPrice(), 100) + "元),即可偷看所有答案");
        // With no cached balance, a fetch fills the label when it arrives; otherwise the cached
        // value is shown at once and the balance option is disabled if it cannot cover the peek
        // price.
        if (mBanlanceNum < 0) {
            getBanlance();
        } else {
            mBanlance.setText("账号余额:" + NumberUtil.roundWithtwo(mBanlanceNum, 100) + "元");
            if (mBanlanceNum < questionBean.getPeekPrice()) {
                mMineMeney.setChecked(false);
                mMineMeney.setEnabled(false);
                mRvBalance.setBackgroundResource(R.color.bg_gray);
            }
        }
        TextView mToPay = (TextView) view.findViewById(R.id.tv_pay);
        // All three checkboxes share onCheckedChanged, which keeps at most one checked.
        mMineMeney.setOnCheckedChangeListener(this);
        mAlipay.setOnCheckedChangeListener(this);
        mWinxin.setOnCheckedChangeListener(this);
        mToPay.setOnClickListener(this);
        // Focusable with a transparent background so outside touches and back dismiss the popup.
        payWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        payWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        payWindow.setBackgroundDrawable(dw);
        payWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // The activity window is dimmed to 0.5 while the popup is shown; the dismiss listener
        // restores 1.
        setBackgroundAlpha(0.5f);
        payWindow.showAtLocation((View) findViewById(R.id.start), Gravity.BOTTOM, 0, 0);
        payWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWindow.dismiss();
            }
        });
    }

    /**
     * Sets the whole window's alpha and turns on FLAG_DIM_BEHIND.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onRefresh() {
        // Resets to the first page and replaces the list; also called after answering, rewards,
        // replies and each description load.
        isRefresh = true;
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // page is increased before the check, so on the last page it goes past totalPage and the
        // footer shows no-more. Example: totalPage 3, page 3 becomes 4 and no request is made.
        isRefresh = false;
        page++;
        if (page <= totalPage) {
            getData();
        } else {
            adapter.getEventFooter().showNoMore();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one payment option unchecks the other two; unchecking one changes nothing, so
        // none may be checked.
        switch (buttonView.getId()) {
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
        }
    }

    @Override
    public void onBack(View v) {
        showBackDialog();
    }

    /**
     * Shows BackDialog once per question on this device when the user peeked but has not praised;
     * otherwise the activity finishes at once.
     */
    private void showBackDialog() {
        if (questionBean != null) {
            // The preference key is the question id followed by "isFirst", for example "57isFirst"
            // for id 57, defaulting to true.
            boolean isFirst = (boolean) SPUtils.get(mContext, questionBean.getId() + "isFirst", true);
            if (questionBean.getHadPeeked() == 1 && questionBean.getIsPraised() == 0 && isFirst) {
                // The flag is cleared before the dialog shows, so it will not appear again even if
                // this one is closed without confirming.
                SPUtils.put(mContext, questionBean.getId() + "isFirst", false);
                final BackDialog dialog = new BackDialog(mContext);
                dialog.setClicklistener(new BackDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.show();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only after the question has loaded; before that the default handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && questionBean != null) {
            showBackDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onDestroy so bus events reach this screen
        // while it exists.
        AppBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBus.getInstance().unregister(this);
    }

    @Subscribe
    public void WxPaySuccess(WxPayEvent event) {
        L.show("WxPaySuccess", "quesitonDetil");
        // Only a type-1 WeChat pay event whose prepay id matches the order started here counts as
        // success.
        if (prepayId != null && prepayId.equals(event.getPrepayId()) && event.getType() == 1) {
            paySuccess();
        }
    }

    @Subscribe
    public void RewardSuccess(AnswerRewardEvent event) {
        // Marks the question praised so showBackDialog no longer prompts, then reloads the
        // answers.
        questionBean.setIsPraised(1);
        onRefresh();
    }

    @Subscribe
    public void ReplySuccess(ReplySuccessEvent event) {
        // A reply posted elsewhere reloads the answer list from page 1.
        onRefresh();
    }

    @Subscribe
    public void QuestionDetilRefresh(QuestionDetilRefresh refresh) {
        // Reloads the question, which also refreshes the answers through the description WebView
        // callback.
        getQuestionContent();
    }
}
