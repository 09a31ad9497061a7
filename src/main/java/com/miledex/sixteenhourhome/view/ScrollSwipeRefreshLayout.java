/*
 * A SwipeRefreshLayout whose check for starting a refresh can be based on a chosen ViewGroup's
 * scroll position instead of the default child test.
 */
package com.miledex.sixteenhourhome.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ScrollSwipeRefreshLayout extends SwipeRefreshLayout {
    public ScrollSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ViewGroup mChildViewGroup;

    public ViewGroup getViewGroup() {
        return mChildViewGroup;
    }

    public void setViewGroup(ViewGroup viewGroup) {
        mChildViewGroup = viewGroup;
    }
    @Override
    public boolean canChildScrollUp() {
        // With a view group set, a scrollY of 0 returns false and lets the refresh gesture start;
        // a scrollY of 40 returns true, so the pull scrolls the content instead.
        if (mChildViewGroup != null) {
            return mChildViewGroup.getScrollY() > 0;
        } else {
            return super.canChildScrollUp();
        }
    }
}
