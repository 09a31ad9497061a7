// Stand-in for HappyBubble's BubbleDialog (com.xujiaji.happybubble), written from this app's calls: a dialog whose window is placed beside the clicked view.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BubbleDialog extends Dialog {
    public enum Position {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private View mClickedView;
    private Position mPosition = Position.BOTTOM;
    private boolean mCalBar;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mMargin;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BubbleDialog addContentView(View view) {
        setContentView(view);
        return this;
    }

    /** Whether window coordinates start below the status bar, so its height is taken off. */
    public BubbleDialog calBar(boolean calBar) {
        mCalBar = calBar;
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        mClickedView = view;
        return this;
    }

    public BubbleDialog setPosition(Position position) {
        mPosition = position;
        return this;
    }

    /** A MATCH_PARENT width spans the screen less the margin on each side. */
    public BubbleDialog setLayout(int width, int height, int margin) {
        mWidth = width;
        mHeight = height;
        mMargin = margin;
        return this;
    }

    public BubbleDialog setTransParentBackground() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    @Override
    public void show() {
        if (mClickedView != null) {
            place();
        }
        super.show();
    }

    private void place() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int[] location = new int[2];
        mClickedView.getLocationOnScreen(location);
        int bar = mCalBar ? statusBarHeight() : 0;
        boolean fullWidth = mWidth == ViewGroup.LayoutParams.MATCH_PARENT;
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = fullWidth ? metrics.widthPixels - 2 * mMargin : mWidth;
        params.height = mHeight;
        switch (mPosition) {
            case BOTTOM:
                params.gravity = Gravity.TOP | Gravity.START;
                params.x = fullWidth ? mMargin : location[0];
                params.y = location[1] + mClickedView.getHeight() - bar;
                break;
            case TOP:
                params.gravity = Gravity.BOTTOM | Gravity.START;
                params.x = fullWidth ? mMargin : location[0];
                params.y = metrics.heightPixels - location[1];
                break;
            case LEFT:
                params.gravity = Gravity.TOP | Gravity.END;
                params.x = metrics.widthPixels - location[0];
                params.y = location[1] - bar;
                break;
            case RIGHT:
                params.gravity = Gravity.TOP | Gravity.START;
                params.x = location[0] + mClickedView.getWidth();
                params.y = location[1] - bar;
                break;
        }
        window.setAttributes(params);
    }

    private int statusBarHeight() {
        int id = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getContext().getResources().getDimensionPixelSize(id) : 0;
    }
}
