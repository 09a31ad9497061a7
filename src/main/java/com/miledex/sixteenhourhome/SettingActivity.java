/*
 * Settings screen that opens other screens, clears cached files and logs the user out, with a
 * confirm pop-up in front of the last two. ButterKnife binds the views in onCreate, and
 * onViewClicked routes taps on the six bound items. Both pop-ups are stored in the shared
 * mCustomPopWindow field, so the title back arrow and the back key close an open pop-up before
 * they close the screen. Logout sends a GET request with the stored token. On a response code of
 * 200 it clears the login data, session string and web cookies, notifies other screens through
 * EventBus and a local broadcast, then finishes.
 */
package com.miledex.sixteenhourhome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.just.agentwebX5.AgentWebX5Config;
import com.netease.scan.util.ToastUtil;
import com.miledex.sixteenhourhome.base.BaseActivity;
import com.miledex.sixteenhourhome.constant.Constants;
import com.miledex.sixteenhourhome.dialog.LoadingDialog;
import com.miledex.sixteenhourhome.httpReq.OkHttpManager;
import com.miledex.sixteenhourhome.utlis.CustomPopWindow;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置
 */

public class SettingActivity extends BaseActivity {


    /**
     * ButterKnife.bind in onCreate fills these bound views, so they are null before that call.
     */
    @BindView(R.id.clearCache)
    TextView mClearCache;
    @BindView(R.id.aboutUs)
    TextView mAboutUs;
    @BindView(R.id.setReceiveAddress)
    TextView mSetReceiveAddress;
    @BindView(R.id.login_off)//退出登录按钮
            Button mLoginOff;
    /**
     * Holds whichever confirm pop-up was shown last, because the cache and logout dialogs both
     * reuse this field; it stays null until the first pop-up opens.
     */
    private CustomPopWindow mCustomPopWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must come before initView, which reads mLoginOff.
        ButterKnife.bind(this);
        // Must run before initView and initListener, which use the inherited text_Title and
        // layout_back.
        initTitleViews();
        initView();
        initListener();
    }

    private void initListener() {
        // Passing this sends back-arrow taps to the onClick override below.
        layout_back.setOnClickListener(this);
    }

    private void initView() {
        text_Title.setVisibility(View.VISIBLE);
        text_Title.setText("设置");
        initNormalBar();

        // The logout button shows only for a non-empty user ID; a null or "" ID hides it.
        if (loginAccount.getLoginUserID() != null && loginAccount.getLoginUserID().length() > 0) {
            mLoginOff.setVisibility(View.VISIBLE);
        } else {
            mLoginOff.setVisibility(View.GONE);
        }
    }

    /**
     * 删除方法 这里只会删除缓存的数据
     */
    public void clearAllCache(Context context) {
        try {
            // The internal cache is always cleared, and the external cache only when external
            // storage reports MEDIA_MOUNTED.
            deleteDir(context.getCacheDir());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                deleteDir(context.getExternalCacheDir());
            }
        } catch (Exception e) {
            // The exception is printed and swallowed, so the caller goes on to its success toast
            // either way.
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first: each child is removed before its parent, and the directory passed in is
     * itself deleted at the end. A plain file skips the loop and is deleted directly. The first
     * child that fails returns false at once, so the entries after it are left in place.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }


    @Override
    public void onClick(View v) {
        // A tap on the back arrow closes an open pop-up first; only a tap with no pop-up showing
        // finishes the screen.
        if (v.getId() == R.id.layout_back) {
            if (mCustomPopWindow != null && mCustomPopWindow.getPopupWindow().isShowing()) {
                mCustomPopWindow.dissmiss();
            } else {
                finish();
            }

        }
        // Runs for every view id, including after finish().
        super.onClick(v);
    }

    /**
     * One handler for all six bound items; changing a password, changing the nickname and setting
     * an address do nothing unless isLogined() returns true.
     */
    @OnClick({R.id.changePassword, R.id.clearCache, R.id.aboutUs, R.id.changeNickName, R.id.login_off, R.id.setReceiveAddress})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.changePassword:
                if (isLogined()) {
                    jumpToActivity(LoginCountSaftSettingActivity.class, false);
                }
                break;
            case R.id.clearCache:
                View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_no_title_two_button, null, false);
                TextView clearTitle = contentView.findViewById(R.id.title);
                TextView clearContent = contentView.findViewById(R.id.content);
                TextView clearCancel = contentView.findViewById(R.id.btn_del);
                TextView clearOk = contentView.findViewById(R.id.btn_ok);

                clearTitle.setText("确定清除缓存？");
                clearTitle.setGravity(Gravity.CENTER);
                // The cache dialog shows only a centred title; its content line is hidden.
                clearContent.setVisibility(View.GONE);
                // The field is set before the listeners are attached; they read it when tapped, so
                // they dismiss this pop-up.
                mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                        .setView(contentView)
                        .enableBackgroundDark(true)
                        .setBgDarkAlpha(0.7f)
                        .create()
                        .showAtCenter();
                clearOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomPopWindow.dissmiss();
                        // Clearing runs synchronously within this tap, between showing and
                        // cancelling the loading dialog.
                        LoadingDialog.createLoadingDialog(SettingActivity.this, "清除中……");
                        clearAllCache(SettingActivity.this);
                        LoadingDialog.cancelDialog();
                        ToastUtil.showToast(SettingActivity.this, "清除成功");
                    }
                });
                clearCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomPopWindow.dissmiss();
                    }
                });
                break;
            case R.id.aboutUs:
                jumpToActivity(AboutActivity.class, false);
                break;
            case R.id.changeNickName:
                if (isLogined()) {
                    jumpToActivity(ChangeNickNameActivity.class, false);
                }
                break;
            case R.id.login_off:
                View logoutView = LayoutInflater.from(this).inflate(R.layout.dialog_no_title_two_button, null, false);

                TextView title = logoutView.findViewById(R.id.title);
                TextView del = logoutView.findViewById(R.id.btn_del);
                TextView ok = logoutView.findViewById(R.id.btn_ok);
                TextView content = logoutView.findViewById(R.id.content);
                // Same two-button layout as the cache dialog, but here the content line explains
                // the result of logging out.
                content.setText("退出登录后将不能及时获取到最新优惠消息");
                title.setText("退出登录？");
                mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                        .setView(logoutView)
                        .enableBackgroundDark(true)
                        .setBgDarkAlpha(0.7f)
                        .create()
                        .showAtCenter();
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomPopWindow.dissmiss();
                        // This loading dialog cannot be cancelled by the user; toLogOut's response
                        // handler closes it on both success and failure.
                        LoadingDialog.createUnCancleLoadingDialog(SettingActivity.this, "退出中....");
                        toLogOut();
                    }
                });
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomPopWindow.dissmiss();
                    }
                });

                break;
            case R.id.setReceiveAddress:
                if (isLogined()) {
                    Bundle bundle = new Bundle();
                    // The address-list web page URL is passed under the key "destionUrl".
                    bundle.putString("destionUrl", "https://shop.example/wap/member/address/list.html");
                    jumpToActivity(WebDetailActivity.class, bundle, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 退出登录
     */
    private void toLogOut() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", loginAccount.getToken());
        params.put("clientType", "wap");
        // The token and clientType=wap go as query parameters of a GET request.
        String url="https://shop.example/wap/home/login/logout.json?token="+loginAccount.getToken()+"&clientType=wap";
        manager.asyncGetByteByUrl(url, new OkHttpManager.Fun2() {
            @Override
            public void onResponse(byte[] bytes) {
                // The response bytes are decoded with the platform default charset; logout counts
                // as successful only when the "code" field equals 200.
                JSONObject result = JSON.parseObject(new String(bytes));
                Log.e(TAG, "onResponse: "+result.toString() );
                if (result.getInteger("code") == 200) {
                    ToastUtil.showToast(SettingActivity.this, "退出成功");
                    // Clears the stored login, the session string and both kinds of web cookies,
                    // so web pages opened later carry no session.
                    loginAccount.clearLoginInfo();
                    Constants.USER_SESSON = "";
                    AgentWebX5Config.removeAllCookies();
                    AgentWebX5Config.removeSessionCookies();
                    //退出成功
                    Map<String, Object> map = new HashMap<>();
                    // Tells EventBus subscribers about the logout through a map holding isLogined
                    // = 5.
                    map.put("isLogined", 5);
                    EventBus.getDefault().post(map);

                    // This in-app broadcast action asks receivers to reset the shopping-cart
                    // count.
                    Intent intent = new Intent("com.sixteenhour.clearusershopcartnumber");//清空购物车数量
                    LocalBroadcastManager.getInstance(SettingActivity.this).sendBroadcast(intent);
                    // The loading dialog is cancelled on both branches, but the screen finishes
                    // only on success.
                    LoadingDialog.cancelDialog();
                    finish();
                } else {
                    //退出失败
                    LoadingDialog.cancelDialog();
                    ToastUtil.showToast(SettingActivity.this, "退出失败  请重试!");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key works like the title arrow: it closes an open pop-up first.
        if (mCustomPopWindow != null && mCustomPopWindow.getPopupWindow().isShowing()) {
            mCustomPopWindow.dissmiss();
        } else {
            super.onBackPressed();
        }
    }
}
