/*
 * Records 16 kHz mono 16-bit microphone audio through one shared instance, writing each stretch
 * between start and pause to its own numbered PCM part in the cache "audio" folder, then joining
 * the parts into one WAV on stop. createDefaultAudio must come first, and again after stopRecord
 * or cancle, since both leave the AudioRecord null and startRecord then does nothing. Each
 * startRecord runs a writer thread until pauseRecord clears isRecording and waits for it.
 * stopRecord hands the parts to a background thread that merges them, deletes them and passes the
 * path to onFinished.
 */
package cc.galbetro.zhishangquan_android.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import cc.galbetro.zhishangquan_android.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 用 AudioRecord 录音，可暂停后继续：每段录音写一个 PCM 文件，结束时合成一个 WAV 文件
 */
public class AudioRecorder {
    /**
     * These three values must match the WAV header that mergeToWav writes by hand (1 channel,
     * block align 2, 16 bits), so changing one means changing the header too.
     */
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private static AudioRecorder mInstance;

    private AudioRecord mAudioRecord;
    private int mBufferSize;
    private String mFileName;
    /** 本次录音的各段 PCM 文件 */
    private final List<File> mPcmFiles = new ArrayList<>();
    /**
     * Volatile because the caller's thread sets it and the writer thread polls it; clearing it is
     * the only way the write loop ends.
     */
    private volatile boolean isRecording;
    private Thread mWriteThread;
    private AudioFinishRecorderListener mListener;

    /**
     * 录音完成监听
     */
    public interface AudioFinishRecorderListener {
        void onStart();

        /**
         * 录音合成完毕（可能在子线程回调）
         *
         * @param filePath WAV 文件路径；没有录到内容时为 null
         */
        void onFinished(String filePath);
    }

    private AudioRecorder() {
    }

    /**
     * 取得实例
     */
    public static synchronized AudioRecorder getInstance() {
        if (mInstance == null) {
            mInstance = new AudioRecorder();
        }
        return mInstance;
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    /**
     * 以默认参数（16kHz 单声道 16 位）准备一次新的录音
     */
    public void createDefaultAudio(String fileName) {
        // Stops any running take and deletes its parts, so the new recording's part numbering
        // starts again at 0.
        release();
        deletePcmFiles();
        mFileName = fileName;
        mBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, mBufferSize);
    }

    /**
     * 开始录音，暂停后再次调用则继续录音
     */
    public void startRecord(final RecordStreamListener listener) {
        // Does nothing while already recording, before createDefaultAudio, after release, or if
        // the AudioRecord failed to initialise.
        if (isRecording || mAudioRecord == null || mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            return;
        }
        // The part index is the list size, so a take paused twice gives name_0.pcm, name_1.pcm and
        // name_2.pcm, merged in that order.
        final File pcmFile = new File(getAudioDir(), mFileName + "_" + mPcmFiles.size() + ".pcm");
        mPcmFiles.add(pcmFile);
        mAudioRecord.startRecording();
        // Set before the thread starts, or the writer's loop could see false and end at once with
        // an empty part.
        isRecording = true;
        if (mListener != null) {
            mListener.onStart();
        }
        mWriteThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writePcm(pcmFile, listener);
            }
        });
        mWriteThread.start();
    }

    private void writePcm(File pcmFile, RecordStreamListener listener) {
        byte[] buffer = new byte[mBufferSize];
        try (OutputStream out = new FileOutputStream(pcmFile)) {
            while (isRecording) {
                int read = mAudioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    out.write(buffer, 0, read);
                    if (listener != null) {
                        // The same buffer is filled again by the next read, so a listener must
                        // copy any bytes it keeps.
                        listener.recordOfByte(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停录音
     */
    public void pauseRecord() {
        if (!isRecording) {
            return;
        }
        // Clear the flag, then join so the writer finishes its last write and closes the part, and
        // only then stop the recorder it reads from.
        isRecording = false;
        try {
            mWriteThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mAudioRecord.stop();
    }

    /**
     * 结束录音：在子线程把各段 PCM 合成为 WAV，然后回调 onFinished
     */
    public void stopRecord() {
        release();
        // Copy then clear, so the merge thread owns these files and a later createDefaultAudio or
        // cancle cannot delete them.
        final List<File> parts = new ArrayList<>(mPcmFiles);
        mPcmFiles.clear();
        // The WAV path is taken now, so a new file name set afterwards does not change where this
        // merge writes.
        final File wavFile = new File(getAudioDir(), mFileName + ".wav");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no parts nothing is written and the listener gets null.
                String path = parts.isEmpty() ? null : mergeToWav(parts, wavFile);
                if (mListener != null) {
                    mListener.onFinished(path);
                }
            }
        }).start();
    }

    /**
     * 取消录音并删除已录的内容
     */
    public void cancle() {
        release();
        deletePcmFiles();
    }

    /**
     * 停止并释放 AudioRecord（已录的内容保留，stopRecord 仍可合成）
     */
    public void release() {
        // pauseRecord returns at once when nothing is recording, so release also works on a paused
        // or idle recorder.
        pauseRecord();
        if (mAudioRecord != null) {
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    private void deletePcmFiles() {
        for (File file : mPcmFiles) {
            file.delete();
        }
        mPcmFiles.clear();
    }

    private static File getAudioDir() {
        File dir = new File(App.getAppContext().getCacheDir(), "audio");
        dir.mkdirs();
        return dir;
    }

    /**
     * 写 44 字节的 WAV 头，再依次拷入各段 PCM，完成后删除 PCM 文件
     *
     * @return WAV 路径，写入失败时为 null
     */
    private String mergeToWav(List<File> parts, File wavFile) {
        // The data size is the sum of the part sizes; three seconds at 32000 bytes per second
        // gives 96000.
        long dataLength = 0;
        for (File part : parts) {
            dataLength += part.length();
        }
        // 16000 samples per second times 2 bytes per mono sample is 32000 bytes per second.
        int byteRate = SAMPLE_RATE * 2;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts all bytes after its first 8: the 36 remaining header bytes plus the
        // data, 96036 for the example above.
        header.put("RIFF".getBytes()).putInt((int) (36 + dataLength)).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(byteRate).putShort((short) 2).putShort((short) 16);
        // Byte sizes above 2^31 would not fit these int fields.
        header.put("data".getBytes()).putInt((int) dataLength);
        try (OutputStream out = new FileOutputStream(wavFile)) {
            out.write(header.array());
            byte[] buffer = new byte[8192];
            for (File part : parts) {
                try (InputStream in = new FileInputStream(part)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            return wavFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Parts are deleted whether the merge succeeded or failed.
            for (File part : parts) {
                part.delete();
            }
        }
    }
}
