/*
 * Shows the store's shopping cart in an X5 web view inside a pull-to-refresh layout, checking the
 * login token before loading. initData and each pull-to-refresh call getUnReadMessageNumber, whose
 * response either loads the cart, syncs the web session through getSession, or opens
 * LoginActivity. The web view client records every started URL in mLastUrl, sends login-page links
 * to getSession and other links to WebDetailActivity, and broadcasts a local cart-count intent
 * when cart update, delete or add requests load. MessageReceiver answers that broadcast by
 * starting a refresh. EventBus maps bring login results and back-key presses, and those back-key
 * events also decide whether the receiver stays registered.
 */
package com.miledex.sixteenhourhome.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.just.agentwebX5.AgentWebX5;
import com.netease.scan.util.ToastUtil;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.miledex.sixteenhourhome.LoginActivity;
import com.miledex.sixteenhourhome.R;
import com.miledex.sixteenhourhome.WebDetailActivity;
import com.miledex.sixteenhourhome.account.LoginAccount;
import com.miledex.sixteenhourhome.base.BaseFragment;
import com.miledex.sixteenhourhome.httpReq.OkHttpManager;
import com.miledex.sixteenhourhome.listener.RefreshListener;
import com.miledex.sixteenhourhome.system.MyApplication;
import com.miledex.sixteenhourhome.view.CustomRefreshHeader;
import com.miledex.sixteenhourhome.view.WebLayout;

