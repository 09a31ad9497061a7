// Stand-in for SmartRefreshLayout's RefreshState (com.scwang.smartrefresh), written from this app's calls.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    Refreshing
}
