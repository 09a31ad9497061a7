// Stand-in for SmartRefreshLayout's ClassicsHeader (com.scwang.smartrefresh), written from this app's calls: a text header shown while refreshing.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader extends TextView implements RefreshHeader {
    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setText("正在刷新...");
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
