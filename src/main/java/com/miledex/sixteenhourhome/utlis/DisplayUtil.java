/*
 * Reads the screen's pixel width and converts dp values to whole pixels using the context's
 * display density.
 */
package com.miledex.sixteenhourhome.utlis;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class DisplayUtil {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds positive results to the nearest pixel, so 10dp at
        // density 1.5 gives 15.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
