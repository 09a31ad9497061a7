package com.miledex.sixteenhourhome.fragment;

import android.view.KeyEvent;

import com.netease.scan.util.ToastUtil;
import com.tencent.smtt.sdk.WebView;
import com.miledex.sixteenhourhome.R;
import com.miledex.sixteenhourhome.base.BaseFragment;
import com.miledex.sixteenhourhome.system.MyApplication;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页: the home page is MainActivity's own web view in R.id.container; this fragment is an empty
 * transparent view over it and handles the back key for tab 0.
 */
public class FirstPageFragment1 extends BaseFragment {

    private long exitTime;

    @Override
    protected int setLayoutId() {
        return R.layout.first_page_fragment1;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check stops a second onStart from registering twice. Because the subscriber is
        // sticky, the last posted key event is delivered as soon as it registers.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregisters in onDestroy, not onStop, so events keep arriving while the fragment is
        // stopped but alive.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void clickBack(HashMap<String, Integer> backkey) {
        // Keys must be spelled "tabPositon" and "key", the same as the poster uses. Events missing
        // either key are ignored.
        if (!backkey.containsKey("tabPositon") || !backkey.containsKey("key")) return;
        // Only a back key for tab 0 is handled. Other tabs and keys pass through.
        if (backkey.get("tabPositon") != 0 || backkey.get("key") != KeyEvent.KEYCODE_BACK) return;
        // The home page's history is walked first; then two presses within 2000 ms leave the app.
        WebView webView = mActivity.findViewById(R.id.container).findViewById(R.id.webView);
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtil.showShortToast(getActivity(), "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            // This finishes every activity recorded in MyApplication.
            MyApplication.getInstance().onTerminate();
        }
    }
}
