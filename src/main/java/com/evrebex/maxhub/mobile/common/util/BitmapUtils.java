/*
 * Rotates bitmaps and writes them as JPEG files. Failure is reported through the return value
 * instead of exceptions.
 */
package com.evrebex.maxhub.mobile.common.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片工具类
 */
public class BitmapUtils {

    private static final Map<String, SoftReference<Bitmap>> cache = new HashMap<>();

    /**
     * 对图片进行旋转
     *
     * @param origin 原始图片
     * @param alpha  旋转角度，可正可负
     * @return 旋转后的图片
     */
    public static Bitmap rotateBitmap(Bitmap origin, int alpha) {
        // A rotation of zero degrees or a null bitmap returns the input unchanged, with no copy
        // made.
        if (origin == null || alpha == 0) {
            return origin;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        // createBitmap sizes the result to the rotated bounds, e.g. rotating a 400x300 bitmap by
        // 90 degrees gives a 300x400 one.
        matrix.postRotate(alpha);
        Bitmap result;
        try {
            result = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        } catch (OutOfMemoryError e) {
            result = null;
            e.printStackTrace();
        } catch (NullPointerException e) {
            result = null;
            e.printStackTrace();
        } catch (RuntimeException e) {
            result = null;
            e.printStackTrace();
        }

        // The source is recycled only after a successful rotation, so callers must use the
        // returned bitmap and drop the one they passed in. On any failure, the source comes back
        // still usable.
        if (result != null) {
            origin.recycle();
            return result;
        }

        return origin;
    }

    /**
     * 将图片保存为JPEG文件
     *
     * @param bitmap 需要保存的图片
     * @param path   文件路径
     * @return whether the file was written
     */
    public static boolean saveAsJpeg(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }

        File file = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Writes at quality 100 and overwrites any existing file. The result is compress's own
            // return value, so false can come back even when no exception was thrown.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            return written;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream when an exception skipped the close above. After a normal close,
            // this second call has no effect.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
