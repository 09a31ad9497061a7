// Stand-in for ImmersionBar (com.gyf.barlibrary), written from this app's calls: collects status and navigation bar settings and applies them to the activity's Window on init().
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity mActivity;
    private boolean mFullScreen;
    private BarHide mBarHide;
    private boolean mDarkFont;
    private float mDarkFontAlpha;
    private boolean mFitsSystemWindows;
    private Integer mStatusBarColorRes;
    private Integer mNavigationBarColorRes;
    private boolean mFixMarginAtBottom;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** Lets the content draw beneath the status and navigation bars. */
    public ImmersionBar fullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        mBarHide = barHide;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean dark) {
        return statusBarDarkFont(dark, 0f);
    }

    /** alpha darkens the status bar colour where dark status bar icons are not supported (below API 23). */
    public ImmersionBar statusBarDarkFont(boolean dark, float alpha) {
        mDarkFont = dark;
        mDarkFontAlpha = alpha;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar statusBarColor(@ColorRes int colorRes) {
        mStatusBarColorRes = colorRes;
        return this;
    }

    public ImmersionBar navigationBarColor(@ColorRes int colorRes) {
        mNavigationBarColorRes = colorRes;
        return this;
    }

    /** Recorded only: the content keeps its own bottom margin here. */
    public ImmersionBar fixMarginAtBottom(boolean fix) {
        mFixMarginAtBottom = fix;
        return this;
    }

    public void init() {
        Window window = mActivity.getWindow();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (mFullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (mBarHide == BarHide.FLAG_HIDE_NAVIGATION_BAR) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        // Dark icons come only from the API 23 light status bar flag here; ImmersionBar also turns
        // them on for MIUI and Flyme through their own window calls, which this stub does not
        // make.
        if (mDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Bar colours exist from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int statusBarColor = mStatusBarColorRes != null ? ContextCompat.getColor(mActivity, mStatusBarColorRes)
                    : mFullScreen ? Color.TRANSPARENT : window.getStatusBarColor();
            if (mDarkFont && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                statusBarColor = ColorUtils.blendARGB(statusBarColor, Color.BLACK, mDarkFontAlpha);
            }
            window.setStatusBarColor(statusBarColor);
            if (mNavigationBarColorRes != null) {
                window.setNavigationBarColor(ContextCompat.getColor(mActivity, mNavigationBarColorRes));
            }
        }
        window.getDecorView().setSystemUiVisibility(flags);
        if (mFitsSystemWindows) {
            ViewGroup content = mActivity.findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(true);
            }
        }
    }
}
