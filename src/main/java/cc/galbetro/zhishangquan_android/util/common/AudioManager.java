/*
 * Records microphone audio to a new AMR-NB file for each take, through one shared instance.
 * Callers set a listener and a Handler, then call prepareAudio to start. release stops and keeps
 * the file, cancel stops and deletes it, and getCurrentFilePath returns the file of the current
 * take. The recorder, its prepared flag and the path are shared across these calls, so a take
 * should be released or cancelled before the next prepareAudio replaces the recorder reference.
 */
package cc.galbetro.zhishangquan_android.util.common;

import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.util.UUID;

/**
 * 用 MediaRecorder 录音（AMR），每次录音在录音目录下新建一个文件
 */
public class AudioManager {
    /** 录音失败（权限被屏蔽或录音设备损坏）时发给 Handler 的消息 */
    private static final int MSG_RECORD_ERROR = -4;

    private static AudioManager mInstance;

    private MediaRecorder mMediaRecorder;
    private String mDir;
    private String mCurrentFilePath;
    private boolean isPrepared;
    private AudioStageListener mListener;
    private Handler mHandler;

    /**
     * 录音准备完成、已开始录音
     */
    public interface AudioStageListener {
        void wellPrepared();
    }

    private AudioManager(String dir) {
        mDir = dir;
    }

    /**
     * dir is used only on the first call; later calls return the existing instance unchanged, so
     * setVocDir is the way to switch folders.
     */
    public static synchronized AudioManager getInstance(String dir) {
        if (mInstance == null) {
            mInstance = new AudioManager(dir);
        }
        return mInstance;
    }

    public void setOnAudioStageListener(AudioStageListener listener) {
        mListener = listener;
    }

    public void setHandle(Handler handler) {
        mHandler = handler;
    }

    public void setVocDir(String dir) {
        mDir = dir;
    }

    /**
     * 新建录音文件并开始录音；失败时给 Handler 发 -4
     */
    public void prepareAudio() {
        // Cleared first, so that after a failed start release() skips stop().
        isPrepared = false;
        // The random UUID name gives every take its own file; nothing here creates mDir, so a
        // missing folder makes prepare fail into the catch.
        mCurrentFilePath = new File(mDir, UUID.randomUUID().toString() + ".amr").getAbsolutePath();
        try {
            mMediaRecorder = new MediaRecorder();
            // MediaRecorder requires this order: source, format, encoder and output file, then
            // prepare and start. Calls out of order throw IllegalStateException.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(mCurrentFilePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // Set only after start succeeds, so release calls stop() only on a recorder that is
            // running.
            isPrepared = true;
            if (mListener != null) {
                mListener.wellPrepared();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mHandler != null) {
                // Without a Handler a failure is only logged; mCurrentFilePath still holds the new
                // path even though recording never began.
                mHandler.sendEmptyMessage(MSG_RECORD_ERROR);
            }
        }
    }

    /**
     * 停止录音并释放 MediaRecorder，保留录音文件
     */
    public void release() {
        if (mMediaRecorder == null) {
            return;
        }
        if (isPrepared) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // 刚开始就停止时没有录到数据，stop 会抛异常
                e.printStackTrace();
            }
        }
        mMediaRecorder.release();
        // Nulling the reference makes a second release or cancel return at once.
        mMediaRecorder = null;
        isPrepared = false;
    }

    /**
     * 取消录音：释放并删除录音文件
     */
    public void cancel() {
        release();
        // The file is deleted even when recording never started; File.delete on a missing file
        // just returns false.
        if (mCurrentFilePath != null) {
            new File(mCurrentFilePath).delete();
            // Cleared so that getCurrentFilePath returns null after a cancel.
            mCurrentFilePath = null;
        }
    }

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }
}
