/*
 * Shows one private question with its answers: the question in a list header, the answers paged
 * below it, and a bar for sending an answer. initView builds the adapter and header and reads the
 * question id and user id, and initData and setListener depend on those objects existing. The
 * question info and the first answer page are fetched by separate requests whose replies may come
 * in either order. Swipe refresh, load more and a sent answer all go through getAnswerData, which
 * relies on the shared page, isRefresh and totalPage fields to know whether to replace the list or
 * add to it.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.AnswerApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.QuestionApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.AnswerQueryBean;
import cc.galbetro.zhishangquan_android.bean.request.AnswerQuestionBean;
import cc.galbetro.zhishangquan_android.bean.response.AnswerBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.ui.adapter.PrivateQuestionAnwserAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.InputUtils;
import cc.galbetro.zhishangquan_android.util.common.SPUtils;
import cc.galbetro.zhishangquan_android.util.common.TimeFormater;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

import com.galbetro.swiperefreshrecyclerview_library.RefreshRecyclerView;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;
import com.galbetro.swiperefreshrecyclerview_library.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Description  :私问详情
 */
public class PrivateQuestionDetilActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,RecyclerArrayAdapter.OnLoadMoreListener {
    /**
     * Intent extra key for the int question id; when the key is absent, getInt gives 0 and that id
     * is sent in every request.
     */
    public static final String START_QUESTIONDETIL_ID = "questionId";
    /**
     * One-based page number, set by onRefresh and onLoadMore, sent with each answer request and
     * read again when the reply arrives.
     */
    private int page = 1;
    private int pageSize = 10;
    private int mQuestionId;
    /**
     * Id stored in SPUtils under "userId", or -1 when none is stored; it is handed to the adapter.
     */
    private Integer userId;
    /**
     * Local copy of the answers loaded so far; the callbacks use it only to check for an empty
     * first page.
     */
    private List<AnswerBean> mDatas = new ArrayList<>();
    private PrivateQuestionAnwserAdapter adapter;
    private TextView mQuestionTitle;
    private WebView mQuestionDescription;
    private TextView mQuestionPeekCount;
    private TextView mQuestionAnswerCount;
    private TextView mReport;
    private QuestionBean questionBean;
    private TextView mSendAnswer;
    private EditText mAnswerContent;
    private TextView mPrize;
    private TextView mDuration;
    /**
     * True means the next answer reply replaces the list; onRefresh sets it and onLoadMore clears
     * it.
     */
    private boolean isRefresh = true;
    /**
     * Total page count from the latest successful reply; it stays 0 until one arrives, so an early
     * load more (page 2 > 0) only shows the no-more footer.
     */
    private int totalPage;
    private TextView mAnswerName;
    private View line;
    private LinearLayout mLLSend;
    private RefreshRecyclerView mRvAnswerList ;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_private_question_detil;
    }

    private void initTitle() {
        new TitleBuilder(this)
                .setTitleText("我的私问")
                .build();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        userId = (Integer)SPUtils.get(mContext, "userId",-1);
        // The starting intent must carry extras, since getExtras() is dereferenced directly.
        mQuestionId = getIntent().getExtras().getInt(START_QUESTIONDETIL_ID);
        mSendAnswer = (TextView) findView(R.id.tv_send_answer);
        mAnswerContent = (EditText) findView(R.id.et_answer_content);
        mRvAnswerList = (RefreshRecyclerView) findView(R.id.rv_content);
        mRvAnswerList.setLayoutManager(new LinearLayoutManager(this));
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.gray_divider_f0f0f0), 1, 0, 0);
        itemDecoration.setDrawLastItem(true);
        // The header row gets no divider, while the last answer does.
        itemDecoration.setDrawHeaderFooter(false);
        mRvAnswerList.addItemDecoration(itemDecoration);
        // The adapter is created here and receives the user id; setListener and the callbacks
        // depend on it existing.
        mRvAnswerList.setAdapterWithProgress(adapter = new PrivateQuestionAnwserAdapter(this,userId));
        // Registers this activity for load more, so reaching the footer calls onLoadMore.
        adapter.setMore(R.layout.view_more,PrivateQuestionDetilActivity.this);
        line = findView(R.id.v_line);
        mLLSend = (LinearLayout) findView(R.id.ll_send);
        // Inflated with no parent, because the adapter attaches it itself through the header
        // ItemView below.
        View headerLayout = LayoutInflater.from(PrivateQuestionDetilActivity.this).inflate(R.layout.activity_private_question_detil_header, null);
        if (headerLayout != null) {
            mQuestionTitle = (TextView) headerLayout.findViewById(R.id.tv_question_title);
            mQuestionDescription = (WebView) headerLayout.findViewById(R.id.wv_question_description);
            mQuestionPeekCount = (TextView) headerLayout.findViewById(R.id.tv_peekcount);
            mQuestionAnswerCount = (TextView) headerLayout.findViewById(R.id.tv_answercount);
            mReport = (TextView) headerLayout.findViewById(R.id.tv_report);
            mPrize = (TextView) headerLayout.findViewById(R.id.tv_prize);
            mDuration = (TextView) headerLayout.findViewById(R.id.tv_time);
            mAnswerName = (TextView) headerLayout.findViewById(R.id.tv_answer_name);
            TextView answerTitle = (TextView)headerLayout.findViewById(R.id.tv_answer_title);
            answerTitle.setText("TA回答");
            // The report link uses this activity as its click listener and is handled under
            // tv_report in onViewClick.
            mReport.setOnClickListener(this);
        }

        // Returns the same inflated view every time; onBindView is empty because
        // getQuestionContent fills these fields directly.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return headerLayout;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
    }


    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // The two requests are independent, so the answer list can show before the header is
        // filled.
        getQuestionContent();
        getAnswerData();
    }

    @Override
    protected void setListener() {
        // Tapping the error footer calls resumeMore, which retries the load more.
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
        // A swipe refresh calls onRefresh, which reloads from page 1.
        mRvAnswerList.setRefreshListener(this);
        mSendAnswer.setOnClickListener(this);
    }

    /**
     * 获取私问内容
     */
    private void getQuestionContent() {
        QuestionApiImpl.getQuestionInfo(PrivateQuestionDetilActivity.this, mQuestionId, new ResponseCallBack<ResponseModel<QuestionBean>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                questionBean = (QuestionBean) responseModel.data;
                // When data is null, the header is left as inflated.
                if (questionBean != null) {
                    mQuestionTitle.setText(questionBean.getTitle());
                    // The description is treated as HTML and loaded with no base URL.
                    mQuestionDescription.loadDataWithBaseURL(null, questionBean.getDescription(), "text/html", "utf-8", null);
                    mQuestionPeekCount.setText("偷看人数:" + questionBean.getPeekCount());
                    mQuestionAnswerCount.setText("回答人数:" + questionBean.getAnswerCount());
                    // Shows the prize divided by 100, so 1500 shows as "¥15".
                    mPrize.setText("¥" + questionBean.getPrize() / 100);
                    if (questionBean.getEndTime() != null) {
                        // endTime is a numeric string parsed to a long, and a non-numeric value
                        // throws NumberFormatException; an empty duration string means the time
                        // has run out, so the label shows expired.
                        if (!TextUtils.isEmpty(TimeFormater.durationTime(Long.parseLong(questionBean.getEndTime())))) {
                            mDuration.setText(TimeFormater.durationTime(Long.parseLong(questionBean.getEndTime())));
                        } else {
                            mDuration.setText("已过期");
                        }
                    }
                    mAnswerName.setText("邀请" + questionBean.getOname() + "回答");
                    // An expire value of 2 overrides any duration text and hides the divider and
                    // the send bar, so no answer can be sent.
                    if(questionBean.getExpire() == 2){
                            mDuration.setText("已过期");
                            line.setVisibility(View.GONE);
                            mLLSend.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(ResponseModel error) {
                ToastUtils.showToastShort(mContext, error.getException());
            }
        });
    }

    /**
     * 获取私问回答
     */
    private void getAnswerData() {
        AnswerQueryBean answerQueryBean = new AnswerQueryBean();
        answerQueryBean.setPageNum(page);
        answerQueryBean.setPageSize(pageSize);
        answerQueryBean.setQuestionId(mQuestionId);
        final boolean refresh = isRefresh;
        AnswerApiImpl.getPersonallyAnswerList(PrivateQuestionDetilActivity.this, answerQueryBean, new ResponseCallBack<ResponseModel<PageBean<List<AnswerBean>>>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                PageBean<List<AnswerBean>> pageBean = (PageBean<List<AnswerBean>>) responseModel.data;
                // totalPage is updated on every successful reply; onLoadMore compares against it.
                totalPage = pageBean.getTotalPages();
                List<AnswerBean> list = pageBean.getContent();
                // Both the local copy and the adapter are cleared so they stay in step before the
                // new page is added. The flag is the one of this request, not of a later one.
                if (refresh) {
                    mDatas.clear();
                    adapter.clear();
                }
                mDatas.addAll(list);
                // page is read when the reply arrives, so the empty footer is chosen only for an
                // empty first page.
                if (page == 1 && mDatas.size() <= 0) {//第一页且数据为空
                    adapter.setNoMore(R.layout.view_no_content);
                } else {
                    adapter.setNoMore(R.layout.view_nomore);
                }
                adapter.addAll(list);
            }

            @Override
            public void onFailure(ResponseModel error) {
                // On failure the same footer choice is made, and the no-more footer is shown
                // rather than an error.
                if (page == 1 && mDatas.size() <= 0) {
                    adapter.setNoMore(R.layout.view_no_content);
                } else {
                    adapter.setNoMore(R.layout.view_nomore);
                }
                adapter.getEventFooter().showNoMore();
            }
        });
    }

    private static final int PAY_FLAG_ALIPAY = 1;

    /**
     * 回答私问
     */
    private void answerQuestion() {
        String content = mAnswerContent.getText().toString();
        // TextUtils.isEmpty checks length only, so whitespace-only text passes and is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToastShort(mContext, "回复内容不能为空");
        } else {
            // The dialog is shown before the request, and onComplete closes it.
            showProgressDialog();
            AnswerQuestionBean answerQuestionBean = new AnswerQuestionBean();
            answerQuestionBean.setAnswerDesc(content);
            answerQuestionBean.setQuestionId(mQuestionId);
            AnswerApiImpl.answerPersonally(mContext, answerQuestionBean, new ResponseCallBack<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel responseModel) {
                    ToastUtils.showToastShort(mContext,"回答成功");
                    // Reloads from page 1 so the new answer appears in the list.
                    onRefresh();
                    InputUtils.HideKeyboard(mAnswerContent);
                    mAnswerContent.setText("");
                }

                @Override
                public void onFailure(ResponseModel error) {
                    ToastUtils.showToastShort(mContext, error.getException());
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
            case R.id.tv_send_answer:
                answerQuestion();
                break;
            case R.id.tv_report:
                Intent report = new Intent(mContext, ReportActivity.class);
                // The report target is this question id, with type 1.
                report.putExtra("reportId", mQuestionId);
                report.putExtra("type", 1);
                startActivity(report);
                break;
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // totalPage keeps its old value until the reloaded reply arrives.
        page = 1;
        getAnswerData();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // page is raised before the check: with totalPage 3 and page 3, page becomes 4, 4 > 3
        // shows no more, and page stays 4 until onRefresh.
        page++;
        if (page <= totalPage) {
            getAnswerData();
        } else {
            adapter.getEventFooter().showNoMore();
        }
    }
}
