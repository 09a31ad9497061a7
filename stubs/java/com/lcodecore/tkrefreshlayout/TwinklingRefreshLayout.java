// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout), written from this app's calls: wraps one content view; refreshes on startRefresh() or a pull down at its top, loads more on a drag up at its bottom, showing the header or bottom view meanwhile.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class TwinklingRefreshLayout extends ViewGroup {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private final int mDragThreshold;
    private View mHeaderView;
    private View mBottomView;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private RefreshListenerAdapter mListener;
    private float mDownY;
    private boolean mDragging;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDragThreshold = (int) (64 * getResources().getDisplayMetrics().density);
    }

    public void setHeaderView(IHeaderView header) {
        removeView(mHeaderView);
        mHeaderView = header.getView();
        mHeaderView.setVisibility(mRefreshing ? VISIBLE : GONE);
        addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setBottomView(IBottomView bottom) {
        removeView(mBottomView);
        mBottomView = bottom.getView();
        mBottomView.setVisibility(mLoadingMore ? VISIBLE : GONE);
        addView(mBottomView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    public void setEnableLoadmore(boolean enabled) {
        mEnableLoadmore = enabled;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        mListener = listener;
    }

    /** Shows the header and calls onRefresh after the caller returns. */
    public void startRefresh() {
        mRefreshing = true;
        setShown(mHeaderView, true);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRefresh(TwinklingRefreshLayout.this);
                }
            }
        });
    }

    public void finishRefreshing() {
        mRefreshing = false;
        setShown(mHeaderView, false);
    }

    public void finishLoadmore() {
        mLoadingMore = false;
        setShown(mBottomView, false);
    }

    private void startLoadMore() {
        mLoadingMore = true;
        setShown(mBottomView, true);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLoadMore(TwinklingRefreshLayout.this);
                }
            }
        });
    }

    private static void setShown(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mBottomView) {
                return child;
            }
        }
        return null;
    }

    private boolean canRefresh() {
        View content = getContent();
        return mEnableRefresh && !mRefreshing && content != null && !content.canScrollVertically(-1);
    }

    private boolean canLoadMore() {
        View content = getContent();
        return mEnableLoadmore && !mLoadingMore && content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            float dy = ev.getY() - mDownY;
            mDragging = (dy > mTouchSlop && canRefresh()) || (dy < -mTouchSlop && canLoadMore());
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return canRefresh() || canLoadMore();
            case MotionEvent.ACTION_UP:
                mDragging = false;
                float dy = ev.getY() - mDownY;
                if (dy > mDragThreshold && canRefresh()) {
                    startRefresh();
                } else if (dy < -mDragThreshold && canLoadMore()) {
                    startLoadMore();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int used = measureEdge(mHeaderView, width, height) + measureEdge(mBottomView, width, height);
        View content = getContent();
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - used), MeasureSpec.EXACTLY));
        }
    }

    private static int measureEdge(View view, int width, int height) {
        if (view == null || view.getVisibility() == GONE) {
            return 0;
        }
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        return view.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        if (mHeaderView != null && mHeaderView.getVisibility() != GONE) {
            mHeaderView.layout(0, 0, r - l, mHeaderView.getMeasuredHeight());
            top = mHeaderView.getMeasuredHeight();
        }
        View content = getContent();
        if (content != null) {
            content.layout(0, top, r - l, top + content.getMeasuredHeight());
            top += content.getMeasuredHeight();
        }
        if (mBottomView != null && mBottomView.getVisibility() != GONE) {
            mBottomView.layout(0, top, r - l, top + mBottomView.getMeasuredHeight());
        }
    }
}
