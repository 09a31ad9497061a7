// Stand-in for TwinklingRefreshLayout's LoadingView (com.lcodecore.tkrefreshlayout.footer), written from this app's calls: a spinner shown while loading more.
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.lcodecore.tkrefreshlayout.IBottomView;

public class LoadingView extends ProgressBar implements IBottomView {
    public LoadingView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    @Override
    public View getView() {
        return this;
    }
}
