/*
 * Holds three independent file helpers: one makes sure a path exists on disk, one rotates a
 * bitmap, and one writes a bitmap to a path as JPEG.
 */
package com.syrotro.ygimagepicker.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * 创建文件及其所在目录（已存在则不动），返回其绝对路径。
     */
    public static String createIfNotExist(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // A path with no parent folder skips folder creation. A failed mkdirs or createNewFile
        // surfaces as an IOException rather than a false return.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create folder " + parent);
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create file " + file);
        }
        return file.getAbsolutePath();
    }

    /**
     * 将图片顺时针旋转给定角度。
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the rotated pixels. The result is a new bitmap, with width and height
        // swapped for 90 or 270 degrees.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 以 JPEG 格式保存图片。
     */
    public static void saveImage(Bitmap bitmap, String path, int quality) throws IOException {
        // An existing file is overwritten. Closing in finally releases the stream even if compress
        // or flush throws.
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
