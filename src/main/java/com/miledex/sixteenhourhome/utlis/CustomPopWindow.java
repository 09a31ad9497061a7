/*
 * Builder-style wrapper around PopupWindow: PopupWindowBuilder writes settings straight into a
 * private CustomPopWindow, and create calls build, which makes the PopupWindow from the content
 * view and size and applies the animation and outside-tap dismissal. The show methods place it
 * and, if dimming is on, lower the host window's alpha; closing it by any path restores the alpha
 * to 1. Dimming only takes effect with an Activity context, and showAtCenter casts the context to
 * Activity in any case.
 */
package com.miledex.sixteenhourhome.utlis;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow 封装：用 PopupWindowBuilder 设置内容、大小、背景变暗、动画和点外部关闭，
 * 然后居中或在某个 View 下方显示。
 */
public class CustomPopWindow {

    private Context mContext;
    private View mContentView;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mIsBackgroundDark;
    /**
     * Alpha for the host window while dimmed: 1 is normal, so 0.7 leaves it 70 percent opaque.
     */
    private float mBgDarkAlpha = 0.7f;
    /**
     * -1 means no animation style was chosen, so the platform default stays in place.
     */
    private int mAnimationStyle = -1;
    private boolean mOutsideTouchableDismiss;
    private PopupWindow mPopupWindow;

    private CustomPopWindow(Context context) {
        mContext = context;
    }

    private CustomPopWindow build() {
        // The PopupWindow exists only after this runs, so the show methods and getPopupWindow must
        // be used after create.
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight);
        if (mAnimationStyle != -1) {
            mPopupWindow.setAnimationStyle(mAnimationStyle);
        }
        if (mOutsideTouchableDismiss) {
            // 有背景且可获得焦点时，点外部或按返回键都会关闭
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
        }
        // This listener restores the alpha even when the popup closes by an outside tap or the
        // back key, not only through dissmiss.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        return this;
    }

    /**
     * 在 Activity 中央显示。
     */
    public CustomPopWindow showAtCenter() {
        View decorView = ((Activity) mContext).getWindow().getDecorView();
        mPopupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
        if (mIsBackgroundDark) {
            setBackgroundAlpha(mBgDarkAlpha);
        }
        return this;
    }

    /**
     * 在 anchor 下方显示。
     */
    public CustomPopWindow showAsDropDown(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
        if (mIsBackgroundDark) {
            setBackgroundAlpha(mBgDarkAlpha);
        }
        return this;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    /**
     * 关闭弹窗并恢复背景亮度。
     */
    public void dissmiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        // Runs even if no popup was built; when the dismiss listener already restored the alpha,
        // setting 1 again changes nothing.
        setBackgroundAlpha(1f);
    }

    private void setBackgroundAlpha(float alpha) {
        // A popup without dimming never touches the window, and a context that is not an Activity
        // has no window to dim.
        if (!mIsBackgroundDark || !(mContext instanceof Activity)) {
            return;
        }
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    public static class PopupWindowBuilder {

        private CustomPopWindow mCustomPopWindow;

        /**
         * Each builder owns a single CustomPopWindow, so calling create twice rebuilds that same
         * object with a new PopupWindow.
         */
        public PopupWindowBuilder(Context context) {
            mCustomPopWindow = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            mCustomPopWindow.mContentView = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            mCustomPopWindow.mWidth = width;
            mCustomPopWindow.mHeight = height;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean isDark) {
            mCustomPopWindow.mIsBackgroundDark = isDark;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            mCustomPopWindow.mBgDarkAlpha = alpha;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            mCustomPopWindow.mAnimationStyle = animationStyle;
            return this;
        }

        public PopupWindowBuilder enableOutsideTouchableDissmiss(boolean dismiss) {
            mCustomPopWindow.mOutsideTouchableDismiss = dismiss;
            return this;
        }

        public CustomPopWindow create() {
            return mCustomPopWindow.build();
        }
    }
}
