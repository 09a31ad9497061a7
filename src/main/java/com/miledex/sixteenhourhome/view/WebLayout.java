/*
 * Builds the web container AgentWeb uses from fragment_twk_web, a SmartRefreshLayout root that
 * holds a WebView with id webView. Pull-down refresh is allowed only while the page is scrolled to
 * its top, and pull-up loading is always refused. A refresh calls the RefreshListener when one is
 * set. getLayout returns the inflated root, and getWeb returns whichever web view the boundary
 * check stored last.
 */
package com.miledex.sixteenhourhome.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.just.agentwebX5.IWebLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.sdk.WebView;
import com.miledex.sixteenhourhome.R;
import com.miledex.sixteenhourhome.listener.RefreshListener;

public class WebLayout implements IWebLayout {
    private SmartRefreshLayout mRefreshLayout;

    private WebView mWebView = null;

    private RefreshListener mRefreshListener;

    private Activity mActivity;

    public WebLayout(Activity activity) {
        this.mActivity = activity;
        mRefreshLayout = (SmartRefreshLayout) LayoutInflater.from(mActivity).inflate(R.layout.fragment_twk_web, null);
        mWebView = mRefreshLayout.findViewById(R.id.webView);
        mRefreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View content) {
                try{
                    // Overwrites the stored web view with the content view passed in, so later
                    // getWeb calls return that view; a failed cast only prints the error and keeps
                    // the previous one.
                    mWebView = (WebView) content;

                }catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: a web scroll of 0 returns true and the refresh may begin, while a
                // scroll of 80 returns false and the pull moves the page.
                if((mWebView.getWebScrollY() <= 0
                        //因为Y轴的方向向下为正坐标系，所以内容向下，Y轴方向减小
                )){
                    //显示刷新的view
                    return true;
                }else {
                    return false;
                }
            }

            @Override
            public boolean canLoadMore(View content) {
                return false;
            }
        });

        // Refreshes are only forwarded; without a listener nothing else reacts to them.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if(mRefreshListener!= null) {
                    mRefreshListener.refresh();
                }
            }

        });
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.mRefreshListener = refreshListener;
    }
    @NonNull
    @Override
    public SmartRefreshLayout getLayout() {
        return mRefreshLayout;
    }

    @Nullable
    @Override
    public WebView getWeb() {
        return mWebView;
    }

}