import java.util.HashMap;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class ShoppingFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.webContent)
    FrameLayout mWebContent;


    /**
     * Not bound by the view annotations: getWebLayout assigns it when initWeb first builds the web
     * view, so it is null before that, and MessageReceiver and onPageFinished depend on it.
     */
    SmartRefreshLayout mRefreshLayout;
    private AgentWebX5 mAgentWeb;
    /**
     * Overwritten on every page start, so getSession and the login event reload the page the user
     * last opened rather than this starting value.
     */
    private String mLastUrl = "https://wac.store.example/wap/cart/index.html";
    private WebLayout mWebLayout = null;

    private MessageReceiver mMessageReceiver;//注册广播
    public static final String REFRESH = "com.toearx.refreshwebView";

    @Override
    protected void initView() {

    }


    /**
     * A cart-count broadcast calls autoRefresh, which runs the refresh listener and so repeats the
     * token check and reloads the cart; the clear action reloads the current page instead. The
     * third registered action matches neither branch. The catch also absorbs a
     * NullPointerException if a broadcast arrives before the web view and refresh layout exist.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "onReceive: " + intent.getAction());
            try {
                if ("com.sixteenhour.cartCountNumber".equals(intent.getAction())) {
                    mRefreshLayout.autoRefresh();
                } else if ("com.sixteenhour.clearusershopcartnumber".equals(intent.getAction())) {
                    mAgentWeb.getLoader().reload();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void registerMessageReceiver() {
        // Removing the old receiver first means repeated calls from onPause and clickBack keep
        // only one registration, so each broadcast is handled once.
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
        filter.addAction("com.sixteenhour.cartCountNumber");
        filter.addAction("com.sixteenhour.clearusershopcartnumber");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, filter);
    }

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
            // Third-party cookies are enabled on the underlying web view at the start of every
            // page load.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mAgentWeb.getWebCreator().get(), true);
            Log.e(TAG, "onPageStarted: " + url);
            mLastUrl = url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, "shouldOverrideUrlLoading: " + url);
            // Only the cart page loads in place. Links ending in mobile.html are handled as a
            // login request. Any other link opens in WebDetailActivity with sharing on, and
            // returning true keeps this view on the cart.
            if (url.endsWith("/cart/index.html")) {
                return super.shouldOverrideUrlLoading(view, url);
            } else if (url.endsWith("mobile.html")) {
                // The web login page is not opened here; the session is synced from the token and
                // the page that was last started is reloaded, or the app's login screen is shown.
                getSession(mLastUrl);
                return true;
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("destionUrl", url);
                bundle.putBoolean("isShowShare", true);
                jumpToActivity(WebDetailActivity.class, bundle, false);
            }
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Log.e(TAG, "onLoadResource: " + url);

            // The third test has no leading slash, so any URL ending in cart/add.json matches. The
            // broadcast comes back to this fragment's MessageReceiver, which refreshes the cart.
            if (url.endsWith("/cart/update.json") || url.endsWith("/cart/delete.json") || url.endsWith("cart/add.json")) {
                Logger.e("发送广播");
                Intent intent = new Intent("com.sixteenhour.cartCountNumber");
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            }
        }

        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
            super.onPageFinished(view, url);
            // Checking the state first means only a pull-to-refresh is closed here; an ordinary
            // page load leaves the header alone.
            if (mRefreshLayout.getState() == RefreshState.Refreshing) {
                mRefreshLayout.finishRefresh();
            }
        }
    };


    //创建web视图
    private void initWeb(String url) {
        Logger.e("ShoppingFragment" + "\n" + url);
        // The url argument is used only after the web view exists; the first call builds the view
        // and opens the cart page. For example, getSession(mLastUrl) before any view exists still
        // shows the cart.
        if (mAgentWeb == null) {
            mAgentWeb = AgentWebX5.with(mActivity)
                    .setAgentWebParent(mWebContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .defaultProgressBarColor()
                    .setWebViewClient(mWebViewClient)
                    .setWebLayout(getWebLayout())
                    .createAgentWeb()
                    .ready()
                    .go("https://wac.store.example/wap/cart/index.html");
        } else {
            mAgentWeb.getLoader().loadUrl(url);
        }
    }


    /**
     * 自定义下拉刷新布局刷新
     */
    protected WebLayout getWebLayout() {
        // Runs once, when initWeb builds the web view. A pull gesture then repeats the token check
        // through getUnReadMessageNumber rather than reloading the page directly.
        mWebLayout = new WebLayout(mActivity);
        mRefreshLayout = mWebLayout.getLayout();
        mRefreshLayout.setRefreshHeader(new CustomRefreshHeader(mActivity));
        mRefreshLayout.setEnableRefresh(true);
        mWebLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void refresh() {
                getUnReadMessageNumber();
            }
        });

        return mWebLayout;
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    @Override
    protected void initData() {
        getUnReadMessageNumber();
    }

    private void getSession(String url) {
        // With no token there is no session to sync, so the user is sent to login with jumpType 3;
        // with one, a code other than 200 does the same.
        if (LoginAccount.getInstance().getToken() != null && LoginAccount.getInstance().getToken().length() > 0) {
            // The current time is added to the query, so each session request has a different URL.
            // A code of 200 loads the given url through initWeb.
            mOkHttpManager.asyncGetByteByUrl("https://wac.store.example/wap/home/login/rsession.json?token=" + LoginAccount.getInstance().getToken() + "&clientType=wap&time=" + System.currentTimeMillis(), new OkHttpManager.Fun2() {
                @Override
                public void onResponse(byte[] data) {
                    Log.e(TAG, "onResponse: https://wac.store.example/wap/home/login/rsession.json?clientType=wap&time=" + System.currentTimeMillis());

                    JSONObject jsonObject = JSON.parseObject(new String(data));
                    Logger.e("ShoppingFragment" + "\n" + jsonObject.toString());
                    int code = jsonObject.getInteger("code");
                    if (code == 200) {//session同步成功刷新当前fragment
                        initWeb(url);
                    } else {
                        ToastUtil.showToast(getActivity(), "登录信息已失效 请重新登录");
                        Bundle bundle = new Bundle();
                        bundle.putInt("jumpType", 3);
                        jumpToActivity(LoginActivity.class, bundle, false);
                    }
                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("jumpType", 3);
            jumpToActivity(LoginActivity.class, bundle, false);
        }
    }


    @Override
    public void onPause() {
        // The receiver is registered when the fragment pauses and is not removed on resume. It is
        // removed in onDestroy or when clickBack reports tab position 2.
        registerMessageReceiver();
        super.onPause();
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ");
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
            // The static flag is read here but not cleared, so the page reloads on every resume
            // while the flag stays set.
            if (WebDetailActivity.ISPAYPATH) {
                mAgentWeb.getLoader().reload();
            }
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_shop;
    }


    /**
     * Works as the token check. With no token the cart loads as-is. A code of 200 loads the cart,
     * 401 tries a session sync first, and any other code opens login without the jumpType extra. A
     * JSONException is only printed, so the page stays unchanged.
     */
    public void getUnReadMessageNumber() {
        if (!TextUtils.isEmpty(LoginAccount.getInstance().getToken())) {
            FormBody body = new FormBody.Builder()
                    .add("token", LoginAccount.getInstance().getToken().trim())
                    .add("clientType", "wap")
                    .build();
            mOkHttpManager.sendComplex("https://wac.store.example/wap/member/message/unread/count.json", body, new OkHttpManager.Fun4() {
                @Override
                public void onResponse(org.json.JSONObject jsonObject) {
                    Logger.e("getUnReadMessageNumber" + jsonObject.toString());
                    try {
                        if (jsonObject.getInt("code") == 200) {    //token有效
                            initWeb("https://wac.store.example/wap/cart/index.html");
                        } else if (jsonObject.getInt("code") == 401) {
                            getSession("https://wac.store.example/wap/cart/index.html");
                        } else {
                            jumpToActivity(LoginActivity.class, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            initWeb("https://wac.store.example/wap/cart/index.html");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }

        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        }

        // Clears every sticky event on the default bus, not only those for this fragment, before
        // unregistering what onStart registered.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment starts again, and EventBus rejects a second
        // registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * onEvent and clickBack both accept HashMap<String, Integer>, so every posted map reaches
     * both, and each one filters by key. A value of 3 reloads mLastUrl; 5 does nothing.
     */
    @Subscribe
    public void onEvent(HashMap<String, Integer> messageEvent) {
        Log.e(TAG, "onEvent: " + messageEvent.toString());
        if (messageEvent.containsKey("isLogined")) {
            if (messageEvent.get("isLogined") == 3) { //登录成功
                initWeb(mLastUrl);
            } else if (messageEvent.get("isLogined") == 5) {// 退出登录
            }
        }
    }

    /**
     * Time in milliseconds of the last back press that found no web history. Starting at zero, the
     * first such press always shows the toast.
     */
    private double exitTime;

    /**
     * Sticky delivery on the main thread means a map posted before this fragment registers is
     * still handled once it registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void clickBack(HashMap<String, Integer> backkey) {
        if (!backkey.containsKey("tabPositon")) return;
        // Position 2 drops the receiver and handles the back key. Any other position registers it
        // again.
        if (backkey.get("tabPositon") == 2) {
            if (mMessageReceiver != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
            }
            if (backkey.containsKey("key") && backkey.get("key") == KeyEvent.KEYCODE_BACK) {
                // Web history is used first. Only when back() finds nothing does the two-press
                // exit apply: presses 1500 ms apart terminate, while presses 2500 ms apart show
                // the toast again.
                if (mAgentWeb != null && !mAgentWeb.back()) {
                    if (System.currentTimeMillis() - exitTime > 2000) {
                        ToastUtil.showShortToast(getActivity(), "再按一次退出程序");
                        exitTime = System.currentTimeMillis();
                    } else {
                        MyApplication.getInstance().onTerminate();

                    }
                }
            }
        } else {
            registerMessageReceiver();
        }
    }

}
