/*
 * Application subclass that publishes itself as a static instance in onCreate, loads the stored
 * login info at startup, and keeps a list of activities registered through addActivity.
 * onTerminate finishes every registered activity that is not already finishing and clears the
 * list; the home tab calls it directly to leave the app.
 */
package com.miledex.sixteenhourhome.system;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.miledex.sixteenhourhome.account.LoginAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：启动时读取保存的登录信息，记录打开的页面以便退出。
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private final List<Activity> mActivities = new ArrayList<>();
    private boolean mLoginState;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the login info is read, so getInstance returns this object from here on.
        instance = this;
        LoginAccount.getInstance().getLoginInfo(this);
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void setLoginState(boolean loginState) {
        mLoginState = loginState;
    }

    /**
     * 退出程序：关闭记录的页面
     */
    @Override
    public void onTerminate() {
        for (Activity activity : mActivities) {
            // Skipping activities already finishing avoids finishing the same screen twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
        super.onTerminate();
    }
}
