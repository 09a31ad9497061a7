// Stand-in for SmartRefreshLayout's RefreshLayout (com.scwang.smartrefresh), written from this app's calls: the layout handed to OnRefreshListener.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshLayout {
    RefreshState getState();

    void finishRefresh();
}
