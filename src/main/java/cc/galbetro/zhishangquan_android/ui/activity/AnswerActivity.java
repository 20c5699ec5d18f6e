/*
 * Screen for writing an answer to a question, using a rich-text editor with inline image upload
 * and an optional single voice recording that is uploaded and can be replayed before sending.
 * Recording runs through audioStatus in handleRecord, while mHandler ticks once a second to update
 * the elapsed-time label and to stop at the five-minute cap. The recorder's finish listener
 * uploads the file and keeps the returned URL in audioUrl. Playback runs through playStatus in
 * handlePlaying and is reset by the player's completion callback. Sending posts the editor HTML,
 * the audio URL with its seconds and the question id, and leaving without sending offers to save a
 * draft.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.AnswerApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.FileApiImpl;
import cc.galbetro.zhishangquan_android.audio.AudioRecorder;
import cc.galbetro.zhishangquan_android.audio.MyPlayerCallback;
import cc.galbetro.zhishangquan_android.audio.Player;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.AnswerQuestionBean;
import cc.galbetro.zhishangquan_android.richeditor.widget.RichEditor;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.GlideImageLoader;
import cc.galbetro.zhishangquan_android.util.common.ImageUtils;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;
import cc.galbetro.zhishangquan_android.widget.ConfirmDialog;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.jsoup.Jsoup;

public class AnswerActivity extends BaseActivity {
    public static final int REQUEST_CODE_TAKE_PHOTO = 99;
    /**
     * Request code given to startActivityForResult for the image grid; onActivityResult only acts
     * on results carrying this code.
     */
    public static final int REQUEST_CODE_SELECT = 100;

    public static final int REQUEST_CODE_PREVIEW = 101;

    /**
     * Matched in onRequestPermissionsResult to pick out the batch request made by getPersimmions.
     */
    private static final int SDK_PERMISSION_REQUEST = 127;
    /**
     * Set to false in onRequestPermissionsResult when the matching permission is denied.
     */
    private boolean CAN_WRITE_EXTERNAL_STORAGE = true;
    private boolean CAN_RECORD_AUDIO = true;
    private String permissionInfo;

    private RichEditor mContent;

    private ImagePicker imagePicker;
    private ImageView mBtnPlayAudio, mBtnRecord, mBtnGetPic;
    private TextView mSave,mCancle, mRecordTime, mAutionTime;
    private LinearLayout mRecordContent, mLLRecording, mLLPlaying;

    /**
     * Read from the "questionId" intent extra, or -1 when the extra is absent, and sent with both
     * the answer and the draft.
     */
    private int mQuestionId;

    /**
     * Remote URL returned by the audio upload. A non-empty value means a recording exists: it
     * blocks a second recording, is what playback loads, and is included in the submission. The
     * delete dialog clears it.
     */
    private String audioUrl;
    private SeekBar mSbAudioProgress;
    private ImageView mAudioDelete,mAudioRecordBtn;
    /**
     * Message code for the one-second recording tick; removing messages with this code is how the
     * clock is stopped.
     */
    private final static int HANDLER_MESSAFE = 1001;
    private final static int INTERVAL = 1000;
    /**
     * 5 * 60 * 1000 = 300000 ms, the duration at which a tick ends the recording.
     */
    private final static int MAX_AUTIO_TIME = 5 * 60 * 1000;

    private Player player;
    private AudioRecorder audioRecorder;
    /**
     * Elapsed recording time in milliseconds, counted by timer ticks rather than read from the
     * recorder. The value divided by 1000 is shown after upload and sent with the URL.
     */
    private long duration = 0L;
    /**
     * Set only after a successful submit, so the back key stops offering the draft dialog.
     */
    private boolean isAnswered = false;

    /**
     * Moves the recorder through three states on each tap of the on/off button. From PREPARE it
     * creates the file and starts recording. From RECORDING it pauses and drops the pending tick,
     * so the clock freezes. From PAUSE it resumes and schedules a tick without touching duration,
     * so counting continues from the same value. Any other value is ignored.
     */
    public void handleRecord() {
        switch (audioStatus) {
            case STATUS_PREPARE://prepare
                String fileName = "youcaiyoucai";
                audioRecorder.createDefaultAudio(fileName);
                audioRecorder.startRecord(null);
                mAudioRecordBtn.setBackgroundResource(R.mipmap.pause);
                // Starting resets duration and then adds one interval ahead of time, so the first
                // tick one second later shows 00:00:01.
                duration = 0;
                mLLRecording.setVisibility(View.VISIBLE);
                //开始之后要开始定时
                duration = duration + INTERVAL;
                mHandler.sendEmptyMessageDelayed(HANDLER_MESSAFE, INTERVAL);
                audioStatus = STATUS_RECORDING;
                break;
            case STATUS_RECORDING://recording
                audioRecorder.pauseRecord();
                mAudioRecordBtn.setBackgroundResource(R.mipmap.play_big);
                // With no tick pending, handleMessage stops advancing duration until the next
                // resume schedules one again.
                mHandler.removeMessages(HANDLER_MESSAFE);
                audioStatus = STATUS_PAUSE;
                break;
            case STATUS_PAUSE://pause
                audioRecorder.startRecord(null);
                mAudioRecordBtn.setBackgroundResource(R.mipmap.pause);
                mHandler.sendEmptyMessageDelayed(HANDLER_MESSAFE, INTERVAL);
                audioStatus = STATUS_RECORDING;
                break;
            default:
                break;
        }
    }

    private static final int STATUS_PREPARE = 0;
    private static final int STATUS_RECORDING = 1;
    private static final int STATUS_PAUSE = 2;
    private static final int STATUS_PLAY_PREPARE = 3;
    private static final int STATUS_PLAY_PLAYING = 4;
    private static final int STATUS_PLAY_PAUSE = 5;
    /**
     * audioStatus holds STATUS_PREPARE..STATUS_PAUSE (0-2). playStatus holds the separate 3-5
     * range.
     */
    private int audioStatus = STATUS_PREPARE;
    private int playStatus = STATUS_PLAY_PREPARE;

    /**
     * Handler created with the activity, so its ticks run on the main thread and can touch views
     * directly. Each tick shows duration and then either stops at the cap or adds one interval and
     * schedules the next tick, which forms a self-renewing one-second loop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MESSAFE:// 录音
                    // Formatting a millisecond count as a Date in GMT makes HH:mm:ss read as
                    // elapsed time with no local offset, e.g. 65000 shows as 00:01:05.
                    TimeZone zone = TimeZone.getTimeZone("GMT");
                    Date date = new Date(duration);
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                    formatter.setTimeZone(zone);
                    String time = formatter.format(date);
                    mRecordTime.setText(time);
                    // At 300000 ms the tick stops the recording and returns before scheduling
                    // another, which ends the loop.
                    if (duration >= MAX_AUTIO_TIME) {
                        stopAudioRecord();
                        ToastUtils.showToastShort(mContext, "最多录音5分钟哦～");
                        return;
                    }
                    // The chain continues only through this reschedule, so removeMessages anywhere
                    // else is enough to stop it.
                    duration = duration + INTERVAL;
                    mHandler.sendEmptyMessageDelayed(HANDLER_MESSAFE, INTERVAL);
                    break;
            }
        }
    };

    /**
     * Cycles playback on each tap of the play button. From PREPARE it loads audioUrl. From PLAYING
     * it pauses, and from PAUSE it resumes, swapping the icon between pause_small and play.
     * onCompletion sets the state back to PREPARE, so the next tap reloads from the URL instead of
     * resuming.
     */
    public void handlePlaying() {
        switch (playStatus) {
            case STATUS_PLAY_PREPARE:
                if (!TextUtils.isEmpty(audioUrl)) {
                    player.playUrl(audioUrl);
                }
                mBtnPlayAudio.setImageDrawable(getResources().getDrawable(R.mipmap.pause_small));
                playStatus = STATUS_PLAY_PLAYING;
                break;
            case STATUS_PLAY_PLAYING:
                player.pause();
                mBtnPlayAudio.setImageDrawable(getResources().getDrawable(R.mipmap.play));
                playStatus = STATUS_PLAY_PAUSE;
                break;
            case STATUS_PLAY_PAUSE:
                player.play();
                mBtnPlayAudio.setImageDrawable(getResources().getDrawable(R.mipmap.pause_small));
                playStatus = STATUS_PLAY_PLAYING;
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_answer;
    }

    /**
     * The right-hand "send" text reports clicks to this activity, and onViewClick routes
     * titlebar_tv_right to answerQuestion.
     */
    private void initTitle(){
        new TitleBuilder(this)
                .setTitleText("输入答案")
                .setRightText("发送")
                .setRightOnClickListener(this)
                .build();
    }

    /**
     * Binds the views, reads the question id and builds the player and its callbacks. The player
     * is given mRecordTime, the same label that the recording timer writes.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        audioRecorder = AudioRecorder.getInstance();
        mQuestionId = getIntent().getIntExtra("questionId", -1);
        initTitle();
        mContent =  findView(R.id.re_content);
        mRecordContent =  findView(R.id.ll_record);
        mBtnRecord = findView(R.id.iv_record);
        mBtnGetPic =  findView(R.id.iv_getPic);
        mSave =  findView(R.id.tv_save);
        mCancle = findView(R.id.tv_cancle);
        mRecordTime =  findView(R.id.tv_record_time);
        mLLRecording =  findView(R.id.ll_recording);
        mLLPlaying =  findView(R.id.ll_playing);
        mBtnPlayAudio =  findView(R.id.iv_play_audio);
        mAutionTime =  findView(R.id.tv_audio_time);
        mSbAudioProgress =  findView(R.id.sb_Progress);
        mAudioDelete =  findView(R.id.iv_audio_delete);
        findView(R.id.ll_record_play_time);
        mAudioRecordBtn =  findView(R.id.iv_record_on_off);
        player = new Player(mSbAudioProgress, mRecordTime);
        // The seek bar is enabled only between prepare and completion. Completion also rewinds it
        // and returns playStatus to PREPARE.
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
                mBtnPlayAudio.setImageDrawable(AnswerActivity.this.getResources().getDrawable(R.mipmap.play));
            }
        });
        mSbAudioProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. Progress updates set by the player would otherwise
                // seek back into the stream they came from.
                if (fromUser) {
                    // Maps bar position to milliseconds, multiplying before dividing to keep
                    // integer precision; e.g. with a 60000 ms track, a max of 100 and progress 25,
                    // this seeks to 15000.
                    player.mediaPlayer.seekTo(player.mediaPlayer.getDuration() * progress / mSbAudioProgress.getMax());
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

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // Sets up the picker, asks for storage and audio permissions, then gives the editor focus.
        initImagePicker();
        getPersimmions();
        mContent.focusEditor();
    }

    @Override
    protected void setListener() {
        // Focusing the editor hides the recording panel.
        mContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    mRecordContent.setVisibility(View.GONE);
                }
            }
        });

        // Returning true consumes touches while the recording panel is visible, so the editor
        // cannot be tapped during recording. When the panel is hidden, false lets the editor
        // handle touches normally.
        mContent.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return mRecordContent.getVisibility() == View.VISIBLE;
            }
        });

        mBtnPlayAudio.setOnClickListener(this);
        mBtnRecord.setOnClickListener(this);
        mBtnGetPic.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mCancle.setOnClickListener(this);
        mAudioDelete.setOnClickListener(this);

        // The finish callback posts its work through runOnUiThread so that stopping the tick and
        // changing views happen on the main thread. A null path skips the upload but still hides
        // the recording row.
        audioRecorder.setAudioFinishRecorderListener(new AudioRecorder.AudioFinishRecorderListener() {
            @Override
            public void onFinished(final String filePath) {
                AnswerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.removeMessages(HANDLER_MESSAFE);
                        if (filePath != null) {
                            uploadAudio(filePath);
                        }
                        mLLRecording.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onStart() {

            }
        });

        mAudioRecordBtn.setOnClickListener(this);
    }

    /**
     * Single click dispatcher for every view registered in setListener and for the title bar's
     * send text.
     */
    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play_audio:
                handlePlaying();
                break;
            case R.id.iv_audio_delete:
                // Confirming the delete clears audioUrl, which allows a new recording and drops
                // audio from the next submission, and zeroes duration.
                final String title = "确定删掉录音吗？";
                final ConfirmDialog dialog = new ConfirmDialog(mContext, title);
                dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        dialog.dismiss();
                        mLLPlaying.setVisibility(View.GONE);
                        audioUrl = null;
                        mRecordTime.setText("00:00:00");
                        duration = 0;
                    }

                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.iv_record:
                // Only one recording per answer is allowed: the recording panel opens only while
                // no uploaded URL exists.
                if (TextUtils.isEmpty(audioUrl)) {
                    mRecordContent.setVisibility(View.VISIBLE);
                }else {
                    ToastUtils.showToastShort(mContext,"已经录音过了哦～");
                }
                break;
            case R.id.iv_getPic:
                // Counts <img> tags in the editor HTML and refuses to open the picker once 9 are
                // present. Because each pick adds one image, the editor stays at 9 or fewer.
                String ansContent = mContent.getHtml();
                if (!TextUtils.isEmpty(ansContent)) {
                    org.jsoup.select.Elements img = Jsoup.parse(ansContent).select("img");
                    if (img.size() >= 9) {
                        ToastUtils.showToast(mContext, "图片最多9张哦～", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                openChoicePhoto();
                break;
            case R.id.tv_save:
                // tv_save finishes the recording. While the label still reads 00:00:00 no tick has
                // shown yet, and the tap is ignored. The upload is started from the finish
                // listener set in setListener, not here.
                if (!"00:00:00".equals(mRecordTime.getText())){
                    stopAudioRecord();
                }
                break;
            case R.id.iv_record_on_off:
                handleRecord();
                break;
            case R.id.tv_cancle:
                cancleAudioRecord();
                break;
            case R.id.titlebar_tv_right:
                answerQuestion();
                break;
            default:
                break;
        }
    }

    /**
     * Discards the recording and returns the panel to its starting state. Unlike stopAudioRecord,
     * it zeroes duration, because no upload will need the length.
     */
    public void cancleAudioRecord() {
        audioRecorder.cancle();
        mAudioRecordBtn.setBackgroundResource(R.mipmap.play_big);
        mRecordContent.setVisibility(View.GONE);
        mLLRecording.setVisibility(View.GONE);
        mContent.setEnabled(true);
        mRecordTime.setText("00:00:00");
        mHandler.removeMessages(HANDLER_MESSAFE);
        duration = 0;
        audioStatus = STATUS_PREPARE;
    }

    /**
     * Ends the recording but keeps duration, so uploadAudio can show the length and answerQuestion
     * can send it. playStatus is reset so the next play loads the new URL.
     */
    public void stopAudioRecord(){
        audioRecorder.stopRecord();
        mAudioRecordBtn.setBackgroundResource(R.mipmap.play_big);
        mRecordContent.setVisibility(View.GONE);
        mLLRecording.setVisibility(View.GONE);
        mContent.setEnabled(true);
        mRecordTime.setText("00:00:00");
        mHandler.removeMessages(HANDLER_MESSAFE);
        playStatus = STATUS_PLAY_PREPARE;
        audioStatus = STATUS_PREPARE;
    }

    private void uploadAudio(String path) {
        showProgressDialog();
        // The response data is cast to String as the audio URL. Only a non-empty URL is kept and
        // shows the playback row with duration in seconds, e.g. 46000 ms shows as "46s". On
        // failure the error text is shown, and both paths close the progress dialog.
        FileApiImpl.uploadAudio(mContext, path, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                String url = (String) responseModel.data;
                if (!TextUtils.isEmpty(url)) {
                    audioUrl = url;
                    mAutionTime.setText(duration / 1000 + "s");
                    mLLPlaying.setVisibility(View.VISIBLE);
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToastShort(mContext, responseModel.getException());
                closeProgressDialog();
            }
        });
    }

    @TargetApi(23)
    protected void getPersimmions() {
        if (Build.VERSION.SDK_INT>= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
            // 读写权限
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.RECORD_AUDIO)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }

            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)){
                permissionsList.add(permission);
                return true;
            }else{
                permissionsList.add(permission);
                return false;
            }
        }else{
            return true;
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case SDK_PERMISSION_REQUEST:
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    CAN_WRITE_EXTERNAL_STORAGE = false;
                    Toast.makeText(this, "禁用图片权限将导致发送图片功能无法使用！", Toast.LENGTH_SHORT).show();
                }
                if (perms.get(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    CAN_RECORD_AUDIO = false;
                    Toast.makeText(this, "禁用录制音频权限将导致语音功能无法使用！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Configures the shared picker for single, uncropped selection. MultiMode off and a select
     * limit of 1 make each pick return one image, which onActivityResult reads as element 0.
     */
    private void initImagePicker() {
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
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS){
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                String compressPath = ImageUtils.getCompressImage(images.get(0).path);
                if (!TextUtils.isEmpty(compressPath)) {
                    uploadImage(compressPath);
                }
            }
        }
    }

    private void uploadImage(String path) {
        showProgressDialog();
        // Inserts the returned URL into the editor as an image with empty alt text. On failure
        // only the progress dialog is closed.
        FileApiImpl.uploadImage(mContext, path, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                String url = (String) responseModel.data;
                mContent.insertImage(url, "");
                closeProgressDialog();
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                closeProgressDialog();
            }
        });
    }

    private void openChoicePhoto() {
        //打开图片选择
        Intent intent = new Intent(mContext, ImageGridActivity.class);
        startActivityForResult(intent,REQUEST_CODE_SELECT);
    }

    /**
     * Requires editor HTML or an uploaded recording, rejects more than 9 images, and sends audio
     * as "url,seconds", e.g. a 46000 ms recording becomes "<url>,46", or null when there is none.
     * The progress dialog is closed in onComplete, not in the success or failure branch.
     */
    private void answerQuestion() {
        String ansContent = mContent.getHtml();
        if (TextUtils.isEmpty(ansContent) && TextUtils.isEmpty(audioUrl)) {
            ToastUtils.showToastShort(mContext,"请添加回答内容");
        }else {
            if (!TextUtils.isEmpty(ansContent)) {
                org.jsoup.select.Elements img = Jsoup.parse(ansContent).select("img");
                if (img.size() > 9) {
                    ToastUtils.showToast(mContext, "图片最多9张哦～", Toast.LENGTH_SHORT);
                    return;
                }
            }
            showProgressDialog();
            String url = TextUtils.isEmpty(audioUrl) ? null : audioUrl +","+duration / 1000;
            AnswerQuestionBean answerQuestionBean = new AnswerQuestionBean();
            answerQuestionBean.setAnswerDesc(mContent.getHtml());
            answerQuestionBean.setAudio(url);
            answerQuestionBean.setQuestionId(mQuestionId);

            AnswerApiImpl.answerQuestion(mContext, answerQuestionBean, new ResponseCallBack<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel responseModel) {
                    // Marks the answer as sent so the back key no longer offers a draft. The
                    // caller receives RESULT_OK with "success" = ANSWER_SUCCESS.
                    isAnswered = true;
                    ToastUtils.showToastShort(mContext, "回答成功");
                    Intent intent = new Intent();
                    intent.putExtra("success", QuestionDetilActivity.ANSWER_SUCCESS);
                    setResult(RESULT_OK, intent);
                    finish();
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

    /**
     * Sends the same payload as answerQuestion to the draft endpoint, without a progress dialog,
     * and does nothing when both content and audio are empty. showSaveDialog finishes the screen
     * right after calling this, so the result is not awaited and success is ignored.
     */
    private void saveAnswer() {
        String ansContent = mContent.getHtml();
        if (TextUtils.isEmpty(ansContent) && TextUtils.isEmpty(audioUrl)) {

        } else {
            String url = TextUtils.isEmpty(audioUrl) ? null : audioUrl + "," + duration / 1000;
            AnswerQuestionBean answerQuestionBean = new AnswerQuestionBean();
            answerQuestionBean.setAnswerDesc(mContent.getHtml());
            answerQuestionBean.setAudio(url);
            answerQuestionBean.setQuestionId(mQuestionId);

            AnswerApiImpl.answerDraft(mContext, answerQuestionBean, new ResponseCallBack<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel responseModel) {

                }

                @Override
                public void onFailure(ResponseModel responseModel) {
                    ToastUtils.showToastShort(mContext, responseModel.getException());
                }
            });
        }
    }

    /**
     * Frees the shared recorder and stops playback and the recording timer so none outlives the
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioRecorder.release();
        player.stop();
        mHandler.removeMessages(HANDLER_MESSAFE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键事件
        if (keyCode == KeyEvent.KEYCODE_BACK && !isAnswered) {
            showSaveDialog();
        }
        return false;
    }

    @Override
    public void onBack(View view) {
        showSaveDialog();
    }

    /**
     * Both buttons leave the screen: confirm first saves the draft, and cancel finishes without
     * saving.
     */
    private void showSaveDialog() {
        String title = "是否将回答保存在“我的答'中?";
        String content = "(过期的草稿会自动删除哦)";
        final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, title, content);
        confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                confirmDialog.dismiss();
                saveAnswer();
                finish();
            }

            @Override
            public void doCancel() {
                confirmDialog.dismiss();
                finish();
            }
        });
        confirmDialog.show();
    }
}
