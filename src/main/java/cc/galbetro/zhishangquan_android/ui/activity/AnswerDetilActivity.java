/*
 * Shows one answer to a question, with its replies in a paged, pull-to-refresh list whose header
 * holds the answerer, the HTML answer body, a reward button and an audio player. initView reads
 * the answer and question beans from the intent, builds the adapter and a header that is only
 * inflated later, and initData then loads the first page of replies. onRefresh and onLoadMore set
 * page and isRefresh before calling getData, and its callback uses those fields to either replace
 * or append rows and to store totalPage for the next load-more check. Tapping a reply stores its
 * id in mReplyId, so the next send is addressed to it. Sending a reply, rewarding the answer and
 * sharing each go through an API call whose success callback updates this screen, and the first
 * two also post a bus event.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.AnswerApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.MessageApiImpl;
import cc.galbetro.zhishangquan_android.audio.MyPlayerCallback;
import cc.galbetro.zhishangquan_android.audio.Player;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.AnswerReplyBean;
import cc.galbetro.zhishangquan_android.bean.request.ReplyRequestBean;
import cc.galbetro.zhishangquan_android.bean.response.AnswerBean;
import cc.galbetro.zhishangquan_android.bean.response.PageBean;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.bean.response.ReplyBean;
import cc.galbetro.zhishangquan_android.bean.response.ShareBean;
import cc.galbetro.zhishangquan_android.bean.response.UserBean;
import cc.galbetro.zhishangquan_android.event.AnswerRewardEvent;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.ReplySuccessEvent;
import cc.galbetro.zhishangquan_android.ui.adapter.ReplyAdapter;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.GlideUtils;
import cc.galbetro.zhishangquan_android.util.common.InputUtils;
import cc.galbetro.zhishangquan_android.util.common.SPUtils;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;
import cc.galbetro.zhishangquan_android.widget.CircleImageView;
import cc.galbetro.zhishangquan_android.widget.ConfirmDialog;
import cc.galbetro.zhishangquan_android.widget.LikeDialog;
import cc.galbetro.zhishangquan_android.widget.ShareDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galbetro.share_library.onekeyshare.OnekeyShare;
import com.galbetro.swiperefreshrecyclerview_library.RefreshRecyclerView;
import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;
import com.galbetro.swiperefreshrecyclerview_library.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 问题答案详情页
 */
