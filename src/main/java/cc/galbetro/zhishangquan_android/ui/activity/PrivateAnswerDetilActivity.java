/*
 * Shows one privately asked question and its answers, and lets the user send an answer or save
 * what they typed as a draft. The header comes from getQuestionContent, and the list comes from
 * getAnswerData, one page at a time. The page, isRefresh and totalPage fields are shared by
 * onRefresh, onLoadMore and the answer callback, which together decide whether a response replaces
 * the list or is appended to it. Leaving with text in the input opens a dialog; confirming saves a
 * draft, which closes the screen only once the save succeeds.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.AnswerApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.QuestionApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.AnswerQueryBean;
import cc.galbetro.zhishangquan_android.bean.request.AnswerQuestionBean;
import cc.galbetro.zhishangquan_android.bean.response.AnswerBean;
import cc.galbetro.zhishangquan_android.bean.response.MyAnswerBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.PrivateAnswerRefresh;
import cc.galbetro.zhishangquan_android.ui.adapter.PrivateQuestionAnwserAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.GlideUtils;
import cc.galbetro.zhishangquan_android.util.common.InputUtils;
import cc.galbetro.zhishangquan_android.util.common.NumberUtil;
import cc.galbetro.zhishangquan_android.util.common.SPUtils;
import cc.galbetro.zhishangquan_android.util.common.TimeFormater;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;
import cc.galbetro.zhishangquan_android.widget.ConfirmDialog;

import com.galbetro.swiperefreshrecyclerview_library.RefreshRecyclerView;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;
import com.galbetro.swiperefreshrecyclerview_library.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class PrivateAnswerDetilActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    /**
     * Intent extra keys that the starting screen must fill: an int question id, and an optional
     * serializable MyAnswerBean holding an earlier draft.
     */
    public static final String START_QUESTIONDETIL_ID = "questionId";
    public static final String START_ANSWERBEAN = "answerBean";
    private TextView mQuestionTitle;
    private WebView mQuestionDescription;
    private TextView mPrize;
    private PrivateQuestionAnwserAdapter adapter;
    private RefreshRecyclerView mRvAnswerList;
    private View line;
    private LinearLayout mLLSend;
    /**
     * One-based page number for the next answer request; onRefresh resets it to 1 and onLoadMore
     * increments it.
     */
    private int page = 1;
    private int pageSize = 10;
    private int mQuestionId;
    private TextView mSendAnswer;
    /**
     * Mirrors the items given to the adapter so that the callbacks can test for an empty result
     * without asking the adapter.
     */
    private List<AnswerBean> mDatas = new ArrayList<>();
    private EditText mAnswerContent;
    private TextView mDuration;
    private Integer userId;
    private QuestionBean questionBean;
    private TextView mUserName;
    private ImageView mUserIcon;
    private MyAnswerBean answerBean;
    /**
     * Page count from the latest answer response; it stays 0 until a response arrives, so
     * onLoadMore before then goes straight to "no more".
     */
    private int totalPage;
    /**
     * Tells the next getAnswerData call whether its response replaces the list (true) or is
     * appended to it (false).
     */
    private boolean isRefresh = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_private_question_detil;
    }

    private void initTitle() {
        new TitleBuilder(this).setTitleText("邀我答").build();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        // Falls back to -1 when no user id is stored; the value is passed to the adapter below.
        userId = (Integer) SPUtils.get(mContext, "userId", -1);
        // getExtras() must not be null here; if the id extra is absent, getInt yields 0 and the
        // requests use question 0.
        mQuestionId = getIntent().getExtras().getInt(START_QUESTIONDETIL_ID);
        answerBean = (MyAnswerBean) getIntent().getExtras().getSerializable(START_ANSWERBEAN);

        mSendAnswer = (TextView) findView(R.id.tv_send_answer);
        mAnswerContent = (EditText) findView(R.id.et_answer_content);
        mAnswerContent.setHint("");
        line = findView(R.id.v_line);
        mLLSend = (LinearLayout) findView(R.id.ll_send);
        mRvAnswerList = (RefreshRecyclerView) findView(R.id.rv_content);
        mRvAnswerList.setLayoutManager(new LinearLayoutManager(this));
        DividerDecoration itemDecoration =
                new DividerDecoration(this.getResources().getColor(R.color.gray_divider_f0f0f0),
                        1, 0, 0);
        itemDecoration.setDrawLastItem(true);
        itemDecoration.setDrawHeaderFooter(false);

        mRvAnswerList.addItemDecoration(itemDecoration);
        // The adapter field is assigned inside this call, so it must run before setMore, addHeader
        // and setListener use adapter.
        mRvAnswerList.setAdapterWithProgress(adapter = new PrivateQuestionAnwserAdapter(this, userId));

        adapter.setMore(R.layout.view_more, this);

        // The header is inflated once with no parent, and onCreateView returns that same instance.
        // Its views are found here so that the question callback can fill them later.
        final View headerView = LayoutInflater.from(this).inflate(R.layout.activity_private_answer_detil_header, null);
        if (headerView != null) {
            mQuestionTitle = (TextView) headerView.findViewById(R.id.tv_question_title);
            mQuestionDescription = (WebView) headerView.findViewById(R.id.wv_question_description);
            mPrize = (TextView) headerView.findViewById(R.id.tv_prize);
            mDuration = (TextView) headerView.findViewById(R.id.tv_time);
            mUserName = (TextView) headerView.findViewById(R.id.tv_username);
            mUserIcon = (ImageView) headerView.findViewById(R.id.iv_user_icon);
            // The profile opens only when the question has loaded and its getAnonymous() value is
            // not 2; otherwise a tap does nothing.
            mUserIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // question info may not have loaded yet
                    if (PrivateAnswerDetilActivity.this.questionBean != null
                            && PrivateAnswerDetilActivity.this.questionBean.getAnonymous() != 2) {
                        Intent intent = new Intent(mContext, PersonInfoActivity.class);
                        intent.putExtra("userId", questionBean.getUserId());
                        intent.putExtra("userIcon", questionBean.getIcon());
                        startActivity(intent);
                    }
                }
            });
        }
        // onBindView is empty because the header is not rebound per position; its content is set
        // directly by getQuestionContent.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {

            @Override
            public View onCreateView(ViewGroup parent) {
                return headerView;
            }

            @Override
            public void onBindView(View headerView) {
            }

        });
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // Both requests start at once and may return in either order. The anonymous check in the
        // question callback therefore calls notifyDataSetChanged in case answers are already
        // shown.
        getQuestionContent();
        getAnswerData();
        // An earlier draft is restored only when its submit value is 2; the cursor is placed after
        // the last character.
        if (answerBean != null && answerBean.getSubmit() == 2) {
            mAnswerContent.setText(answerBean.getAnswerDesc());
            mAnswerContent.setSelection(answerBean.getAnswerDesc().length());
        }
    }

    @Override
    protected void setListener() {
        // Tapping the error footer calls resumeMore, which lets the adapter retry loading more.
        adapter.setError(R.layout.view_error).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adapter.resumeMore();
            }
        });

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        mRvAnswerList.setRefreshListener(this);
        // Passes the activity itself as the click listener, so the send button goes through the
        // same handler as onViewClick's tv_send_answer case.
        mSendAnswer.setOnClickListener(this);
    }

    private void getQuestionContent() {
        QuestionApiImpl.getQuestionInfo(this, mQuestionId, new ResponseCallBack<ResponseModel<QuestionBean>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                questionBean = (QuestionBean) responseModel.data;
                if (questionBean != null) {
                    GlideUtils.loadHeaderImage(questionBean.getIcon(), mContext, mUserIcon);
                    mUserName.setText(questionBean.getUserName());
                    mQuestionTitle.setText(questionBean.getTitle());
                    // The description is loaded as HTML text with no base URL, so it renders as an
                    // inline string.
                    mQuestionDescription.loadDataWithBaseURL(null, questionBean.getDescription(), "text/html", "utf-8", null);
                    // The prize and 100 are passed to NumberUtil.roundWithtwo, and the result is
                    // shown after a yuan sign.
                    mPrize.setText("¥" + NumberUtil.roundWithtwo(questionBean.getPrize(), 100));

                    // The end time arrives as a string of digits; a non-numeric value would make
                    // Long.parseLong throw inside this callback.
                    if (questionBean.getEndTime() != null) {
                        // An empty duration string is treated as expired: the label is replaced
                        // and the send row and its divider are hidden.
                        if (!TextUtils.isEmpty(TimeFormater.durationTime(Long.parseLong(questionBean.getEndTime())))) {
                            mDuration.setText(TimeFormater.durationTime(Long.parseLong(questionBean.getEndTime())));
                        } else {
                            mDuration.setText("已过期");
                            line.setVisibility(View.GONE);
                            mLLSend.setVisibility(View.GONE);
                        }
                    }
                    // Runs after the end-time check, so a getExpire() value of 2 marks the
                    // question expired even when durationTime gave a non-empty string.
                    if (questionBean.getExpire() == 2) {
                        mDuration.setText("已过期");
                        line.setVisibility(View.GONE);
                        mLLSend.setVisibility(View.GONE);
                    }
                    // When getAnonymous() is 2, the adapter switches to type 2 and redraws the
                    // rows it already holds.
                    if(questionBean.getAnonymous() == 2){
                        adapter.setIsAnonymous(true);
                        adapter.setType(2);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToastShort(mContext, responseModel.getException());
            }
        });
    }

    private void getAnswerData() {
        AnswerQueryBean answerQueryBean = new AnswerQueryBean();
        answerQueryBean.setPageNum(page);
        answerQueryBean.setPageSize(pageSize);
        answerQueryBean.setQuestionId(mQuestionId);
        // The flag is copied when the request starts, so the response is handled by the mode it
        // was sent in. For example, if a refresh is sent and onLoadMore sets isRefresh to false
        // before it returns, the refresh still clears the list.
        final boolean refresh = isRefresh;
        AnswerApiImpl.getPersonallyAnswerList(this, answerQueryBean, new ResponseCallBack<ResponseModel<PageBean<List<AnswerBean>>>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                PageBean<List<AnswerBean>> pageBean = (PageBean<List<AnswerBean>>) responseModel.data;
                totalPage = pageBean.getTotalPages();
                List<AnswerBean> list = pageBean.getContent();
                // Both the backing list and the adapter are cleared only for a refresh's request,
                // so a later page is added after the earlier ones.
                if (refresh) {
                    mDatas.clear();
                    adapter.clear();
                }
                mDatas.addAll(list);
                // An empty first page gets the "no content" footer; any other outcome gets the
                // normal "no more" footer, which the adapter shows when loading more finds
                // nothing.
                if (page == 1 && mDatas.size() <= 0) {
                    adapter.setNoMore(R.layout.view_no_content);
                } else {
                    adapter.setNoMore(R.layout.view_nomore);
                }
                adapter.addAll(list);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                // On failure, the footer is chosen the same way as on success, and showNoMore is
                // called so the list stops asking for further pages.
                if (page == 1 && mDatas.size() <= 0) {
                    adapter.setNoMore(R.layout.view_no_content);
                } else {
                    adapter.setNoMore(R.layout.view_nomore);
                }
                adapter.getEventFooter().showNoMore();
            }
        });
    }

    private void answerQuestion() {
        String content = mAnswerContent.getText().toString();
        // An empty input shows a toast and sends nothing; text made only of spaces is not empty
        // and is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToastShort(mContext, "回复内容不能为空");
        } else {
            showProgressDialog();
            AnswerQuestionBean answerQuestionBean = new AnswerQuestionBean();
            answerQuestionBean.setAnswerDesc(content);
            answerQuestionBean.setQuestionId(mQuestionId);
            // The progress dialog opened just before is closed in onComplete, not in onSuccess or
            // onFailure.
            AnswerApiImpl.answerPersonally(mContext, answerQuestionBean, new ResponseCallBack<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel responseModel) {
                    // After a successful send, the input is cleared and onRefresh reloads from
                    // page 1, so the new answer appears at the top of a fresh list.
                    mAnswerContent.setText("");
                    onRefresh();
                    InputUtils.HideKeyboard(mAnswerContent);
                    // When the screen was opened with a draft whose submit value is 2, a refresh
                    // event is posted once and submit is set to 1, so a second send does not post
                    // it again.
                    if (answerBean != null && answerBean.getSubmit() == 2) {
                        AppBus.getInstance().post(new PrivateAnswerRefresh());
                        answerBean.setSubmit(1);
                    }
                }

                @Override
                public void onFailure(ResponseModel responseModel) {
                    // The input keeps the typed text when sending fails, so it can be sent again
                    // after the error toast.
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

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            // Sending goes through answerQuestion, which checks the input first.
            case R.id.tv_send_answer:
                answerQuestion();
                break;
            case R.id.tv_report:
                // Opens the report screen with no extras attached.
                intent2Activity(ReportActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 1;
        getAnswerData();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // The page is incremented before the check. With totalPage 3 and page 3, page becomes 4,
        // which is more than 3, so no request is made and the footer shows "no more".
        page++;
        if (page <= totalPage) {
            getAnswerData();
        } else {
            adapter.getEventFooter().showNoMore();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key with text in the input opens the save dialog instead of closing the screen;
        // with an empty input the screen finishes. The method returns false in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(mAnswerContent.getText().toString())) {
                showSaveDialog();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onBack(View view) {
        // Same rule as the back key: text in the input leads to the save dialog, and an empty
        // input finishes at once.
        if (!TextUtils.isEmpty(mAnswerContent.getText().toString())) {
            showSaveDialog();
        } else {
            finish();
        }
    }

    private void showSaveDialog() {
        String title = "是否将回答保存在“邀我答'中?";
        String content = "(过期的草稿会自动删除哦)";
        // Confirming saves a draft; cancelling discards the typed text and closes the screen.
        final ConfirmDialog dialog = new ConfirmDialog(mContext, title, content);
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                // The screen closes only once the draft is saved, in onSuccess.
                saveAnswer();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    private void saveAnswer() {
        // There is no empty check here, because showSaveDialog, the only caller, is shown only
        // when the input holds text.
        String ansContent = mAnswerContent.getText().toString();
        AnswerQuestionBean answerQuestionBean = new AnswerQuestionBean();
        answerQuestionBean.setAnswerDesc(ansContent);
        answerQuestionBean.setQuestionId(mQuestionId);
        // Saving a draft sends the same request body as answerQuestion but calls answerDraft, and
        // no progress dialog is shown while it waits.
        AnswerApiImpl.answerDraft(mContext, answerQuestionBean, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // Tells other screens to reload so the new draft appears, and closes the screen.
                AppBus.getInstance().post(new PrivateAnswerRefresh());
                finish();
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                // The screen stays open with the typed text when the draft was not saved.
                ToastUtils.showToastShort(mContext, responseModel.getException());
            }
        });
    }
}
