// Stand-in for AgentWebX5 (com.just.agentwebX5), written from this app's calls: builds an X5 WebView into a parent and drives it.
package com.just.agentwebX5;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class AgentWebX5 {
    private final ViewGroup mParent;
    private final View mView;
    private final WebView mWebView;
    private final ProgressBar mProgressBar;

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    private AgentWebX5(AgentBuilder b) {
        mParent = b.mParent;
        IWebLayout<? extends WebView, ? extends ViewGroup> layout = b.mWebLayout;
        if (layout != null && layout.getWeb() != null) {
            mWebView = layout.getWeb();
            mView = layout.getLayout();
        } else {
            mWebView = new WebView(b.mActivity);
            mView = mWebView;
        }
        if (b.mIndicator) {
            mProgressBar = new ProgressBar(b.mActivity, null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setMax(100);
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar = null;
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        if (b.mWebViewClient != null) {
            mWebView.setWebViewClient(b.mWebViewClient);
        }
        final WebChromeClient middle = b.mMiddleWareChrome;
        // Only progress and title reach the middleware chrome here; in AgentWeb the middleware
        // sits in the chain for every WebChromeClient callback, such as file choosers and
        // JavaScript dialogs.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar != null) {
                    mProgressBar.setProgress(newProgress);
                    mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
                if (middle != null) {
                    middle.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (middle != null) {
                    middle.onReceivedTitle(view, title);
                }
            }
        });

        int barHeight = (int) (3 * b.mActivity.getResources().getDisplayMetrics().density);
        // In a LinearLayout the bar goes before the page; in other parents it is drawn over its top.
        if (mProgressBar != null && mParent instanceof LinearLayout) {
            mParent.addView(mProgressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        }
        mParent.addView(mView, b.mLayoutParams);
        if (mProgressBar != null && !(mParent instanceof LinearLayout)) {
            mParent.addView(mProgressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        }
    }

    public AgentWebX5 ready() {
        return this;
    }

    public AgentWebX5 go(String url) {
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        return this;
    }

    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public JsEntraceAccess getJsEntraceAccess() {
        return new JsEntraceAccess();
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public Loader getLoader() {
        return new Loader();
    }

    public class WebCreator {
        public WebView get() {
            return mWebView;
        }
    }

    public class JsEntraceAccess {
        public void quickCallJs(String method) {
            quickCallJs(method, null);
        }

        /** Accepts android.webkit and X5 callbacks alike (the X5 ValueCallback extends the android one). */
        public void quickCallJs(String method, final android.webkit.ValueCallback<String> callback) {
            ValueCallback<String> x5Callback = null;
            if (callback instanceof ValueCallback) {
                x5Callback = (ValueCallback<String>) callback;
            } else if (callback != null) {
                x5Callback = new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        callback.onReceiveValue(value);
                    }
                };
            }
            mWebView.evaluateJavascript("javascript:" + method + "()", x5Callback);
        }
    }

    public class JsInterfaceHolder {
        public void addJavaObject(String name, Object obj) {
            mWebView.addJavascriptInterface(obj, name);
        }
    }

    public class WebLifeCycle {
        public void onPause() {
            mWebView.onPause();
        }

        public void onResume() {
            mWebView.onResume();
        }

        public void onDestroy() {
            mParent.removeView(mView);
            if (mProgressBar != null) {
                mParent.removeView(mProgressBar);
            }
            mWebView.destroy();
        }
    }

    public class Loader {
        public void reload() {
            mWebView.reload();
        }

        public void loadUrl(String url) {
            mWebView.loadUrl(url);
        }
    }

    public static class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private boolean mIndicator;
        private WebViewClient mWebViewClient;
        private IWebLayout<? extends WebView, ? extends ViewGroup> mWebLayout;
        private MiddleWareWebChromeBase mMiddleWareChrome;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            mParent = parent;
            mLayoutParams = lp;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            mIndicator = true;
            return this;
        }

        /** Keeps the platform's own colour for the indicator bar. */
        public AgentBuilder defaultProgressBarColor() {
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            mWebViewClient = client;
            return this;
        }

        public AgentBuilder setWebLayout(IWebLayout<? extends WebView, ? extends ViewGroup> webLayout) {
            mWebLayout = webLayout;
            return this;
        }

        public AgentBuilder useMiddleWareWebChrome(MiddleWareWebChromeBase chrome) {
            mMiddleWareChrome = chrome;
            return this;
        }

        public AgentWebX5 createAgentWeb() {
            return new AgentWebX5(this);
        }
    }
}
