/*
 * Runs the screen for writing an answer to a question as rich HTML, with picked images uploaded
 * and inserted inline and at most one uploaded voice clip. The clip is recorded for up to five
 * minutes and can be played back. Prefill comes from the intent's answer bean. The recorder's
 * finish callback uploads the clip and fills audioUrl, and the title bar's right button submits
 * the answer. Leaving without submitting asks whether to save a draft. Recording and playback are
 * two separate state machines, and a Handler timer counts recorded milliseconds into duration,
 * which the upload label and both requests turn into seconds.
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
import cc.galbetro.zhishangquan_android.bean.request.AnswerEditBean;
import cc.galbetro.zhishangquan_android.bean.request.AnswerQuestionBean;
import cc.galbetro.zhishangquan_android.bean.response.MyAnswerBean;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.PublicAnswerRefresh;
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
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * initView must run before initData and setListener, because those use answerBean, player,
 * audioRecorder and the views it assigns.
 */
public class AnswerEditActivity extends BaseActivity {


    private RichEditor mContent;
    /**
     * The recording panel. The editor swallows touches while it is shown, and gaining focus hides
     * it.
     */
    private LinearLayout mRecordContent;
    private ImageView mBtnRecord;
    private ImageView mBtnGetPic;
    private TextView mSave;
    private TextView mCancle;
    private TextView mRecordTime;
    /**
     * Inner recording row that shows the running timer. stopAudioRecord, cancleAudioRecord and the
     * recorder's finish callback all hide it.
     */
    private LinearLayout mLLRecording;
    /**
     * Comes from AudioRecorder.getInstance, so the same object is shared with anything else that
     * calls getInstance.
     */
    private AudioRecorder audioRecorder;

    /**
     * Timer step in milliseconds. It is both the Handler delay and the amount added to duration
     * per tick.
     */
    private static final int INTERVAL = 1000;
    private static final int HANDLER_MESSAFE = 1001;
    /**
     * 300 * 1000 ms is five minutes. The timer stops the recording once duration reaches this
     * value.
     */
    private static final int MAX_AUTIO_TIME = 300 * 1000;
    /**
     * STATUS_PREPARE, STATUS_RECORDING and STATUS_PAUSE drive audioStatus in handleRecord.
     */
    private static final int STATUS_PREPARE = 0;
    private static final int STATUS_RECORDING = 1;
    private static final int STATUS_PAUSE = 2;
    /**
     * STATUS_PLAY_PREPARE, STATUS_PLAY_PLAYING and STATUS_PLAY_PAUSE drive playStatus in
     * handlePlaying and the player's completion callback.
     */
    private static final int STATUS_PLAY_PREPARE = 3;
    private static final int STATUS_PLAY_PLAYING = 4;
    private static final int STATUS_PLAY_PAUSE = 5;

    private ImageView mAudioRecordBtn;
    private TextView mAutionTime;

    private Player player;
    private SeekBar mSbAudioProgress;

    private ImagePicker imagePicker;
    public static final int REQUEST_CODE_TAKE_PHOTO = 99;
    /**
     * Request code used by openChoicePhoto, and the only one onActivityResult accepts.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;


    /**
     * Extra key for the Serializable MyAnswerBean. initView reads it through getExtras() with no
     * null check, so the starting intent must carry extras.
     */
    public static final String START_ANSWERBEAN = "answerBean";

