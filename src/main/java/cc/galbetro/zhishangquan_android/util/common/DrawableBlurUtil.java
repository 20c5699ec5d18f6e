/*
 * Blurs a bitmap for a header background. It scales the image down by SCALE and runs ITERATIONS
 * rounds of a box blur over the packed ARGB pixels, then wraps the result in a BitmapDrawable
 * built with the app's resources. blur averages each row and writes it transposed, so two calls
 * with swapped buffers and sizes cover both axes.
 */
package cc.galbetro.zhishangquan_android.util.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cc.galbetro.zhishangquan_android.App;

/**
 * 图片模糊（用作头部背景）
 */
public class DrawableBlurUtil {
    /** 先缩小到原图的 1/SCALE 再模糊，省时且更模糊 */
    private static final int SCALE = 4;
    /**
     * Window half-width: each output pixel averages 2*3+1 = 7 pixels of its row.
     */
    private static final int RADIUS = 3;
    /** 三次盒式模糊近似高斯模糊 */
    private static final int ITERATIONS = 3;

    public static Drawable BoxBlurFilter(Bitmap bmp) {
        // Math.max(1, ..) keeps tiny images usable: a 3x2 bitmap becomes 1x1 rather than a zero
        // size.
        int width = Math.max(1, bmp.getWidth() / SCALE);
        int height = Math.max(1, bmp.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(bmp, width, height, true);
        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < ITERATIONS; i++) {
            // 每一趟横向模糊并转置，两趟即完成横向和纵向
            blur(pixels, temp, width, height);
            // Reads the transposed height x width buffer, so the sizes swap; the output lands back
            // in pixels in the original orientation.
            blur(temp, pixels, height, width);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        return new BitmapDrawable(App.getAppContext().getResources(), blurred);
    }

    /**
     * 对 in（width x height）的每一行做半径 RADIUS 的滑动平均，结果转置写入 out（height x width）
     */
    private static void blur(int[] in, int[] out, int width, int height) {
        int div = RADIUS * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -RADIUS; i <= RADIUS; i++) {
                // Primes the running sums with pixels -3..3, clamping indices so the edge pixel
                // repeats past each end of the row.
                int p = in[row + Math.max(0, Math.min(width - 1, i))];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Each channel is divided before packing; alpha is taken with >>> so 0xFF counts
                // as 255, not as a negative number.
                out[x * height + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window one step by adding the pixel entering on the right and
                // removing the leftmost one, both clamped to the row, so each row costs time
                // linear in its width.
                int add = in[row + Math.min(width - 1, x + RADIUS + 1)];
                int remove = in[row + Math.max(0, x - RADIUS)];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }
}
