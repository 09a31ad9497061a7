// Stand-in for SmartRefreshLayout's PhoenixHeader (com.scwang.smartrefresh.header), written from this app's calls: a spinner header shown while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class PhoenixHeader extends ProgressBar implements RefreshHeader {
    public PhoenixHeader(Context context) {
        super(context);
        setIndeterminate(true);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
