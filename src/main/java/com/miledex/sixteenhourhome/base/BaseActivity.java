/*
 * Base class for the app's activities: onCreate takes the shared request manager and login account
 * singletons, then calls initImmersionBar, which does nothing unless a subclass overrides it.
 * Title bar views are looked up only when a subclass calls initTitleViews after its
 * setContentView, and that call also routes the back area to onClick, which finishes the screen.
 * The remaining helpers set the status bar style, open another screen, and gate actions behind a
 * login check.
 */
package com.miledex.sixteenhourhome.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.miledex.sixteenhourhome.LoginActivity;
import com.miledex.sixteenhourhome.R;
import com.miledex.sixteenhourhome.account.LoginAccount;
import com.miledex.sixteenhourhome.httpReq.OkHttpManager;

import java.util.HashMap;

/**
 * 所有页面的父类：请求管理、登录账号、状态栏和标题栏。
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected String TAG = getClass().getSimpleName();
    protected OkHttpManager manager;
    protected LoginAccount loginAccount;
    protected HashMap<String, String> map = new HashMap<>();

    protected RelativeLayout relativeLayout;
    protected FrameLayout layout_back;
    protected TextView description;
    protected TextView text_Title;
    protected TextView text_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = OkHttpManager.getInstance();
        loginAccount = LoginAccount.getInstance();
        initImmersionBar();
    }

    /**
     * 状态栏，子类可重写
     */
    protected void initImmersionBar() {
    }

    /**
     * 找到标题栏的控件，返回键默认关闭页面
     */
    protected void initTitleViews() {
        relativeLayout = findViewById(R.id.relativeLayout);
        layout_back = findViewById(R.id.layout_back);
        description = findViewById(R.id.description);
        text_Title = findViewById(R.id.text_Title);
        text_save = findViewById(R.id.text_save);
        // The layout must contain layout_back; otherwise findViewById returns null and this line
        // throws.
        layout_back.setOnClickListener(this);
    }

    /**
     * 白色状态栏，深色字体
     */
    protected void initNormalBar() {
        initNormalBarWithColor(R.color.white);
    }

    protected void initNormalBarWithColor(int color) {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(color).statusBarDarkFont(true, 0.2f).init();
    }

    /**
     * 沉浸式状态栏，给顶部的view留出状态栏的高度
     */
    protected void initStatusBarWithView(View view) {
        // Finds the platform's status bar height resource by name; when it is absent the id is 0
        // and the added padding is 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        // Replaces only the top padding and keeps the other three, so the view's content starts
        // below the status bar while its background extends behind it.
        view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
        ImmersionBar.with(this).statusBarColor(R.color.color_00000000).statusBarDarkFont(true, 0.2f).init();
    }

    protected void jumpToActivity(Class<?> cls, boolean finish) {
        jumpToActivity(cls, null, finish);
    }

    protected void jumpToActivity(Class<?> cls, Bundle bundle, boolean finish) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // finish runs after startActivity, so the current screen closes only once the next one has
        // been launched.
        if (finish) {
            finish();
        }
    }

    /**
     * 已登录返回true，未登录时打开登录页
     */
    protected boolean isLogined() {
        String userId = loginAccount.getLoginUserID();
        // Both null and empty user ids count as logged out; the login screen then opens on top
        // without closing this one, and the caller should stop what it was doing on false.
        if (userId != null && userId.length() > 0) {
            return true;
        }
        jumpToActivity(LoginActivity.class, false);
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            finish();
        }
    }
}
