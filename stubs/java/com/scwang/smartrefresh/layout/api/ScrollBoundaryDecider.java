// Stand-in for SmartRefreshLayout's ScrollBoundaryDecider (com.scwang.smartrefresh), written from this app's calls: decides whether a pull may start a refresh.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {
    boolean canRefresh(View content);

    boolean canLoadMore(View content);
}
