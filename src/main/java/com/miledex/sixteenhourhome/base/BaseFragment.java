/*
 * Base class for the home tabs: onAttach keeps the host activity and the shared request manager,
 * then onCreateView inflates the subclass's layout id, binds its views with ButterKnife and calls
 * initView, setListener and initData in that order, so data loading can rely on bound views.
 * onDestroyView releases the bindings. Navigation and the login check behave as in BaseActivity
 * but go through the host activity.
 */
package com.miledex.sixteenhourhome.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miledex.sixteenhourhome.LoginActivity;
import com.miledex.sixteenhourhome.account.LoginAccount;
import com.miledex.sixteenhourhome.httpReq.OkHttpManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 首页各个Tab的父类：加载布局、绑定控件，依次调用initView、setListener、initData。
 */
public abstract class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();
    protected Activity mActivity;
    protected OkHttpManager mOkHttpManager;
    private Unbinder mUnbinder;

    protected abstract int setLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void setListener() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; mActivity is used later for intents and
        // for finishing the host.
        mActivity = (Activity) context;
        mOkHttpManager = OkHttpManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(setLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        initView();
        setListener();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The check skips unbinding when onCreateView never ran and no binding exists.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    protected void jumpToActivity(Class<?> cls, boolean finish) {
        jumpToActivity(cls, null, finish);
    }

    protected void jumpToActivity(Class<?> cls, Bundle bundle, boolean finish) {
        Intent intent = new Intent(mActivity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (finish) {
            // Closes the whole host activity, not only this fragment.
            mActivity.finish();
        }
    }

    /**
     * 已登录返回true，未登录时打开登录页
     */
    protected boolean isLogined() {
        String userId = LoginAccount.getInstance().getLoginUserID();
        if (userId != null && userId.length() > 0) {
            return true;
        }
        jumpToActivity(LoginActivity.class, false);
        // Same rule as BaseActivity: null or empty id means logged out and opens the login screen
        // on top.
        return false;
    }
}