public class AnswerDetilActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    /**
     * Intent extra keys; initView reads both through getExtras(), and later code dereferences both
     * beans, so a caller must put a serializable bean under each key.
     */
    public static final String START_ANSWERBEAN = "answerBean";
    public static final String START_QUESTIONBEAN = "questionBean";
    private QuestionBean questionBean;
    private RefreshRecyclerView mRvAnswerList;
    private TextView mSendReply;
    private CircleImageView mUserIcon;
    private WebView mAnswerDescription;
    private TextView mUserName;//答主
    private ImageView mZanStatus;
    private TextView mReport;
    private AnswerBean answerBean;//答案的所有信息，包括题主的回复

    private EditText mReplyContent;//回复内容，包括问题的评论
    private ReplyAdapter adapter;
    /**
     * Paging state shared by onRefresh, onLoadMore and getData's callbacks: page is 1-based and is
     * stepped back when a later page fails, and pageSize is sent with every request.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Copied from each response's total page count and compared against page in onLoadMore to
     * decide whether another request is made.
     */
    private int totalPage;
    /**
     * True makes the next successful load clear the list before adding, false makes it append; it
     * starts true so the first load from initData replaces.
     */
    private boolean isRefresh = true;
    /**
     * Mirror of the loaded replies, used only to tell whether the first page came back empty.
     */
    private List<ReplyBean> mDatas = new ArrayList<>();
    /**
     * Id of the reply the next send answers; it stays set until a send succeeds, which resets it
     * to null.
     */
    private Integer mReplyId;//回复的评论的id
    private UserBean userBean;
    private int position;
    private Player player;
    private SeekBar mSbAudioProgress;//进度条
    private TextView mAudioTime;//音频时长
    private long mLastSeekEventTime;
    private long mPosOverride1;
    private long mPosOverride;
    private ImageView mPlayBtn;
    private LinearLayout mPlayContent;
    private String audioUrl;
    private String audioTime;
    //播放音频
    private static final int STATUS_PLAY_PREPARE = 3;
    private static final int STATUS_PLAY_PLAYING = 4;
    private static final int STATUS_PLAY_PAUSE = 5;
    private int playStatus = STATUS_PLAY_PREPARE;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_answer_detil;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTheme(R.style.Theme_MaterialDesignAnswer);//修改主题
        // getExtras() must be non-null here, and a missing or wrongly typed bean fails at once on
        // the cast or later on first use.
        answerBean = (AnswerBean) getIntent().getExtras().getSerializable(START_ANSWERBEAN);
        questionBean = (QuestionBean) getIntent().getExtras().getSerializable(START_QUESTIONBEAN);
        mSendReply = (TextView) findView(R.id.tv_send_answer);
        mReplyContent = (EditText) findView(R.id.et_reply_content);
        mRvAnswerList = (RefreshRecyclerView) findView(R.id.rv_content);
        mRvAnswerList.setLayoutManager(new LinearLayoutManager(this));
        // Gray dividers between reply rows, also drawn after the last row but not around the
        // header and footer.
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.gray_divider_f0f0f0), 1, 0, 0);
        itemDecoration.setDrawLastItem(true);
        itemDecoration.setDrawHeaderFooter(false);
        mRvAnswerList.addItemDecoration(itemDecoration);
        // The adapter is assigned inside this call so the following setMore and addHeader, and
        // later setListener, all work on the same instance.
        mRvAnswerList.setAdapterWithProgress(adapter = new ReplyAdapter(this));
        // Registers this activity as the load-more listener, so reaching the view_more footer
        // calls onLoadMore.
        adapter.setMore(R.layout.view_more, this);
        // The header is created by the adapter when it first needs it, not here; every header
        // field is found inside onCreateView and bindAnswerView runs at its end, so those fields
        // are null until then.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public View onCreateView(ViewGroup parent) {
                View view = LayoutInflater.from(AnswerDetilActivity.this).inflate(R.layout.activity_answer_detil_header, null);
                if (null != view) {
                    mUserIcon = (CircleImageView) view.findViewById(R.id.iv_user_icon);
                    mAnswerDescription = (WebView) view.findViewById(R.id.tv_answer_description);
                    mUserName = (TextView) view.findViewById(R.id.tv_username);
                    mZanStatus = (ImageView) view.findViewById(R.id.iv_zan);
                    mReport = (TextView) view.findViewById(R.id.tv_report);
                    mReport.setOnClickListener(AnswerDetilActivity.this);
                    mZanStatus.setOnClickListener(AnswerDetilActivity.this);
                    mPlayContent = (LinearLayout) view.findViewById(R.id.ll_playing);
                    mPlayBtn = (ImageView) view.findViewById(R.id.iv_play_audio);
                    mSbAudioProgress = (SeekBar) view.findViewById(R.id.sb_Progress);
                    mAudioTime = (TextView) view.findViewById(R.id.tv_audio_time);
                    //题主，或已偷看且不是答主本人，才可以看到点赞
                    int loginUserId = (int) SPUtils.get(mContext, "userId", -1);
                    if (questionBean.getIsMy() == 1) {
                        mZanStatus.setVisibility(View.VISIBLE);

                    } else {
                        if ((questionBean.getHadPeeked() == 1) && (answerBean.getUserId() != loginUserId)) {
                            //已经偷看的问题答案的点赞时可见的 不是本人
                            mZanStatus.setVisibility(View.VISIBLE);
                        } else {
                            //不可见 必须是问题偷看了答案后才可以点赞
                            mZanStatus.setVisibility(View.INVISIBLE);
                        }
                    }
                    // The audio field holds a URL, optionally followed by a comma and a length in
                    // seconds: "a.mp3,15" gives URL a.mp3 and label "15s", while a value with no
                    // comma is used whole as the URL with label "0s". Any count other than two
                    // parts also shows "0s" and takes the first part as the URL. When the field is
                    // empty, the player row keeps the visibility set in the layout.
                    if(!TextUtils.isEmpty(answerBean.getAudio())){
                        mPlayContent.setVisibility(View.VISIBLE);
                        String[] audioStrs = answerBean.getAudio().split(",");
                        if (audioStrs.length == 2) {
                            audioUrl = audioStrs[0];
                            audioTime = audioStrs[1];
                            mAudioTime.setText(audioTime + "s");

                        } else {
                            audioUrl = audioStrs[0];
                            mAudioTime.setText("0s");
                        }
                    }
                    mUserIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, PersonInfoActivity.class);
                            intent.putExtra("userId", answerBean.getUserId());
                            intent.putExtra("userIcon", answerBean.getIcon());
                            startActivity(intent);
                        }
                    });
                    // The player and every header field are only assigned once the adapter
                    // inflates this header. Code that touches them, except onDestroy, assumes the
                    // header has already been created.
                    player = new Player(mSbAudioProgress, null);
                    // The seek bar is enabled once the stream is prepared; on completion the state
                    // goes back to PREPARE with the bar reset and disabled, so the next tap calls
                    // playUrl again instead of resuming.
                    player.setMyPlayerCallback(new MyPlayerCallback() {
                        @Override
                        public void onPrepared() {
                            mSbAudioProgress.setEnabled(true);
                        }

                        @Override
                        public void onCompletion() {
                            playStatus = STATUS_PLAY_PREPARE;
                            mSbAudioProgress.setEnabled(false);
                            mSbAudioProgress.setProgress(0);
                            mPlayBtn.setImageDrawable(getResources().getDrawable(R.mipmap.play));
                        }
                    });
                    if (mSbAudioProgress != null) {
                        mSbAudioProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                if (fromUser) {
                                    // Only drags by the user seek, so progress set by the player
                                    // itself does not loop back into seekTo. The position is
                                    // scaled from bar units to the media duration, multiplying
                                    // before dividing: with a 60000 ms duration, a max of 100 and
                                    // progress 25, it seeks to 15000 ms.
                                    player.mediaPlayer.seekTo(player.mediaPlayer.getDuration() * progress /
                                            mSbAudioProgress.getMax());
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
                    // Needs the header views found above, so it can only run here, after they
                    // exist.
                    bindAnswerView();
                }
                return view;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });

    }

    /**
     * Called by the play button. From PREPARE it starts streaming audioUrl (skipped if the URL is
     * empty), and from PLAYING or PAUSE it pauses or resumes the already loaded stream. The icon
     * shows pause while playing and play otherwise.
     */
    public void handlePlaying() {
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
        // page is 1 and isRefresh true at this point, so this first load replaces the list.
        getData();
    }

    /**
     * Fills the header from answerBean; the answer body is HTML loaded with no base URL, and the
     * reward icon is red when the answer is already praised and gray otherwise.
     */
    private void bindAnswerView() {
        GlideUtils.loadImage(answerBean.getIcon(), mContext, mUserIcon);
        mAnswerDescription.loadDataWithBaseURL(null, answerBean.getAnswerDesc(), "text/html", "utf-8", null);
        mUserName.setText(answerBean.getUserName());
        if (answerBean.getIsPraised() == 1) {//该答案已经点赞
            mZanStatus.setImageDrawable(getResources().getDrawable(R.mipmap.reward_big));//红色
        } else {
            mZanStatus.setImageDrawable(getResources().getDrawable(R.mipmap.reward_big_gray));
        }
    }

    /**
     * Requests page `page` of `pageSize` replies for this answer. The callback reads page,
     * isRefresh and totalPage as they are when the response arrives, so callers set them before
     * calling.
     */
    private void getData() {
        ReplyRequestBean replyRequestBean = new ReplyRequestBean();
        replyRequestBean.setPageNum(page);
        replyRequestBean.setPageSize(pageSize);
        replyRequestBean.setAnswerId(answerBean.getId());
        AnswerApiImpl.queryAnswerReply(mContext, replyRequestBean, new ResponseCallBack<ResponseModel<PageBean<List<ReplyBean>>>>() {
            @Override
            public void onSuccess(ResponseModel<PageBean<List<ReplyBean>>> responseModel) {
                PageBean<List<ReplyBean>> pageBean = responseModel.data;
                totalPage = pageBean.getTotalPages();
                List<ReplyBean> list = pageBean.getContent();
                // On refresh both the adapter and the mirror list are emptied before the new rows
                // go in, so pull-to-refresh replaces the list instead of doubling it.
                if (isRefresh) {
                    adapter.clear();
                    mDatas.clear();
                }
                mDatas.addAll(list);
                // An empty first page picks the no-content footer, any other case the no-more
                // footer; for example, page 1 with zero replies shows view_no_content.
                if (page == 1 && mDatas.size() <= 0) {
                    adapter.setNoMore(R.layout.view_no_content);
                } else {
                    adapter.setNoMore(R.layout.view_nomore);
                }
                adapter.addAll(list);
                // When the question is anonymous (value 2) and the viewer is not the asker, the
                // adapter gets the asker's id so it can mask those replies, and the full rebind
                // refreshes the rows just added.
                if (questionBean.getAnonymous() == 2 && questionBean.getIsMy() != 1) {//匿名 ，评论全部展示提问者id  非本人
                    adapter.setIsAnonymous(true);
                    adapter.setQuestionUserId(questionBean.getUserId());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ResponseModel<PageBean<List<ReplyBean>>> responseModel) {
                // A failure keeps whatever was already loaded. A later page steps back and shows
                // the error footer, whose tap asks for it again. The footer only says "no content"
                // when nothing is shown on the first page.
                if (page > 1) {
                    page--;
                    adapter.getEventFooter().showError();
                    return;
                }
                if (page == 1 && adapter.getAllData().size() <= 0) {
                    adapter.setNoMore(R.layout.view_no_content);
                } else {
                    adapter.setNoMore(R.layout.view_nomore);
                }
                adapter.getEventFooter().showNoMore();
            }
        });

    }

    @Override
    protected void setListener() {
        mRvAnswerList.setRefreshListener(this);
        mSendReply.setOnClickListener(this);
        // Tapping the error footer asks the adapter to resume loading more, which retries the page
        // that failed.
        adapter.setError(R.layout.view_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.resumeMore();
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ReplyBean replyBean = adapter.getAllData().get(position);
                //匿名
                if (replyBean.getUserId() == questionBean.getUserId() && (questionBean.getAnonymous() == 2) && (questionBean.getIsMy() != 1)) {
                    mReplyContent.setHint("回复匿名:");
                } else {
                    mReplyContent.setHint("回复" + replyBean.getUserName() + ":");
                }
                // Stored so answerReply sends the next message as a reply to this one.
                mReplyId = replyBean.getId();
                //自动弹出键盘
                InputUtils.ShowKeyboard(mReplyContent);
            }
        });
        // The title bar's right icon is the share button; like the other registered views, its
        // clicks go to onViewClick.
        findView(R.id.titlebar_iv_right).setOnClickListener(this);

    }

    /**
     * 回答者回复问题评论
     */
    private void answerReply() {
        // TextUtils.isEmpty only rejects null or zero-length text, so text made only of spaces is
        // still sent.
        String content = mReplyContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToastShort(mContext, "回复内容不能为空");

        } else {
            AnswerReplyBean bean = new AnswerReplyBean();
            bean.setAnswerId(answerBean.getId());
            bean.setContent(content);
            bean.setReplyId(mReplyId);
            // On success the input, hint, target reply and keyboard are reset and the returned
            // reply is added at the end of the list. The footer switches to no-more because the
            // list is no longer empty. The ReplySuccessEvent lets other screens on the bus react.
            AnswerApiImpl.answerReply(mContext, bean, new ResponseCallBack<ResponseModel<ReplyBean>>() {
                @Override
                public void onSuccess(ResponseModel<ReplyBean> responseModel) {
                    ReplyBean replyBean = responseModel.data;
                    mReplyContent.setText("");
                    mReplyContent.setHint("可以对TA追问哦!");
                    mReplyId = null;
                    InputUtils.HideKeyboard(mReplyContent);
                    adapter.setNoMore(R.layout.view_nomore);
                    adapter.add(replyBean);
                    AppBus.getInstance().post(new ReplySuccessEvent());

                }

                @Override
                public void onFailure(ResponseModel<ReplyBean> responseModel) {
                    // On failure the typed text and target reply are kept, so the user can send
                    // again.
                    ToastUtils.showToastShort(mContext, responseModel.getException());
                }
            });
        }
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_iv_right://分享
                getShareMesaage(getShareType());
                break;
            case R.id.tv_send_answer:
                answerReply();
                break;
            case R.id.tv_report:
                Intent report = new Intent(mContext, ReportActivity.class);
                report.putExtra("reportId", answerBean.getId());
                report.putExtra("type", 2);
                startActivity(report);
                break;
            case R.id.iv_zan:
                // A reward is offered only when neither the question nor this answer has been
                // praised yet, and it is confirmed in a dialog first; otherwise a toast says each
                // question can be rewarded once.
                if (questionBean.getIsPraised() == 0 && answerBean.getIsPraised() == 0) {
                    String title = "您只有一赏,是否要给TA?";
                    ConfirmDialog dialog = new ConfirmDialog(mContext, title);
                    dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            // The dialog is dismissed right after the request is started, not when
                            // it finishes.
                            rewardAnswer();
                            dialog.dismiss();
                        }

                        @Override
                        public void doCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    ToastUtils.showToastShort(mContext, "每个问题只能赏一次哦");
                }
                break;

        }
    }

    /**
     * 点赞
     */
    private void rewardAnswer() {
        // On success the icon turns red and answerBean is marked praised, so a second tap on the
        // button takes the toast branch in onViewClick. The dialog's second line is left empty
        // when the viewer is the asker, and AnswerRewardEvent is posted for other screens.
        AnswerApiImpl.rewardAnswer(mContext, answerBean.getId(), new ResponseCallBack<ResponseModel<Integer>>() {
            @Override
            public void onSuccess(ResponseModel<Integer> responseModel) {
                mZanStatus.setImageDrawable(getResources().getDrawable(R.mipmap.reward_big));
                answerBean.setIsPraised(1);
                int loginUserId = (int) SPUtils.get(mContext, "userId", -1);
                String title = "你真有才!";
                String content = "您的 【偷看金】 被TA和问者平分啦";
                //提问者给自己的问题点赞，不算平分
                if (questionBean.getUserId() == loginUserId) {
                    content = "";
                }
                LikeDialog dialog = new LikeDialog(mContext, title, content);
                dialog.setClicklistener(new LikeDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                AppBus.getInstance().post(new AnswerRewardEvent());
            }

            @Override
            public void onFailure(ResponseModel<Integer> responseModel) {
                // A failed reward leaves the icon and praise flag unchanged, so the user may try
                // again.
                ToastUtils.showToastShort(mContext, responseModel.getException());

            }
        });
    }

    @Override
    public void onRefresh() {//下拉刷新
        // Resets to the first page in replace mode; this also undoes any page count that
        // onLoadMore pushed past totalPage.
        isRefresh = true;
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {//上拉加载
        // page is raised before the check. With totalPage 3 and page 3 loaded, page becomes 4, no
        // request is made and the footer shows no-more; page stays ahead until a refresh resets
        // it.
        isRefresh = false;
        page++;
        if (page <= totalPage) {
            getData();
        } else {
            adapter.getEventFooter().showNoMore();
        }
    }

    //获取分享的类型
    private int getShareType() {
        // Picks the share code sent to the server: 6 when no access token is stored, 1 for the
        // asker, 2 for the answerer's view, 3 for a viewer who has peeked and is not the answerer.
        // Example: logged in, not the asker, peeked and the answer is the viewer's own, which
        // gives 2. A logged-in viewer who is not the asker and has neither peeked nor answered
        // keeps the default 6.
        int shareType = 6;
        String token = (String) SPUtils.get(mContext, "accessToken", "");
        int loginUserId = (int) SPUtils.get(mContext, "userId", -1);
        if (TextUtils.isEmpty(token)) {
            shareType = 6;//偷看时不需要分享
        } else {
            if (questionBean.getIsMy() == 1) {//提问者自己
                shareType = 1;
            } else {
                if (questionBean.getHadPeeked() == 1) {//已偷看
                    if (answerBean.getUserId() == loginUserId) {
                        shareType = 2;//答主视角
                    } else {
                        shareType = 3;//非题主，已偷看，非答主视角
                    }
                } else {
                    if (questionBean.getHadAnswered() == 1) {//已回答
                        shareType = 2;//答主视角
                    }
                }
            }
        }
        return shareType;
    }

    /**
     * 获取分享的内容
     */
    private void getShareMesaage(int shareType) {
        // Fetches the share title, text, image and URL for this question and type; if the request
        // fails nothing is shown.
        MessageApiImpl.getMessageShare(mContext, questionBean.getId(), shareType, new ResponseCallBack<ResponseModel<ShareBean>>() {
            @Override
            public void onSuccess(ResponseModel<ShareBean> responseModel) {
                showShare(responseModel.data);
            }

            @Override
            public void onFailure(ResponseModel<ShareBean> responseModel) {

            }
        });
    }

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
     * Builds one share configuration from the server's content and lets the dialog choose the
     * platform. Each choice sets that platform on the same object, shows it and closes the dialog.
     * For Weibo only, the text becomes the description with the URL appended directly after it.
     */
    private void showShare(ShareBean bean) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setTitle(bean.getTitle());
        oks.setTitleUrl(bean.getUrl());
        oks.setText(bean.getDesc());
        oks.setImageUrl(bean.getPhotoUrl());
        oks.setUrl(bean.getUrl());
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.site.example/");
        // Silent mode shares straight to the chosen platform without the library's own edit page.
        oks.setSilent(true);//只消息分享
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
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback when the screen is destroyed, so audio does not keep playing after
        // leaving. The player exists only once the header has been created, so a screen left
        // before the replies showed has none to stop.
        if (player != null)
            player.stop();
    }

}
