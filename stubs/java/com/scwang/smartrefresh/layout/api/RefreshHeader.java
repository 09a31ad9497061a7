// Stand-in for SmartRefreshLayout's RefreshHeader (com.scwang.smartrefresh), written from this app's calls: the view shown above the content while refreshing.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

public interface RefreshHeader {
    @NonNull
    View getView();
}
