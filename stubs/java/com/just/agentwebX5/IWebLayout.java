// Stand-in for AgentWebX5 (com.just.agentwebX5), written from this app's calls: the custom layout that holds the X5 WebView.
package com.just.agentwebX5;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

public interface IWebLayout<T extends WebView, V extends ViewGroup> {

    /** The view that is added to the AgentWeb parent. */
    @NonNull
    V getLayout();

    /** The web view inside getLayout(). */
    @Nullable
    T getWeb();
}
