/*
 * Pull-to-refresh header for SmartRefreshLayout. It is a horizontal row, centred, with 12dp
 * padding above and below, holding a 20dp circular progress bar and a grey 14sp label 8dp to its
 * right. The label text is set once in the constructor, and nothing shown here changes it with the
 * refresh state.
 */
package com.miledex.sixteenhourhome.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miledex.sixteenhourhome.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * 下拉刷新头：一个小圆形进度条加 "正在刷新..."。
 */
public class CustomRefreshHeader extends LinearLayout implements RefreshHeader {

    public CustomRefreshHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = dp(12);
        setPadding(0, padding, 0, padding);

        ProgressBar progressBar = new ProgressBar(context);
        int size = dp(20);
        // Equal width and height keep the indeterminate spinner a 20dp square.
        addView(progressBar, new LayoutParams(size, size));

        TextView textView = new TextView(context);
        textView.setText("正在刷新...");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(getResources().getColor(R.color.text_gray));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = dp(8);
        addView(textView, params);
    }

    /**
     * Same rounding as DisplayUtil.dip2px, so 12dp at density 2 is 24 pixels.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @NonNull
    @Override
    public View getView() {
        // The refresh layout places this returned view, so the whole row is the header.
        return this;
    }
}
