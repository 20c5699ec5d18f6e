/*
 * Shows one of the current user's answers: a header with the answer text and optional audio, a
 * collapsible header with the question it answers, and below them a paged list of replies with a
 * box for posting new ones. Both headers are built lazily by the adapter, and each binds or
 * fetches its own data only once its views have been found. Replies load page by page through
 * getData, which reads the shared page, isRefresh and totalPage fields that onRefresh and
 * onLoadMore set before calling it. Tapping a reply stores its id in mReplyId so the next sent
 * reply carries it, and a successful send clears it again.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.AnswerApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.QuestionApiImpl;
import cc.galbetro.zhishangquan_android.audio.MyPlayerCallback;
import cc.galbetro.zhishangquan_android.audio.Player;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.AnswerReplyBean;
import cc.galbetro.zhishangquan_android.bean.request.ReplyRequestBean;
import cc.galbetro.zhishangquan_android.bean.response.MyAnswerBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.bean.response.ReplyBean;
import cc.galbetro.zhishangquan_android.ui.adapter.ReplyAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.GlideUtils;
import cc.galbetro.zhishangquan_android.util.common.InputUtils;
import cc.galbetro.zhishangquan_android.util.common.SPUtils;
import cc.galbetro.zhishangquan_android.util.common.TimeFormater;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;
import cc.galbetro.zhishangquan_android.widget.CircleImageView;

import com.galbetro.swiperefreshrecyclerview_library.RefreshRecyclerView;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;
import com.galbetro.swiperefreshrecyclerview_library.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh and load-more listener, so the pull-down gesture lands in onRefresh and
 * reaching the end of the list lands in onLoadMore.
 */
