/*
 * Streams audio from a URL with one MediaPlayer, this object being its prepared, completion and
 * buffering listener. playUrl resets and prepares asynchronously; onPrepared starts playback and a
 * main-thread task that every 500 ms, while playing, moves the SeekBar and shows the elapsed time.
 * pause and onCompletion remove the task, play posts it again, and stop removes it and releases
 * the player, after which a new Player is needed.
 */
package cc.galbetro.zhishangquan_android.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;

/**
 * 播放网络音频，播放时用 SeekBar 显示进度，可选的 TextView 显示已播放时间（00:00:00）
 */
public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {
    /** 进度刷新间隔（毫秒） */
    private static final int UPDATE_INTERVAL = 500;

    public MediaPlayer mediaPlayer;
    private SeekBar mSeekBar;
    private TextView mTimeView;
    private MyPlayerCallback mCallback;
    /**
     * Bound to the main looper so the progress task touches the views on the UI thread whatever
     * thread posts it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The task reposts itself only while playing, so it ends by itself after a pause or the end of
     * the track.
     */
    private final Runnable mUpdateProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                int duration = mediaPlayer.getDuration();
                int position = mediaPlayer.getCurrentPosition();
                // Skips the bar when the length is not yet known; with max 100, position 30000 of
                // 120000 ms gives 25, the long product avoiding int overflow.
                if (duration > 0) {
                    mSeekBar.setProgress((int) ((long) mSeekBar.getMax() * position / duration));
                }
                showTime(position);
                mHandler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    /**
     * @param timeView 显示已播放时间，可为 null
     */
    public Player(SeekBar seekBar, TextView timeView) {
        mSeekBar = seekBar;
        mTimeView = timeView;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    public void setMyPlayerCallback(MyPlayerCallback callback) {
        mCallback = callback;
    }

    /**
     * 从头播放 url，准备好后自动开始
     */
    public void playUrl(String url) {
        // Drop a pending update first so it does not query the player during reset.
        mHandler.removeCallbacks(mUpdateProgressTask);
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停后继续播放
     */
    public void play() {
        mediaPlayer.start();
        mHandler.post(mUpdateProgressTask);
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        mHandler.removeCallbacks(mUpdateProgressTask);
    }

    /**
     * 停止并释放播放器
     */
    public void stop() {
        mHandler.removeCallbacks(mUpdateProgressTask);
        mediaPlayer.release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        mHandler.post(mUpdateProgressTask);
        if (mCallback != null) {
            mCallback.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mHandler.removeCallbacks(mUpdateProgressTask);
        if (mCallback != null) {
            mCallback.onCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // With max 100 and 40 percent buffered the secondary bar shows 40.
        mSeekBar.setSecondaryProgress(mSeekBar.getMax() * percent / 100);
    }

    private void showTime(int millis) {
        if (mTimeView != null) {
            int seconds = millis / 1000;
            // For 3725000 ms this gives 3725 seconds, shown as 01:02:05; Locale.US keeps the
            // digits ASCII.
            mTimeView.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        }
    }
}
