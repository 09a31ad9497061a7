// Stand-in for TwinklingRefreshLayout's SinaRefreshView (com.lcodecore.tkrefreshlayout.header), written from this app's calls: an arrow and a text shown while refreshing.
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;

public class SinaRefreshView extends LinearLayout implements IHeaderView {
    private final ImageView mArrow;
    private final TextView mText;

    public SinaRefreshView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        mArrow = new ImageView(context);
        mText = new TextView(context);
        mText.setText("正在刷新...");
        addView(mArrow);
        addView(mText);
    }

    public void setArrowResource(int resId) {
        mArrow.setImageResource(resId);
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    @Override
    public View getView() {
        return this;
    }
}