public class MineAnswerDetilActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    /**
     * Intent extra key under which the caller puts a Serializable MyAnswerBean; the extra is
     * required, since initView reads the intent's extras without checking for their absence.
     */
    public static final String START_ANSWERBEAN = "answerBean";
    /**
     * The three states cycled by handlePlaying; prepare means nothing has been loaded since the
     * screen opened or since the last completion, so the next tap must start playback from the
     * URL.
     */
    private static final int STATUS_PLAY_PREPARE = 3;
    private static final int STATUS_PLAY_PLAYING = 4;
    private static final int STATUS_PLAY_PAUSE = 5;
    private TextView mUserName;
    private CircleImageView mUserIcon;
    private WebView mAnswerDescription;
    private TextView mSendReply;
    private TextView mAnswerTitle;
    private TextView mPrize;
    private TextView mQuestionPeekCount;
    private TextView mQuestionAnswerCount;
    private TextView mDuration;
    private EditText mReplyContent;
    private RefreshRecyclerView mRvAnswerList;
    private TextView mReport;
    private TextView mAudioTime;
    private String audioUrl;
    private String audioTime;
    private MyAnswerBean answerBean;
    /**
     * Reply paging state: page is 1-based and is sent with pageSize, while totalPage is the page
     * count from the latest successful response, which onLoadMore compares against.
     */
    private int page=1;
    private int pageSize=10;
    private int totalPage;
    /**
     * Replies received for this screen; besides being cleared on refresh, it is used only to
     * decide whether the first page came back empty.
     */
    private List<ReplyBean>mDatas=new ArrayList<>();
    /**
     * True when the next successful load should replace the list rather than append to it; it
     * starts true, so the first load from initData clears both lists.
     */
    private boolean isRefresh = true;
    private ReplyAdapter adapter;
    /**
     * Id of the reply being answered, set by tapping a list item and sent with the next reply;
     * null until then and again after a successful send.
     */
    private Integer mReplyId;
    /**
     * Whether the question body is expanded; it starts false and is flipped by the arrow in the
     * question header.
     */
    private boolean isOpen=false;
    private Player player;
    private LinearLayout mPlayContent;
    private SeekBar mSbAudioProgress;
    private ImageView mPlayBtn;
    private TextView mQuestionTitle;
    private WebView mQuestionDescription;
    /**
     * Starts in the prepare state, so the first tap on the play button loads the audio URL.
     */
    private int playStatus=STATUS_PLAY_PREPARE;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mine_answer_detil;
    }

    private void initTitle() {
        new TitleBuilder(this).setTitleText("我的答").build();
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setTheme(R.style.Theme_MaterialDesignAnswer);
        initTitle();
        // The answer must be read before the headers are added, since both header builders and
        // getData use it.
        answerBean = (MyAnswerBean) getIntent().getExtras().getSerializable(START_ANSWERBEAN);
        mSendReply = (TextView) findView(R.id.tv_send_answer);
        mReplyContent = (EditText) findView(R.id.et_reply_content);
        mRvAnswerList = (RefreshRecyclerView) findView(R.id.rv_content);
        mRvAnswerList.setLayoutManager(new LinearLayoutManager(this));
        // Dividers are drawn after the last reply too, but not around the two headers or the
        // footer.
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.gray_divider_f0f0f0), 1, 0, 0);
        itemDecoration.setDrawLastItem(true);
        itemDecoration.setDrawHeaderFooter(false);
        mRvAnswerList.addItemDecoration(itemDecoration);
        // The adapter is created here and kept in a field; setListener and every network callback
        // use it, so initView has to run before them.
        mRvAnswerList.setAdapterWithProgress(adapter =new ReplyAdapter(this));
        adapter.setMore(R.layout.view_more, this);
        // First header: the answer itself. The adapter calls onCreateView when it needs the view,
        // so the answer view fields stay null until then and are bound right after they are found.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View view= LayoutInflater.from(MineAnswerDetilActivity.this).inflate(R.layout.activity_mine_answer_detil_header,null);
                if(view!=null){
                    mUserIcon = (CircleImageView) view.findViewById(R.id.iv_user_icon);
                    mAnswerDescription = (WebView) view.findViewById(R.id.tv_answer_description);
                    mUserName = (TextView) view.findViewById(R.id.tv_username);
                    mPlayContent = (LinearLayout) view.findViewById(R.id.ll_playing);
                    mPlayBtn = (ImageView) view.findViewById(R.id.iv_play_audio);
                    mSbAudioProgress = (SeekBar) view.findViewById(R.id.sb_Progress);
                    mAudioTime = (TextView) view.findViewById(R.id.tv_audio_time);

                    // The audio field is split on commas: for example "a,12" gives URL "a" and
                    // shows "12s", while a value with any other number of parts keeps only the
                    // first part as URL and shows "0s". With no audio the play row keeps whatever
                    // visibility the layout gives it.
                    if(!TextUtils.isEmpty(answerBean.getAudio())){
                        mPlayContent.setVisibility(View.VISIBLE);
                        String[] audioStrs = answerBean.getAudio().split(",");
                        if(audioStrs.length==2){
                            audioUrl = audioStrs[0];
                            audioTime = audioStrs[1];
                            mAudioTime.setText(audioTime + "s");
                        }else{
                            audioUrl = audioStrs[0];
                            mAudioTime.setText("0s");
                        }
                    }
                    //音频播放
                    player = new Player(mSbAudioProgress, null);
                    // The seek bar is enabled once the media is prepared and disabled again on
                    // completion, so seeking works only while audio is loaded; completion also
                    // returns the state to prepare so the next tap reloads from the URL.
                    player.setMyPlayerCallback(new MyPlayerCallback() {
                        @Override
                        public void onPrepared() {
                            mSbAudioProgress.setEnabled(true);
                        }

                        @Override
                        public void onCompletion() {
                            playStatus=STATUS_PLAY_PREPARE;
                            mSbAudioProgress.setEnabled(false);
                            mSbAudioProgress.setProgress(0);
                            mPlayBtn.setImageDrawable(getResources().getDrawable(R.mipmap.play));
                        }
                    });
                    if (mSbAudioProgress != null) {
                        mSbAudioProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Only user drags seek; progress set by the player itself is
                                // ignored. Progress is scaled to the media length, e.g. duration
                                // 60000 ms, max 100 and progress 25 give seekTo(15000);
                                // multiplying before dividing keeps integer precision.
                                if (fromUser) {
                                    player.mediaPlayer.seekTo(player.mediaPlayer.getDuration() * progress
                                            / mSbAudioProgress.getMax());
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });
                    }
                    mPlayBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handlePlaying();
                        }
                    });
                    // Binding happens here, after the header views are found, because
                    // bindAnswerView writes into them.
                    bindAnswerView();
                }
                return view;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
        // Second header: the question, collapsed by default, whose data is fetched from the server
        // once this view is created.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View view= LayoutInflater.from(MineAnswerDetilActivity.this).inflate(R.layout.activity_answer_detil_question_header,null);
                if(view!=null){
                    mQuestionTitle = (TextView) view.findViewById(R.id.tv_question_title);
                    mQuestionDescription = (WebView) view.findViewById(R.id.wv_question_description);
                    mQuestionPeekCount = (TextView) view.findViewById(R.id.tv_peekcount);
                    mQuestionAnswerCount = (TextView) view.findViewById(R.id.tv_answercount);
                    mPrize = (TextView) view.findViewById(R.id.tv_prize);
                    mDuration = (TextView) view.findViewById(R.id.tv_time);

                    final ImageView mOpenOrClose = (ImageView) view.findViewById(R.id.iv_open_close);
                    final LinearLayout mQuestionContent = (LinearLayout) view.findViewById(R.id.ll_quesiton_content);


                    mOpenOrClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap flips isOpen and shows or hides the question body, swapping
                            // the arrow icon to match.
                            if(isOpen){
                                isOpen=false;
                                mQuestionContent.setVisibility(View.GONE);
                                mOpenOrClose.setImageDrawable(getResources().getDrawable(R.mipmap.open_up));
                            }else{
                                isOpen=true;
                                mQuestionContent.setVisibility(View.VISIBLE);
                                mOpenOrClose.setImageDrawable(getResources().getDrawable(R.mipmap.close_down));
                            }
                        }
                    });
                    // Fetching starts only after the question views are assigned, since the
                    // success callback writes into them.
                    getQuestionContent();
                }
                return view;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
    }

    /**
     * Cycles prepare to playing, playing to paused, and paused back to playing. Only the prepare
     * step calls playUrl; pause and resume act on the audio already loaded. The icon shows pause
     * while playing and play otherwise.
     */
    public void handlePlaying(){
        switch (playStatus) {
            case STATUS_PLAY_PREPARE:
                if (!TextUtils.isEmpty(audioUrl)) {
                    player.playUrl(audioUrl);
                }
                mPlayBtn.setImageDrawable(getResources().getDrawable(R.mipmap.pause_small));
                playStatus = STATUS_PLAY_PLAYING;
                break;
            case STATUS_PLAY_PLAYING:
                player.pause();
                mPlayBtn.setImageDrawable(getResources().getDrawable(R.mipmap.play));
                playStatus = STATUS_PLAY_PAUSE;
                break;
            case STATUS_PLAY_PAUSE:
                player.play();
                mPlayBtn.setImageDrawable(getResources().getDrawable(R.mipmap.pause_small));
                playStatus = STATUS_PLAY_PLAYING;
                break;
        }
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // Loads the first reply page; page is 1 and isRefresh is true at this point.
        getData();
    }

    private void getQuestionContent() {
        // The answer bean's getId value is sent as the question key, while the reply requests use
        // getAnswerId.
        QuestionApiImpl.getQuestionInfo(this, answerBean.getId(), new ResponseCallBack<ResponseModel<QuestionBean>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                QuestionBean questionBean= (QuestionBean) responseModel.data;
                if(questionBean!=null){
                    mQuestionTitle.setText(questionBean.getTitle());
                    mQuestionDescription.loadDataWithBaseURL(null, questionBean.getDescription(), "text/html", "utf-8", null);
                    mQuestionPeekCount.setText("偷看人数:"+questionBean.getPeekCount());
                    mQuestionAnswerCount.setText("回答人数:"+questionBean.getAnswerCount());
                    // The prize value is divided by 100 before it is shown after the currency
                    // sign.
                    mPrize.setText("¥"+questionBean.getPrize()/100);
                    // An expire value of 1 shows the time left, computed from endTime parsed as a
                    // long; any other value shows the expired label.
                    if(questionBean.getExpire()==1){
                     mDuration.setText(TimeFormater.durationTime(Long.parseLong(questionBean.getEndTime())));
                    }else{
                     mDuration.setText("已过期");
                    }
                }
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToastShort(mContext, responseModel.getException());
            }
        });
    }

    private void bindAnswerView() {
        // Name and avatar come from stored values under userIcon and userName, defaulting to empty
        // strings, not from answerBean, so the header shows the locally saved user.
        String userIcon = (String) SPUtils.get(mContext, "userIcon", "");
        String userName = (String) SPUtils.get(mContext, "userName", "");
        GlideUtils.loadHeaderImage(userIcon,mContext,mUserIcon);
        // The description is rendered as HTML in a WebView with no base URL, as is the question
        // description.
        mAnswerDescription.loadDataWithBaseURL(null, answerBean.getAnswerDesc(), "text/html", "utf-8", null);
        mUserName.setText(userName);
    }

    /**
     * Requests page number page with pageSize replies for this answer; callers set page and
     * isRefresh before calling.
     */
    private void getData() {
        ReplyRequestBean replyRequestBean  =new ReplyRequestBean();
        replyRequestBean.setPageNum(page);
        replyRequestBean.setPageSize(pageSize);
        replyRequestBean.setAnswerId(answerBean.getAnswerId());
        AnswerApiImpl.queryAnswerReply(mContext, replyRequestBean, new ResponseCallBack<ResponseModel<PageBean<List<ReplyBean>>>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                PageBean<List<ReplyBean>> pageBean = (PageBean) responseModel
                        .data;
                // totalPage is updated on every successful response, so onLoadMore compares
                // against the latest count.
                totalPage = pageBean.getTotalPages();
                List<ReplyBean> list=pageBean.getContent();
                // A refresh empties both lists before the new page is added, so reloaded data
                // replaces the old rows instead of following them.
                if (isRefresh) {
                    mDatas.clear();
                    adapter.clear();
                }
                mDatas.addAll(list);
                // An empty first page switches the footer to the no-reply layout; otherwise the
                // standard end-of-list layout is used.
                if(page==1&&mDatas.size()<=0){
                    adapter.setNoMore(R.layout.view_no_reply);
                }else{
                    adapter.setNoMore(R.layout.view_nomore);
                }
                adapter.addAll(list);
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                // A later page steps back and shows the error footer, whose tap asks for it again.
                if (page > 1) {
                    page--;
                    adapter.getEventFooter().showError();
                    return;
                }
                // A failed first page still picks the footer by whether any replies are held, then
                // shows it as the end of the list.
                if(page==1&&mDatas.size()<=0){
                    adapter.setNoMore(R.layout.view_no_reply);
                }else{
                    adapter.setNoMore(R.layout.view_nomore);
                }
                adapter.getEventFooter().showNoMore();
            }
        });
    }
    @Override
    protected void setListener() {
        // The send button turns the primary colour when the box holds non-blank text and grey
        // otherwise; it stays clickable either way, and answerReply does the real check.
        mReplyContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = mReplyContent.getText().toString().trim();
                if(!TextUtils.isEmpty(content)){
                    mSendReply.setTextColor(getResources().getColor(R.color.colorPrimary));
                }else{
                    mSendReply.setTextColor(Color.GRAY);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mRvAnswerList.setRefreshListener(this);
        // Routes send taps to this activity, where onViewClick passes tv_send_answer on to
        // answerReply.
        mSendReply.setOnClickListener(this);
        adapter.setError(R.layout.view_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.resumeMore();
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped reply becomes the target: its author's name goes into the hint and
                // its id into mReplyId, then the keyboard opens on the reply box.
                ReplyBean replyBean = adapter.getAllData().get(position);
                mReplyContent.setHint("回复"+replyBean.getUserName()+":");
                mReplyId=replyBean.getId();
                InputUtils.ShowKeyboard(mReplyContent);
            }
        });
    }

    private void answerReply() {
        String content=mReplyContent.getText().toString();
        // The trimmed text is checked here, so whitespace-only content is refused like empty
        // content.
        if(TextUtils.isEmpty(content.trim())){
            ToastUtils.showToastShort(mContext,"回复内容不能为空");
        }else{
            // The untrimmed text is sent, and mReplyId is included as it stands, so it is null
            // unless a reply was tapped.
            AnswerReplyBean bean=new AnswerReplyBean();
            bean.setAnswerId(answerBean.getAnswerId());
            bean.setContent(content);
            bean.setReplyId(mReplyId);
            AnswerApiImpl.answerReply(mContext, bean, new ResponseCallBack<ResponseModel<ReplyBean>>() {
                @Override
                public void onSuccess(ResponseModel responseModel) {
                    ReplyBean replyBean= (ReplyBean) responseModel.data;
                    // After a send the box, hint and target reset, so the next send carries no
                    // reply id; the new reply is appended to the adapter only, leaving mDatas and
                    // totalPage as they were.
                    mReplyContent.setText("");
                    mReplyContent.setHint("可以对TA追问哦!");
                    mReplyId=null;
                    InputUtils.HideKeyboard(mReplyContent);
                    adapter.setNoMore(R.layout.view_nomore);
                    adapter.add(replyBean);
                }

                @Override
                public void onFailure(ResponseModel responseModel) {
                    ToastUtils.showToastShort(mContext, responseModel.getException());
                }
            });
        }
    }

    @Override
    protected void onViewClick(View v) {
        // Dispatches clicks by view id: the send view posts the reply and the report view opens
        // ReportActivity.
        switch (v.getId()) {
            case R.id.tv_send_answer:
                answerReply();
                break;
            case R.id.tv_report:
                intent2Activity(ReportActivity.class);
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Resets to page 1 in replace mode; page is set before getData because the request reads
        // it.
        isRefresh=true;
        page=1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before it is checked: with totalPage 3 and page 3 it becomes 4,
        // past the end, so only the no-more footer shows and no request is made. page then stays
        // at 4 until a refresh resets it. After a failed page, the decrement in onFailure makes
        // the next call request the same page again.
        isRefresh=false;
        page++;
        if(page<=totalPage){
            getData();
        }else{
            adapter.getEventFooter().showNoMore();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // player is set only when the first header is created, so a screen left before that has
        // nothing to stop.
        if (player != null)
            player.stop();
    }
}
