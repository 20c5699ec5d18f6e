/*
 * Works as a tap-to-toggle voice recorder on an ImageView, backed by the shared AudioManager. A
 * tap in the normal state prepares the recorder in saveDir and swaps the icon to pause. The
 * manager's wellPrepared callback posts to mhandler, which starts a timer thread that adds 0.1 s
 * every 100 ms until the 60 s limit posts MSG_OVERTIME_SEND. A clip reaches the listener through
 * finished() or that timeout, and only when its file exists; otherwise the -4 message shows a
 * permission toast, cancels the recorder and resets. isRecording and mTime are shared between the
 * timer thread and the main-thread handlers.
 */
package cc.galbetro.zhishangquan_android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.util.common.AudioManager;
import cc.galbetro.zhishangquan_android.util.common.FileSaveUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * 点击切换录音状态的ImageView，使用AudioManager完成录音
 *
 */
public class AudioRecordImageivew extends ImageView implements AudioManager.AudioStageListener {

    /**
     * Limit in seconds, compared against mTime, which grows by 0.1 on each 100 ms tick, so it is
     * reached after about 600 ticks.
     */
    private static final int OVERTIME = 60;
    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_PAUSE = 3;
    private static final int STATE_WANT_TO_CANCEL = 4;
    // 取消按钮的距离
    private static final int DISTANCE_Y_CANCEL = 50;
    private int mCurrentState = STATE_NORMAL;// 当前的状态
    private boolean isRecording = false;// 已经开始录音
    private float mTime = 0;
    private String saveDir = FileSaveUtil.voice_dir;
    /**
     * 录音完成接口
     */
    public interface AudioFinishRecorderListener {
        /**
         * 点击按钮开始录音
         */
        void onStart();

