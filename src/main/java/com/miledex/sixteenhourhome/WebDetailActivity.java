/*
 * Hosts a single web page of the mall site inside an embedded X5 browser and adds native handling
 * around it. The start URL comes from the launching intent, and the page's JavaScript gets an
 * "android" bridge object. A WebViewClient watches navigation: it flags payment pages, sends
 * cart-change broadcasts, swaps the toolbar title, shows the share button, and sends certain links
 * to native screens or to a server session check. After a successful login elsewhere, an EventBus
 * event reloads the last page. Back handling, lifecycle calls and share results are all passed on
 * to the embedded browser or the share SDK.
 */
package com.miledex.sixteenhourhome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.just.agentwebX5.AgentWebX5;
import com.just.agentwebX5.MiddleWareWebChromeBase;
import com.netease.scan.util.ToastUtil;
import com.scwang.smartrefresh.header.PhoenixHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.miledex.sixteenhourhome.base.BaseActivity;
import com.miledex.sixteenhourhome.client.AndroidInterface;
import com.miledex.sixteenhourhome.dialog.LoadingDialog;
import com.miledex.sixteenhourhome.httpReq.OkHttpManager;
import com.miledex.sixteenhourhome.listener.RefreshListener;
import com.miledex.sixteenhourhome.view.WebLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebDetailActivity extends BaseActivity {

	/**
	 * Intent extra key holding the URL to open; getUrl reads it, and the cart redirect reuses it
	 * to launch a new instance.
	 */
	public static final String URL = "destionUrl";
	public static final String ISNEEDLOGIN = "isNeedLogin";

	/**
	 * Static, so every instance and other classes see one value; onPageStarted rewrites it on each
	 * page start.
	 */
	public static boolean ISPAYPATH = false;

	@BindView(R.id.back)
	ImageView mBack;
	@BindView(R.id.toolbar_title)
	TextView mToolbarTitle;

	@BindView(R.id.share)
	ImageView mShare;
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.container)
	LinearLayout mContainer;

	private MiddleWareWebChromeBase mMiddleWareWebChrome;
	private AgentWebX5 mAgentWeb;
	private Activity mActivity;
	/**
	 * Starts empty so that onEvent skips reloading until at least one page has started.
	 */
	private String mLastUrl = "";

	/**
	 * Assigned only inside getWebLayout while initWeb builds the browser; onCreate reads it right
	 * after, so initSession must run first.
	 */
	private WebLayout mWebLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_detail);
		ButterKnife.bind(this);
		mActivity = this;
		initViews();

		// Must precede the refresh setup below, because mWebLayout is created here.
		initSession();

		mRefreshLayout = mWebLayout.getLayout();
		mRefreshLayout.setRefreshHeader(new PhoenixHeader(this));
		// Pull-to-refresh is switched off, but the listener still reloads the current page if a
		// refresh is triggered another way.
		mRefreshLayout.setEnableRefresh(false);
		mWebLayout.setRefreshListener(new RefreshListener() {
			@Override
			public void refresh() {
				mAgentWeb.getWebCreator().get().reload();
			}
		});

	}

	private void initSession() {
		initWeb(getUrl());
	}

	protected WebLayout getWebLayout() {
		mWebLayout = new WebLayout(this);
		return mWebLayout;
	}

	private SmartRefreshLayout mRefreshLayout;

	/**
	 * The first call builds the AgentWebX5 instance and opens the URL; later calls only load the
	 * URL into the existing WebView, so settings stay as first built.
	 */
	private void initWeb(String url) {
		if (this.mAgentWeb == null) {
			this.mAgentWeb = AgentWebX5.with(mActivity)
					.setAgentWebParent(mContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
					.useDefaultIndicator()
					.defaultProgressBarColor()
					.setWebViewClient(mWebViewClient)
					.setWebLayout(getWebLayout())
					.useMiddleWareWebChrome(getMiddlewareWebChrome())
					.createAgentWeb()
					.ready()
					.go(url);
		} else {
			mAgentWeb.getWebCreator().get().loadUrl(url);
		}
		// The bridge is re-registered under the name "android" on every call, including reloads
		// after login.
		if (this.mAgentWeb != null) {
			this.mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(mAgentWeb, mActivity));
		}
	}

	/**
	 * Checks the stored token with the server before going back to url. A 200 code reloads url;
	 * any other code clears the login and opens LoginActivity with jumpType 2. With no token, it
	 * steps back in the web history (or finishes if there is none), then opens the login screen.
	 */
	private void getSession(String url) {
		if (loginAccount.getToken() != null && loginAccount.getToken().length() > 0) {
			manager.asyncGetByteByUrl("https://wac.mall.example/wap/home/login/rsession.json?token="
					+ loginAccount.getToken() + "&clientType=wap&time=" + System.currentTimeMillis(), new OkHttpManager.Fun2() {
				@Override
				public void onResponse(byte[] response) {
					Log.e(TAG, "onResponse: https://wac.mall.example/wap/home/login/rsession.json?clientType=wap&time=" + System.currentTimeMillis());
					JSONObject jsonObject = JSON.parseObject(new String(response));
					Log.e("getSession", "onResponse: " + jsonObject);
					if (jsonObject.getInteger("code") == 200) {//有效凭证
						initWeb(url);
					} else { //凭证已过期
						ToastUtil.showToast(WebDetailActivity.this, "账户信息过期,请重新登录");
						loginAccount.clearLoginInfo();
						Bundle b = new Bundle();
						b.putInt("jumpType", 2);
						jumpToActivity(LoginActivity.class, b, false);
					}
				}
			});
		} else {
			// back() returns false when there is no history to go back to.
			if (!mAgentWeb.back()) {
				finish();
			}
			Bundle bundle = new Bundle();
			bundle.putInt("jumpType", 2);
			jumpToActivity(LoginActivity.class, bundle, false);
		}
	}

	private void initViews() {
		initStatusBarWithView(mToolbar);
	}

	public String getUrl() {
		return getIntent().getStringExtra(URL);
	}

	protected MiddleWareWebChromeBase getMiddlewareWebChrome() {
		return mMiddleWareWebChrome;
	}

	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Recorded first so getSession and onEvent can return to the page that was last
			// started.
			mLastUrl = url;
			Log.e(TAG, "onPageStarted: " + url);

			// Hidden on every start; onPageFinished shows it again only for detail pages.
			mShare.setVisibility(View.GONE);
			// Payment cashier pages and the order list set the flag. The bare site root also sets
			// it and closes this screen, but only an exact match does: the root with a query
			// string falls to the else branch.
			if (url.contains("mclient.alipay.com/cashier")
					|| url.contains("https://wac.mall.example/wap/member/orders/list.html?charset=UTF-8")
					|| url.contains("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
				ISPAYPATH = true;
			} else if (url.equals("https://wac.mall.example/wap/")) {
				ISPAYPATH = true;
				finish();
			} else {
				ISPAYPATH = false;
			}

			// Repeats the cart redirect from shouldOverrideUrlLoading for loads that reach this
			// callback without passing through that method.
			if (url.contains("/cart/list.html")) {
				Bundle bundle = new Bundle();
				bundle.putString(URL, "https://wac.mall.example/wap/cart/index.html");
				jumpToActivity(WebDetailActivity.class, bundle, false);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e(TAG, "shouldOverrideUrlLoading: " + url);
			if (url.endsWith("mobile.html")) {
				getSession(mLastUrl);
				return true;
			} else if (url.endsWith("pay_pwd_update.html")) {
				jumpToActivity(PayPasswordSettingActivity.class, false);
				return true;
			} else if (url.contains("/cart/list.html")) {
				Bundle bundle = new Bundle();
				bundle.putString(URL, "https://wac.mall.example/wap/cart/index.html");
				jumpToActivity(WebDetailActivity.class, bundle, false);
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			Log.e(TAG, "onLoadResource: " + url);
			// Cart add, update and delete requests send a local broadcast, so receivers registered
			// for that action can refresh the cart count.
			if (url.endsWith("cart/add.json")
					|| url.endsWith("cart/update.json")
					|| url.endsWith("/cart/delete.json")) {
				Intent intent = new Intent("com.sixteenhour.cartCountNumber");
				LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);

			}
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Ends a refresh spinner started by the refresh listener's reload.
			if (mRefreshLayout.getState() == RefreshState.Refreshing) {
				mRefreshLayout.finishRefresh();
			}
			Log.e(TAG, "onPageFinished: " + url);
			// Title example: "Shoes - <site name>" becomes "Shoes". If the site name appears but
			// there is no "-", indexOf gives -1 and substring throws. The catch keeps the full
			// trimmed title, and finally still sets it.
			String titleTxt = view.getTitle().trim();
			try {
				if (view.getTitle().contains("小6优选商城系统")) {
					titleTxt = view.getTitle().substring(0, view.getTitle().indexOf("-")).trim();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mToolbarTitle.setText(titleTxt);
			}

			// Share is offered only on goods detail and feature detail pages.
			if (url.contains("goods/detail") || url.contains("feature/detail.htm")) {
				mShare.setVisibility(View.VISIBLE);
			} else {
				mShare.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
			Log.e(TAG, "onReceivedSslError: " + error.toString());
			// Cancelling the handler stops loading any page whose certificate check failed.
			handler.cancel();
		}

		@SuppressLint("NewApi")
		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

			Log.e(TAG, "onReceivedHttpError: " + request.getUrl());
			super.onReceivedHttpError(view, request, errorResponse);
		}
	};

	@OnClick({R.id.back, R.id.share})
	public void onViewClicked(View view) {
		// Back steps through the web history first; the screen closes only when there is no
		// history or the browser was never built.
		switch (view.getId()) {
			case R.id.back:
				if (mAgentWeb != null) {
					if (mAgentWeb.back()) {
					} else {
						finish();
					}
				} else {
					finish();
				}
				break;
			case R.id.share:
				// Below KITKAT the share tap does nothing.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					// Calls the page's shareForApp function and expects JSON with link, pic,
					// summary and title. Each missing field falls back: link to the intent URL,
					// title to the app name, pic to the logo, summary to the about text.
					mAgentWeb.getJsEntraceAccess().quickCallJs("shareForApp", new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
							String summary = null;
							String pic = null;
							String title = null;
							String link = null;
							try {
								JSONObject jsonObject = JSON.parseObject(value);
								link = jsonObject.getString("link");
								pic = jsonObject.getString("pic");
								summary = jsonObject.getString("summary");
								title = jsonObject.getString("title");

								UMWeb web = new UMWeb(link == null ? getUrl() : link);
								web.setTitle(title == null ? getResources().getString(R.string.app_name) : title);
								web.setThumb(pic == null ? new UMImage(WebDetailActivity.this, R.mipmap.logo) : new UMImage(WebDetailActivity.this, pic));
								web.setDescription(summary == null ? getResources().getString(R.string.about) : summary);
								new ShareAction(WebDetailActivity.this).withMedia(web)
										.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
										.setCallback(UM_SHARE_LISTENER)
										.open();
							} catch (Exception e) {
								e.printStackTrace();
								UMWeb web = new UMWeb(link == null ? getUrl() : link);
								web.setTitle(getResources().getString(R.string.app_name));
								web.setThumb(pic == null ? new UMImage(WebDetailActivity.this, R.mipmap.logo) : new UMImage(WebDetailActivity.this, pic));
								web.setDescription(summary == null ? getResources().getString(R.string.about) : summary);
								new ShareAction(WebDetailActivity.this).withMedia(web)
										.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
										.setCallback(UM_SHARE_LISTENER)
										.open();
							}
						}
					});

				}
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passed on so the share SDK can finish flows that returned through another activity.
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this)
				.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.mAgentWeb != null) {
			this.mAgentWeb.getWebLifeCycle().onDestroy();
		}

		// Clears every sticky event on the default bus, not just this screen's, then drops the
		// registration made in onStart.
		EventBus.getDefault().removeAllStickyEvents();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.mAgentWeb != null) {
			this.mAgentWeb.getWebLifeCycle().onPause();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart can run again after onStop without onDestroy in between, so registering a second
		// time is avoided.
		if (EventBus.getDefault().isRegistered(this)) {
			return;
		}
		EventBus.getDefault().register(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.mAgentWeb != null) {
			this.mAgentWeb.getWebLifeCycle().onResume();
		}
	}

	/**
	 * Login results arrive as a map. Values 2 and 6 under "isLogined" reload the last started page
	 * through initWeb. Other values, or an empty mLastUrl, are ignored.
	 */
	@Subscribe
	public void onEvent(HashMap<String, Integer> map) {
		Log.e(TAG, "onEvent: " + map.toString());
		if (map.containsKey("isLogined")) {
			if (map.get("isLogined") == 2 && !TextUtils.isEmpty(mLastUrl)) {
				initWeb(mLastUrl);
			} else if (map.get("isLogined") == 6 && !TextUtils.isEmpty(mLastUrl)) {
				initWeb(mLastUrl);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mAgentWeb != null) {
			if (mAgentWeb.handleKeyEvent(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows a loading dialog when sharing starts and closes it after 600 ms, or sooner on result,
	 * error or cancel.
	 */
	public final UMShareListener UM_SHARE_LISTENER = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
			LoadingDialog.createLoadingDialog(WebDetailActivity.this, "加载中...");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					LoadingDialog.cancelDialog();
				}
			}, 600);
		}

		@Override
		public void onResult(SHARE_MEDIA share_media) {
			LoadingDialog.cancelDialog();
		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			LoadingDialog.cancelDialog();
			Log.e(TAG, "onError: " + throwable.getMessage());
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {
			LoadingDialog.cancelDialog();
		}
	};

}
