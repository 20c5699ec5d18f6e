/*
 * Shrinks a picture before upload. A bounds-only decode reads its size, and a power-of-two sample
 * size brings the long side to at most MAX_SIDE. The sampled bitmap is then written as JPEG to a
 * cache file named by the current time in milliseconds, and that file's path is returned.
 */
package cc.galbetro.zhishangquan_android.util.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cc.galbetro.zhishangquan_android.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前的图片压缩
 */
public class ImageUtils {
    /** 压缩后长边不超过的像素数 */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /**
     * 按 2 的幂缩小到长边不超过 1280 像素，以 JPEG 写入缓存目录
     *
     * @return 压缩后文件的路径；图片无法解码或写入失败时为 null
     */
    public static String getCompressImage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        // Example: for 4000x3000, 4000/1 = 4000 and 4000/2 = 2000 are over 1280 but 4000/4 = 1000
        // is not, so sampleSize is 4. An unreadable file leaves outWidth at -1, so it stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        File file = new File(App.getAppContext().getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Recycled whether writing succeeded or failed; the bitmap is local and never handed
            // out.
            bitmap.recycle();
        }
    }
}