        /**
         * 结束时调用
         *
         * @param seconds
         *            秒
         * @param filePath
         *            文件路径
         */
        void onFinished(float seconds, String filePath);
    }
    private static final int MSG_AUDIO_PREPARED = 0x110;
    private static final int MSG_VOICE_CHANGE = 0x111;
    private static final int MSG_DIALOG_DIMISS = 0x112;
    private static final int MSG_OVERTIME_SEND = 0x113;
    private AudioFinishRecorderListener mListener;
    private AudioManager mAudioManager;
    /**
     * 检测录音权限被屏蔽提示
     */
    private Handler mRecordErrorHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -4:
                    Toast.makeText(getContext(),
                            "录音权限被屏蔽或者录音设备损坏！\n请在设置中检查是否开启权限！", Toast.LENGTH_SHORT).show();
                    mAudioManager.cancel();
                    reset();
                    break;
            }
        }

    };

    /**
     * The argument is appended to voice_dir as it is, so it must include any separator it needs.
     * It takes effect at the next tap that starts a recording.
     */
    public void setSaveDir(String saveDir) {
        this.saveDir = FileSaveUtil.voice_dir + saveDir;
    }

    public AudioRecordImageivew(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            FileSaveUtil.createSDDirectory(FileSaveUtil.voice_dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mAudioManager = AudioManager.getInstance(FileSaveUtil.voice_dir);
        mAudioManager.setOnAudioStageListener(this);
        mAudioManager.setHandle(mRecordErrorHandler);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The directory is created and handed to the manager on every start, so a saveDir
                // changed between recordings is picked up. mListener must be set before the first
                // tap.
                if (mCurrentState == STATE_NORMAL) {
                    // 初始化
                    try {
                        FileSaveUtil.createSDDirectory(saveDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mAudioManager.setVocDir(saveDir);

                    mListener.onStart();
                    mReady = true;
                    mAudioManager.prepareAudio();
                    mCurrentState = STATE_RECORDING;
                    changeState(mCurrentState);
                } else if (mCurrentState == STATE_RECORDING) {
                    // Stopping by click releases the recorder and ends the timer but never calls
                    // onFinished; a clip is delivered only by finished() or the 60 s timeout.
                    isRecording = false;
                    mAudioManager.release();
                    mCurrentState = STATE_NORMAL;
                    changeState(mCurrentState);
                }
            }
        });
    }

    public AudioRecordImageivew(Context context) {
        this(context, null);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    /**
     * 录音准备完成
     */
    @Override
    public void wellPrepared() {
        // Posting moves the timer start onto mhandler's thread instead of running it inside the
        // manager's callback.
        mhandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }

    /**
     * 计算录音时长的Runnable
     */
    private Runnable mGetVoiceLevelRunnable = new Runnable() {

        @Override
        public void run() {
            // Example: after 150 ticks mTime is about 15.0. On the tick where it reaches 60, it is
            // clamped to exactly 60 before the timeout message is sent.
            while (isRecording) {
                try {
                    Thread.sleep(100);
                    mTime += 0.1f;
                    mhandler.sendEmptyMessage(MSG_VOICE_CHANGE);
                    if (mTime >= OVERTIME) {// 录音达到60秒就发送
                        mTime = OVERTIME;
                        mhandler.sendEmptyMessage(MSG_OVERTIME_SEND);
                        isRecording = false;
                        break;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    private Handler mhandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {

                case MSG_AUDIO_PREPARED:
                    mTime = 0;
                    isRecording = true;

                    // 当prepare完成就开个线程去计时
                    new Thread(mGetVoiceLevelRunnable).start();
                    break;

                case MSG_DIALOG_DIMISS:
                    isRecording = false;
                    break;

                // 超时发送
                case MSG_OVERTIME_SEND:
                    // The delayed MSG_DIALOG_DIMISS clears isRecording again 1.3 s later, after
                    // reset() below has already cleared it.
                    mhandler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 1300);// 1.3秒之后结束录音标志
                    // The recorder is stopped and released first, so the file is complete.
                    mAudioManager.release();
                    if (mListener != null) {
                        File file = null;
                        // file stays null when the manager reports no current path.
                        if (mAudioManager.getCurrentFilePath() != null) {
                            file = new File(mAudioManager.getCurrentFilePath());
                        }
                        // A missing file is reported as a permission or device problem through
                        // mRecordErrorHandler.
                        if (FileSaveUtil.isFileExists(file)) {
                            mListener.onFinished(mTime, mAudioManager.getCurrentFilePath());
                        } else {
                            mRecordErrorHandler.sendEmptyMessage(-4);
                        }

                    }
                    isRecording = false;
                    reset();
                    break;

            }
        }
    };
    private boolean mReady;

    /**
     * 结束录音
     */
    public void finished() {
        // 当回调回来时 如果isRecording == true 说明是正常录制 否则是cancel了
        if (!isRecording) {
            return;
        }
        mCurrentState = STATE_NORMAL;
        changeState(mCurrentState);
        mAudioManager.release();
        if (mListener != null) {
            // Example: with one-decimal HALF_UP rounding, a timer value of 12.349999 becomes 12.3
            // and 12.35001 becomes 12.4.
            float value = new BigDecimal(mTime).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            File file = new File(mAudioManager.getCurrentFilePath());
            if (file.exists()) {
                mListener.onFinished(value, mAudioManager.getCurrentFilePath());
            } else {
                mRecordErrorHandler.sendEmptyMessage(-4);
            }

        }
    }

    /**
     * Discards the recording through AudioManager.cancel and restores the play icon without
     * notifying the listener.
     */
    public void cancle() {
        mCurrentState = STATE_NORMAL;
        changeState(mCurrentState);
        mAudioManager.cancel();

    }

    /**
     * 恢复标志位
     */
    private void reset() {
        isRecording = false;
        mCurrentState = STATE_NORMAL;
        changeState(STATE_NORMAL);
        mReady = false;
        mTime = 0;
    }

    /**
     * Only the normal and recording states have icons; any other state leaves the background
     * unchanged.
     */
    private void changeState(int state) {
        switch (state) {
            case STATE_NORMAL:
                setBackgroundResource(R.mipmap.play_big);
                break;
            case STATE_RECORDING:
                setBackgroundResource(R.mipmap.pause);
                break;
            default:
                break;
        }
    }

}