    /**
     * Supplies the prefilled text and audio, getId as the question id for submitting, and
     * getAnswerId for saving a draft.
     */
    private MyAnswerBean answerBean;
    private LinearLayout mLLPlaying;
    private ImageView mBtnPlayAudio;
    private ImageView mAudioDelete;
    /**
     * Seconds part of a prefilled "url,seconds" audio value. Only initData sets it.
     */
    private String audioTime;
    /**
     * A non-empty value means a clip exists, either prefilled or returned by uploadAudio.
     * Recording again is refused while it is set, and both requests send it.
     */
    private String audioUrl;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_answer;
    }

    private void initTitle(){
        new TitleBuilder(this)
                .setTitleText("输入答案")
                .setRightText("发送")
                .setRightOnClickListener(this)
                .build();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTheme(R.style.Theme_MaterialDesignAnswer);
        answerBean =  (MyAnswerBean) getIntent().getExtras().getSerializable(START_ANSWERBEAN);

        //取得实例
        audioRecorder = AudioRecorder.getInstance();

        initTitle();

        mContent = findView(R.id.re_content);
        mRecordContent = findView(R.id.ll_record);
        mBtnRecord = findView(R.id.iv_record);
        mBtnGetPic = findView(R.id.iv_getPic);
        mSave = findView(R.id.tv_save);
        mCancle = findView(R.id.tv_cancle);
        mRecordTime = findView(R.id.tv_record_time);
        mLLRecording = findView(R.id.ll_recording);

        mLLPlaying = findView(R.id.ll_playing);
        mBtnPlayAudio = findView(R.id.iv_play_audio);
        mAutionTime = findView(R.id.tv_audio_time);
        mSbAudioProgress = findView(R.id.sb_Progress);
        mAudioDelete = findView(R.id.iv_audio_delete);

        findView(R.id.ll_record_play_time);
        mAudioRecordBtn = findView(R.id.iv_record_on_off);

        // The player gets the seek bar and the record time label.
        player = new Player(mSbAudioProgress,mRecordTime);

        mSbAudioProgress.setFocusableInTouchMode(true);
        mSbAudioProgress.setEnabled(true);
        mSbAudioProgress.setClickable(true);
        // Only changes made by the user (b true) seek. Progress is scaled to a playback position:
        // with a duration of 60000 ms, a max of 100 and progress 25, it seeks to 60000*25/100 =
        // 15000 ms.
        mSbAudioProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b){
                    player.mediaPlayer.seekTo(player.mediaPlayer.getDuration()*i / mSbAudioProgress.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // When playback completes, playStatus goes back to STATUS_PLAY_PREPARE. The next tap on
        // the play button then calls playUrl again instead of resuming.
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
                mBtnPlayAudio.setImageDrawable(getResources().getDrawable(R.mipmap.play));
            }
        });
    }


    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        initImagePicker();

        getPersimmions();

        mContent.focusEditor();

        // Prefill happens only when a bean was passed. Audio and text are handled independently.
        if (answerBean!=null){

            if (!TextUtils.isEmpty(answerBean.getAudio())){
                mLLPlaying.setVisibility(View.VISIBLE);
                // The stored audio value is "url,seconds". For example, "u,65" gives audioUrl "u",
                // a duration of 65000 ms and the label "65s".
                String[] audioStrs = answerBean.getAudio().split(",");
                if (audioStrs.length==2){
                    audioUrl = audioStrs[0];
                    audioTime = audioStrs[1];
                    duration = Long.parseLong(audioTime) * 1000;
                    mAutionTime.setText(audioTime+"s");
                }else{
                    audioUrl = audioStrs[0];
                    mAutionTime.setText("0s");
                }
            }

            if (!TextUtils.isEmpty(answerBean.getAnswerDesc())){
                mContent.setHtml(answerBean.getAnswerDesc());
            }
        }

    }


    @Override
    protected void setListener() {

        // Gaining focus in the editor closes the recording panel, so typing and recording are not
        // shown at the same time.
        mContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    mRecordContent.setVisibility(View.GONE);
                }
            }
        });

        // Returning true consumes the touch, so the editor ignores touches while the recording
        // panel is visible.
        mContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mRecordContent.getVisibility() == View.VISIBLE?true:false;
            }
        });

        mBtnPlayAudio.setOnClickListener(this);
        mBtnRecord.setOnClickListener(this);
        mBtnGetPic.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mCancle.setOnClickListener(this);
        mAudioDelete.setOnClickListener(this);


        //录音完成监听
        audioRecorder.setAudioFinishRecorderListener(new AudioRecorder.AudioFinishRecorderListener(){

            @Override
            public void onStart() {

            }

            // The work is posted with runOnUiThread, so views can be touched whichever thread the
            // recorder calls back on. The timer is stopped first so it no longer changes duration.
            // A null path skips the upload but still hides the recording row.
            @Override
            public void onFinished(final String filePath) {
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       mHandler.removeMessages(HANDLER_MESSAFE);
                       if (filePath!=null){
                           uploadAudio(filePath);
                       }
                       mLLRecording.setVisibility(View.GONE);
                   }
               });
            }
        });

        mAudioRecordBtn.setOnClickListener(this);

        // setOnSeekBarChangeListener keeps one listener, so this replaces the one set in initView.
        // Both scale progress the same way.
        mSbAudioProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b){
                    player.mediaPlayer.seekTo(player.mediaPlayer.getDuration()*i / mSbAudioProgress.getMax());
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
    /**
     * Milliseconds counted by the recording timer, or taken from the prefilled audio.
     * uploadAudio's label and both requests read it as duration/1000 seconds.
     */
    private long duration=0;

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_tv_right:
                answerQuestion();
                break;
            case R.id.iv_record_on_off:
                handleRecord();
                break;

            case R.id.iv_play_audio:
                handlePlaying();
                break;

            // Confirming the delete clears audioUrl. After that the record button opens the panel
            // again and neither request sends audio. duration also goes back to 0.
            case R.id.iv_audio_delete:
                String title = "确定删掉录音吗？";
                final ConfirmDialog dialog = new ConfirmDialog(mContext,title);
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

            // Only one clip is allowed. The panel opens only while there is no audioUrl.
            case R.id.iv_record:
                if (TextUtils.isEmpty(audioUrl)){
                    mRecordContent.setVisibility(View.VISIBLE);
                }else{
                    ToastUtils.showToastShort(mContext,"已经录音过了哦～");
                }

                break;

            // The current HTML is counted for img tags. With 9 already present the picker does not
            // open, so the picker can never add a tenth image.
            case R.id.iv_getPic:
                String ansContent = mContent.getHtml();
                if (!TextUtils.isEmpty(ansContent)){
                    Document document = Jsoup.parse(ansContent);
                    Elements img = document.select("img");
                    if (img.size() >=9){
                        ToastUtils.showToast(mContext,"图片最多9张哦～",Toast.LENGTH_SHORT);
                        break;
                    }
                }
                openChoicePhoto();
                break;

            // Stops only if the timer label has moved away from 00:00:00, so a recording that has
            // not started is not stopped.
            case R.id.tv_save:
                if (!"00:00:00".equals(mRecordTime.getText())){
                    stopAudioRecord();
                }
                break;
            // Cancelling throws the recording away and resets the panel.
            case R.id.tv_cancle:
                cancleAudioRecord();
                break;
        }
    }


    /**
     * Current state of the recorder. handleRecord reads and advances it, and stopAudioRecord and
     * cancleAudioRecord put it back to STATUS_PREPARE.
     */
    private int audioStatus = STATUS_PREPARE;

    /**
     * Taps cycle the states: PREPARE starts a new recording, RECORDING pauses it, and PAUSE
     * resumes it. Pausing and resuming only stop and restart the timer; duration is kept, so the
     * count carries on from where it paused.
     */
    public void handleRecord() {
        switch (audioStatus) {
            // Every new recording uses the same fixed file name handed to createDefaultAudio.
            case STATUS_PREPARE:
                String fileName = "youcaiyoucai";
                audioRecorder.createDefaultAudio(fileName);
                //开始录音
                audioRecorder.startRecord(null);
                mAudioRecordBtn.setBackgroundResource(R.mipmap.pause);
                // duration is reset, then set to 1000 before the first tick. The first tick, one
                // second later, therefore shows 00:00:01.
                duration = 0;
                mLLRecording.setVisibility(View.VISIBLE);
                duration +=INTERVAL;
                mHandler.sendEmptyMessageDelayed(HANDLER_MESSAFE, INTERVAL);
                audioStatus = STATUS_RECORDING;

                break;
            case STATUS_RECORDING:
                // 暂停录音
                audioRecorder.pauseRecord();
                mAudioRecordBtn.setBackgroundResource(R.mipmap.play_big);
                mHandler.removeMessages(HANDLER_MESSAFE);
                audioStatus = STATUS_PAUSE;
                break;
            case STATUS_PAUSE:
                //再次开始录音
                audioRecorder.startRecord(null);
                mAudioRecordBtn.setBackgroundResource(R.mipmap.pause);
                mHandler.sendEmptyMessageDelayed(HANDLER_MESSAFE, INTERVAL);
                audioStatus = STATUS_RECORDING;
                break;
        }
    }


    /**
     * Each tick shows the current duration and then either stops at the limit or adds 1000 and
     * schedules the next tick. After the tick that shows 00:00:05, duration already holds 6000.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MESSAFE:
                    // The zone is given to this timer's formatter only; the app's default zone
                    // stays as it is.
                    TimeZone zone = TimeZone.getTimeZone("GMT");
                    // duration is a count of milliseconds, not a point in time, and it is
                    // formatted as HH:mm:ss in GMT, so 1000 reads 00:00:01.
                    Date date = new Date(duration);
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                    formatter.setTimeZone(zone);
                    String time = formatter.format(date);

                    //最多录制5分钟
                    mRecordTime.setText(time);
                    // With steps of 1000 the limit is reached on the tick that shows 00:05:00,
                    // when duration is 300000.
                    if (duration >= MAX_AUTIO_TIME){
                        stopAudioRecord();
                        ToastUtils.showToastShort(mContext,"最多录音5分钟哦～");
                    }else{
                        duration+=INTERVAL;
                        mHandler.sendEmptyMessageDelayed(HANDLER_MESSAFE, INTERVAL);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Current state of playback. handlePlaying reads and advances it, and the completion callback
     * and stopAudioRecord reset it.
     */
    private int playStatus = STATUS_PLAY_PREPARE;

    /**
     * PREPARE starts playback from audioUrl (skipped if it is empty), PLAYING pauses, and PAUSE
     * resumes. Each step switches the button icon to match.
     */
    public void handlePlaying() {
        switch (playStatus) {
            case STATUS_PLAY_PREPARE:
                //播放录音
                if (!TextUtils.isEmpty(audioUrl)) player.playUrl(audioUrl);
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
        }
    }


    /**
     * 取消录音
     */
    public void cancleAudioRecord(){
        // Unlike stopAudioRecord, this also sets duration to 0, so nothing from the cancelled take
        // reaches a label or a request.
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
     * 停止录音
     */
    public void stopAudioRecord(){
        // duration is left as it is here, because uploadAudio's label and the later requests still
        // need the recorded length.
        audioRecorder.stopRecord();
        mAudioRecordBtn.setBackgroundResource(R.mipmap.play_big);
        mRecordContent.setVisibility(View.GONE);
        mLLRecording.setVisibility(View.GONE);
        mContent.setEnabled(true);
        mRecordTime.setText("00:00:00");
        mHandler.removeMessages(HANDLER_MESSAFE);
        // playStatus goes back to STATUS_PLAY_PREPARE so the next play tap loads the clip with
        // playUrl.
        playStatus = STATUS_PLAY_PREPARE;
        audioStatus = STATUS_PREPARE;
    }


    /**
     * Uploads the recorded file behind a progress dialog. On success the returned URL becomes
     * audioUrl, and the playback row appears, labelled with duration in whole seconds. On failure
     * the exception text is shown as a toast. The dialog is closed in both cases.
     */
    private void uploadAudio(String path){
        showProgressDialog();

        FileApiImpl.uploadAudio(mContext, path, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                String url = (String) response.data;
                // An empty URL leaves audioUrl and the playback row unchanged.
                if (!TextUtils.isEmpty(url)){
                    audioUrl = url;
                    mAutionTime.setText(duration/1000+"s");
                    mLLPlaying.setVisibility(View.VISIBLE);
                }
                closeProgressDialog();
            }

            @Override
            public void onFailure(ResponseModel errorResponse) {
                ToastUtils.showToastShort(mContext,errorResponse.getException());
                closeProgressDialog();
            }
        });
    }



    /**
     * Request code for getPersimmions. onRequestPermissionsResult matches on it.
     */
    private static final int SDK_PERMISSION_REQUEST = 127;

    /**
     * Both flags start true and are only ever set to false, by onRequestPermissionsResult.
     */
    private boolean CAN_WRITE_EXTERNAL_STORAGE =true;
    private boolean CAN_RECORD_AUDIO = true;

    private String permissionInfo;

    /**
     * Before API 23 nothing is requested. Otherwise any of the two permissions that is not yet
     * granted is requested in a single call.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void getPersimmions() {
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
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

    /**
     * Adds the permission to the list whenever it is not granted. It returns false only when the
     * permission is not granted and no rationale should be shown; otherwise it returns true.
     */
    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        boolean result = true;
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(permission)) {
                permissionsList.add(permission);
                result = true;
            } else {
                permissionsList.add(permission);
                result = false;
            }
        }
        return result;
    }

    /**
     * Both permissions start out marked as granted so that any left out of the request (because it
     * was already held) counts as granted. The actual results then overwrite those entries, and
     * each denial clears its flag and shows a toast.
     */
    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case SDK_PERMISSION_REQUEST:
                Map<String, Integer> perms = new HashMap<String, Integer>();

                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                //图片权限
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Reached only when the request result explicitly denied storage access.
                    CAN_WRITE_EXTERNAL_STORAGE =false;
                    Toast.makeText(this, "禁用图片权限将导致发送图片功能无法使用！", Toast.LENGTH_SHORT).show();
                }
                //音频录制权限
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
     * Sets up the shared picker: single selection, camera shown, no cropping. The crop settings
     * below take effect only if cropping is turned on.
     */
    private void initImagePicker() {

        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(1);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
        imagePicker.setMultiMode(false);
    }

    /**
     * Only a picker result for REQUEST_CODE_SELECT that carries data is handled. The first item is
     * compressed, and if compression yields a path, the image is uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == REQUEST_CODE_SELECT) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            // The select limit is 1, so the first item is the one the user picked.
            ImageItem imageItem = images.get(0);
            String path = ImageUtils.getCompressImage(imageItem.path);
            if (!TextUtils.isEmpty(path)){
                uploadImage(path);
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(String path){
        // Uploads the image behind a progress dialog. On success the returned URL is inserted into
        // the editor as an image. On failure the dialog just closes, with no message.
        showProgressDialog();
        FileApiImpl.uploadImage(mContext, path, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                String url = (String) response.data;
                mContent.insertImage(url,"");
                closeProgressDialog();
            }

            @Override
            public void onFailure(ResponseModel errorResponse) {
                closeProgressDialog();
            }
        });
    }

    /**
     * The result comes back to onActivityResult under REQUEST_CODE_SELECT.
     */
    private void openChoicePhoto(){
        Intent intent = new Intent(mContext, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }


    /**
     * Submits the answer. It needs either HTML or a clip, and at most 9 img tags. On success the
     * event bus is told to refresh, the question detail screen opens, and this screen finishes.
     */
    private void answerQuestion(){

        String ansContent = mContent.getHtml();
        if (TextUtils.isEmpty(ansContent) && TextUtils.isEmpty(audioUrl)){
            ToastUtils.showToastShort(mContext,"请添加回答内容");
        }else{
            if (!TextUtils.isEmpty(ansContent)){
                Document document = Jsoup.parse(ansContent);
                Elements img = document.select("img");
                // This check runs before showProgressDialog, so returning here leaves no dialog
                // open. The limit is checked as more than 9, which still allows the nine images
                // the picker permits.
                if (img.size() >9){
                    ToastUtils.showToast(mContext,"图片最多9张哦～",Toast.LENGTH_SHORT);
                    return;
                }
            }

            showProgressDialog();
            // The audio field is sent as audioUrl plus "," plus whole seconds. For example,
            // 65000 ms gives ",65". Without a clip no audio is sent.
            String url = TextUtils.isEmpty(audioUrl) ? null : audioUrl+","+(duration/1000);
            // The question id comes from answerBean.getId, and the HTML is read from the editor
            // again for the request body.
            AnswerQuestionBean answerQuestionBean = new AnswerQuestionBean();
            answerQuestionBean.setAnswerDesc(mContent.getHtml());
            answerQuestionBean.setAudio(url);
            answerQuestionBean.setQuestionId(answerBean.getId());

            AnswerApiImpl.answerQuestion(mContext, answerQuestionBean, new ResponseCallBack<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel response) {
                    // With this set, back no longer shows the save-draft dialog.
                    isAnswered = true;
                    ToastUtils.showToastShort(mContext,"回答成功");
                    AppBus.getInstance().post(new PublicAnswerRefresh());
                    int id = answerBean.getId();
                    Intent intent = new Intent(mContext, QuestionDetilActivity.class);
                    intent.putExtra("questionId", id);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure(ResponseModel errorResponse) {
                    ToastUtils.showToastShort(mContext,errorResponse.getException());
                }

                // The progress dialog is closed here rather than in onSuccess or onFailure.
                @Override
                public void onComplete() {
                    super.onComplete();
                    closeProgressDialog();
                }
            });
        }
    }

    /**
     * Saves the current text and clip as a draft of the bean's answer id, using the same
     * "url,seconds" audio format as submitting. It does nothing when there is neither HTML nor a
     * clip.
     */
    private void saveAnswer(){

        String ansContent = mContent.getHtml();
        if (!TextUtils.isEmpty(ansContent) || !TextUtils.isEmpty(audioUrl)){
            String url = TextUtils.isEmpty(audioUrl) ? null : audioUrl+","+(duration/1000);
            AnswerEditBean answerEditBean = new AnswerEditBean();
            answerEditBean.setAnswerDesc(mContent.getHtml());
            answerEditBean.setAudio(url);
            answerEditBean.setAnswerId(answerBean.getAnswerId());
            // showSaveDialog calls finish right after this, so the request is not waited for. A
            // failure shows the exception text as a toast.
            AnswerApiImpl.editDraft(mContext, answerEditBean, new ResponseCallBack<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel response) {
                    AppBus.getInstance().post(new PublicAnswerRefresh());
                }

                @Override
                public void onFailure(ResponseModel errorResponse) {
                    ToastUtils.showToastShort(mContext,errorResponse.getException());
                }
            });
        }
    }

    /**
     * The Handler messages are removed so no tick is still queued when the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder is a shared instance from getInstance, and it is released along with
        // stopping the player and the recording timer when this screen goes away.
        audioRecorder.release();
        player.stop();
        mHandler.removeMessages(HANDLER_MESSAFE);
    }

    /**
     * Becomes true only after a successful submit. While it is false, both back paths show the
     * save dialog.
     */
    private boolean isAnswered = false;

    /**
     * Once the answer has been submitted, this override does nothing.
     */
    @Override
    public void onBack(View v) {
        if(!isAnswered){
            showSaveDialog();
        }
    }

    /**
     * Every key returns false, back included, and super is not called. Closing the screen from the
     * back key goes through showSaveDialog's finish calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !isAnswered){
            showSaveDialog();
        }
        return false;
    }

    /**
     * Either choice dismisses the dialog and finishes the screen. Only confirming calls saveAnswer
     * first.
     */
    private void showSaveDialog(){

        String title = "是否将回答保存在“我的答'中?";
        String content = "(过期的草稿会自动删除哦)";
        final ConfirmDialog dialog = new ConfirmDialog(mContext,title,content);
        dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                saveAnswer();
                finish();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }
}
