/*
 * Converts a bitmap into a Base64 string of its JPEG encoding at quality 80.
 */
package com.miledex.sixteenhourhome.utlis;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * 图片压成 JPEG（质量 80）后转成 Base64 字符串，用于表单上传头像。
     */
    public static String bitmaptoString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // Base64.DEFAULT wraps the output with line breaks, so the receiver has to accept wrapped
        // Base64.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
