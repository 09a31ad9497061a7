/*
 * A Tencent X5 WebView that forwards each vertical scroll change to one optional listener, passing
 * the new top scroll offset.
 */
package com.miledex.sixteenhourhome.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class MyWebView extends WebView {

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyWebView(Context context) {
        super(context);
    }


    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private IScrollListener mScrollListener;

    public interface IScrollListener {
        void onScrollChanged(int scrollY);
    }

    public void setOnScrollListener(IScrollListener scrollListener) {
        this.mScrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Base handling runs first, then only t, the new vertical scroll origin, is reported;
        // horizontal and old values are dropped. With a null listener nothing is reported.
        super.onScrollChanged(l, t, oldl, oldt);

        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(t);
        }
    }

}
