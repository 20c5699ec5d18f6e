/*
 * Holds the voice recording directory on external storage and helpers to create a directory and
 * test whether a file exists.
 */
package cc.galbetro.zhishangquan_android.util.common;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 录音文件的保存目录
 */
public class FileSaveUtil {
    /** 录音目录，以 / 结尾，可在后面拼子目录 */
    public static String voice_dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zhishangquan/voice/";

    /**
     * 创建目录（已存在则直接返回）
     *
     * @throws IOException 目录创建失败
     */
    public static File createSDDirectory(String dirName) throws IOException {
        File dir = new File(dirName);
        // mkdirs runs only when the path is not already a directory; it also creates missing
        // parents, and a failure becomes an IOException.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("无法创建目录：" + dirName);
        }
        return dir;
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }
}
