// Stand-in for TwinklingRefreshLayout's IHeaderView (com.lcodecore.tkrefreshlayout), written from this app's calls: the view shown above the content while refreshing.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();
}
