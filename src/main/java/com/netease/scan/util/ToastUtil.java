/*
 * Shows plain toasts with a long or short display time.
 */
package com.netease.scan.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Plain toasts for the app's screens.
 */
public class ToastUtil {

    public static void showToast(Context context, String msg) {
        // LENGTH_LONG shows the message longer than the LENGTH_SHORT variant below.
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
