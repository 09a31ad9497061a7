/*
 * Runs a phone-and-password login screen that can switch into a registration mode with an SMS
 * code, and then moves a guest cart into the signed-in account. An embedded AgentWeb view loads
 * the shop's cart page, and every finished page load reads the locally stored cart into
 * cartJsonString through a JavaScript call. Login posts the form, merges the returned member and
 * data maps into the login account, then requests a web session with the account token. On success
 * it broadcasts a cart-count refresh, uploads the saved cart, posts the jump type on EventBus and
 * closes. Registration first checks whether the phone is taken, then requests a code guarded by a
 * countdown, and after sign-up logs in through the same path.
 */
package com.miledex.sixteenhourhome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.just.agentwebX5.AgentWebX5;
import com.netease.scan.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.miledex.sixteenhourhome.account.LoginAccount;
import com.miledex.sixteenhourhome.base.BaseActivity;
import com.miledex.sixteenhourhome.dialog.LoadingDialog;
import com.miledex.sixteenhourhome.httpReq.OkHttpManager;
import com.miledex.sixteenhourhome.utlis.ToastUtils;
import com.miledex.sixteenhourhome.view.WebLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.editPhone)
    EditText mEditPhone;
    @BindView(R.id.getCode)
    TextView mGetCode;
    @BindView(R.id.editCode)
    EditText mEditCode;
    @BindView(R.id.layout_code)
    RelativeLayout mLayoutCode;
    @BindView(R.id.editPassword)
    EditText mEditPassword;
    @BindView(R.id.textForget)
    TextView mTextForget;
    @BindView(R.id.layout_forget)
    RelativeLayout mLayoutForget;
    @BindView(R.id.imageShare)
    ImageView mImageShare;
    @BindView(R.id.imageCollect)
    ImageView mImageCollect;
    @BindView(R.id.layout_back)
    FrameLayout mLayoutBack;
    @BindView(R.id.text_save)
    TextView mTextSave;
    @BindView(R.id.description)
    TextView mDescription;
    @BindView(R.id.text_Title)
    TextView mTextTitle;
    @BindView(R.id.imageTitle)
    ImageView mImageTitle;
    @BindView(R.id.relativeLayout)
    RelativeLayout mRelativeLayout;
    @BindView(R.id.btnLogin)
    Button mBtnLogin;
    @BindView(R.id.phoneLogin)
    TextView mPhoneLogin;
    @BindView(R.id.txt_login)
    TextView mTxtLogin;
    @BindView(R.id.txt_register)
    TextView mTxtRegister;
    /**
     * Agreement link: shown only in register mode; tapping it opens the agreement page in
     * WebDetailActivity.
     */
    @BindView(R.id.rigestagrement)
    TextView mRigestagrement;
    @BindView(R.id.editNickName)
    EditText mEditNickName;
    /**
     * Nickname row: hidden by both mode switches, yet goRegiest still sends whatever text this
     * field holds.
     */
    @BindView(R.id.layout_nickname)
    LinearLayout mLayoutNickname;

    /**
     * Countdown that locks the code button, built in onCreate as 120000 ms with 1000 ms ticks, so
     * about 120 label updates. Started only after a code request succeeds and cancelled in
     * onDestroy.
     */
    private RegisterCounter counter;
    /**
     * Filled from the trimmed inputs when the main button is pressed and used only for validation;
     * the request methods read the edit texts again.
     */
    private String phoneNum, password;
    private int mode = 1;  // 1表示登录  2表示注册

    /**
     * Read from the jumpType intent extra, defaulting to 0, and forwarded to PhoneLoginActivity.
     * gotoRession changes 0 to 1 before posting it on EventBus.
     */
    private int mJumpType; // 判断跳转页面的类型

    /**
     * Overwritten with the raw string the page returns from NcApp.getLocalCart. Parsed as a JSON
     * array when the cart is uploaded after login.
     */
    private String cartJsonString = "";//购物车数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come before initView and initWeb, because both use bound views such as
        // mContainer.
        ButterKnife.bind(this);
        initView();
        //获取验证码的倒计时
        counter = new RegisterCounter(120000, 1000);
        initWeb();
    }

    private SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.container)
    FrameLayout mContainer;
    private AgentWebX5 mAgentWeb;
    private WebLayout mWebLayout = null; //自定义的布局

    /**
     * 自定义布局
     */
    protected WebLayout getWebLayout() {
        // Builds a new WebLayout on every call and keeps it in mWebLayout; initWeb calls this once
        // while building the AgentWeb.
        mWebLayout = new WebLayout(this);
        return mWebLayout;
    }

    /**
     * Client attached to the AgentWeb; each finished page calls getCartJson, so the cart string
     * follows the latest loaded page.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // Third-party cookies are enabled on the AgentWeb's own WebView at every page start,
            // not once at creation.
            super.onPageStarted(webView, url, bitmap);
            //获得cookie管理器
            CookieManager cookieManager = CookieManager.getInstance();
            //允许第三方cookies
            cookieManager.setAcceptThirdPartyCookies(mAgentWeb.getWebCreator().get(), true);

            Log.e(TAG, "onPageStarted: " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e(TAG, "onPageFinished: " + url);
            // Waits until the page has finished loading before calling into its script for the
            // local cart.
            getCartJson();
        }
    };

    private void initWeb() {
        Log.e(TAG, "initWeb: ");
        // Only onCreate calls this, while mAgentWeb is still null, so the builder branch is the
        // one taken there. The AgentWeb fills mContainer and opens the cart page.
        if (mAgentWeb == null) {
            this.mAgentWeb = AgentWebX5.with(this)
                    .setAgentWebParent(mContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .defaultProgressBarColor()
                    .setWebViewClient(mWebViewClient)
                    .setWebLayout(getWebLayout())
                    .createAgentWeb()
                    .ready()
                    .go("https://wac.shop.example/wap/cart/index.html");
        } else {
            // Reloads the existing WebView instead of building a second AgentWeb.
            mAgentWeb.getWebCreator().get().reload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The lifecycle forwarding is guarded because mAgentWeb is set only by initWeb.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
    }

    private void initView() {
        initTitleViews();
        // layout_back, text_Title and description are inherited fields, separate from the bound
        // mLayoutBack, mTextTitle and mDescription.
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        text_Title.setVisibility(View.VISIBLE);
        description.setVisibility(View.VISIBLE);
        text_Title.setText("登录");
        description.setText("返回");
        initNormalBar();

        //设置注册协议部分颜色
        String strAgree = "SHOPAPP用户的注册协议、用户隐私政策";
        SpannableString spanAgree = new SpannableString(strAgree);
        // The colour span runs from 0 to the full length, so the whole phrase is coloured. append
        // keeps any text the view already has from the layout.
        spanAgree.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_color)), 0, spanAgree.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mRigestagrement.append(spanAgree);


        mJumpType = getIntent().getIntExtra("jumpType", 0);
    }

    /**
     * 获取购物车本地数据
     */
    private void getCartJson() {
        // The callback is asynchronous, so cartJsonString keeps its old value until the page
        // answers.
        mAgentWeb.getJsEntraceAccess().quickCallJs("NcApp.getLocalCart", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.e(TAG, "onReceiveValue: " + value);
                cartJsonString = value;
            }
        });
    }


    /**
     * One handler serves all seven clickable views. The main button's meaning depends on mode,
     * which the two tab texts switch.
     */
    @OnClick({R.id.txt_login, R.id.txt_register, R.id.btnLogin, R.id.rigestagrement, R.id.getCode, R.id.textForget, R.id.phoneLogin})
    public void onViewClicked(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.btnLogin:
                phoneNum = mEditPhone.getText().toString().trim();   //获取到用户名
                password = mEditPassword.getText().toString().trim();//获取到密码
                if (mode == 1) {    //登录

                    // The phone must be non-empty and exactly 11 characters after trimming. For
                    // example, "138 0000 0000" keeps its inner spaces, is 13 characters long and
                    // is rejected.
                    if (phoneNum.equals("")) {
                        ToastUtils.showToast(LoginActivity.this, "请输入手机号码");
                    } else if (11 != phoneNum.length()) {
                        ToastUtils.showToast(LoginActivity.this, "请输入正确的手机号码");
                    } else if (password.equals("")) {
                        ToastUtils.showToast(LoginActivity.this, "请输入密码");
                    } else {
                        LoadingDialog.createLoadingDialog(LoginActivity.this, "登录...");
                        goLogin();
                    }
                } else if (mode == 2) {    //注册
                    if (phoneNum.equals("")) {
                        ToastUtils.showToast(LoginActivity.this, "请输入手机号码");
                    } else if (11 != phoneNum.length()) {
                        ToastUtils.showToast(LoginActivity.this, "请输入正确的手机号码");
                    } else if (password.equals("")) {
                        ToastUtils.showToast(LoginActivity.this, "请输入密码");
                    } else if (mEditCode.getText().toString().length() <= 0) {
                        ToastUtil.showToast(LoginActivity.this, "请输入验证码");
                    } else {
                        LoadingDialog.createLoadingDialog(LoginActivity.this, "加载中...");
                        goRegiest();
                    }
                }
                break;
            // Passes the current jump type on, so the phone-code login screen can post the same
            // value.
            case R.id.phoneLogin:
                bundle = new Bundle();
                bundle.putInt("jumpType", mJumpType);
                jumpToActivity(PhoneLoginActivity.class, bundle, true);
                break;
            case R.id.rigestagrement:
                bundle = new Bundle();
                bundle.putString("destionUrl", "https://wac.shop.example/api/views/registration_agreement.html");
                jumpToActivity(WebDetailActivity.class, bundle, false);
                break;
            case R.id.txt_login:
                // Switches to login: clears the password, hides the code row and agreement link,
                // shows the forgot-password row and relabels the button and title.
                mode = 1;
                mEditPhone.setFocusable(true);
                mEditPassword.setText("");
                mLayoutCode.setVisibility(View.GONE);
                mLayoutForget.setVisibility(View.VISIBLE);
                mRigestagrement.setVisibility(View.GONE);
                mLayoutNickname.setVisibility(View.GONE);
                mBtnLogin.setText("登录");
                text_Title.setText("登录");
                mTxtLogin.setTextColor(getResources().getColor(R.color.black));
                mTxtRegister.setTextColor(getResources().getColor(R.color.background_gray));
                break;
            case R.id.txt_register:
                // Switches to register: clears the password and code, shows the code row and
                // agreement link, and hides the forgot-password row.
                mode = 2;
                mEditPassword.setText("");
                mEditCode.setText("");
                text_Title.setText("注册");
                mLayoutCode.setVisibility(View.VISIBLE);
                mLayoutForget.setVisibility(View.GONE);
                mRigestagrement.setVisibility(View.VISIBLE);
                mLayoutNickname.setVisibility(View.GONE);
                mTxtRegister.setTextColor(getResources().getColor(R.color.black));
                mTxtLogin.setTextColor(getResources().getColor(R.color.background_gray));
                mBtnLogin.setText("确定");
                break;
            case R.id.getCode:
                // Uses the same 11-character rule as the main button before asking whether the
                // phone is already registered.
                if (mEditPhone.getText().toString().trim().length() != 11) {
                    ToastUtils.showToast(LoginActivity.this, "请输入正确的电话号码");
                } else {
                    checkIsRegiest();
                }
                break;
            case R.id.textForget:
                jumpToActivity(FindPasswordActivity.class, false);
                break;
        }
    }

    /**
     * 用户登录
     */
    private void goLogin() {
        // Refreshes the cart string before sending the form, so the upload after the session step
        // can see a newer cart if the page answers first.
        getCartJson();
        HashMap<String, String> account = new HashMap<>();
        account.put("phone", mEditPhone.getText().toString().trim());
        account.put("password", mEditPassword.getText().toString().trim());
        account.put("timestamp", "");
        // The dialog opened by the caller is dismissed on every branch: success, server rejection,
        // or any exception while parsing.
        manager.sendComplexForm("https://wac.shop.example/api/home/sign/in", account, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    Log.e(TAG, "goLogin: isOk=" + jsonObject.optBoolean("isOk"));
                    String msg = jsonObject.getString("msg");
                    if (jsonObject.getBoolean("isOk")) {
                        LoadingDialog.cancelDialog();
                        String memberJson = jsonObject.optJSONObject("data").optString("Member");
                        String dataJson = jsonObject.optJSONObject("data").optString("data");
                        // Member fields are copied first and data fields are put over them. So if
                        // Member has token "a" and data has token "b", the stored map holds "b".
                        Map<String, Object> loginMap = (Map<String, Object>) JSON.parse(memberJson);
                        Map<String, Object> map = (Map<String, Object>) JSON.parse(dataJson);
                        loginMap.putAll(map);
                        // The session step runs only when the merged map has at least one entry;
                        // an empty or unreadable login payload is reported as a failed login.
                        if (loginMap.size() > 0) {
                            loginAccount.setLoginInfo(loginMap);
                            gotoRession();
                        } else {
                            ToastUtils.showToast(LoginActivity.this, "登录失败 请重试");
                        }
                    } else {
                        LoadingDialog.cancelDialog();
                        ToastUtils.showToast(LoginActivity.this, msg);
                    }
                } catch (Exception e) {
                    LoadingDialog.cancelDialog();
                    ToastUtils.showToast(LoginActivity.this, "登录失败 请重试");
                }
            }
        });
    }

    /**
     * 用token获取网页端登录会话
     */
    private void gotoRession() {
        // The token is read from LoginAccount.getInstance() after setLoginInfo has stored the
        // login map; an empty token stops here with a toast.
        if (!TextUtils.isEmpty(LoginAccount.getInstance().getToken())) {
            // The current time in milliseconds goes into the time query parameter, so each session
            // URL differs.
            long startTime = System.currentTimeMillis();
            String jumpUrl = "https://wac.shop.example/wap/home/login/rsession.json" + "?token=" + LoginAccount.getInstance().getToken() + "&clientType=wap" + "&time=" + startTime;
            manager.asyncGetByteByUrl(jumpUrl, new OkHttpManager.Fun2() {
                @Override
                public void onResponse(byte[] info) {
                    // The dialog is closed on any response, before the code is checked.
                    LoadingDialog.cancelDialog();
                    String jsonStr = new String(info);
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonStr);
                    Log.e(TAG, "gotoRession: " + jsonObject.toString());
                    //查询成功
                    if (jsonObject.getInteger("code") == 200) {
                        //登录成功后，发送广播刷新购物车数量
                        Intent intent = new Intent("com.sixteenhour.cartCountNumber");
                        LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(intent);

                        //跳转到购物车
                        if (mJumpType == 0) {
                            // An explicit nonzero jump type from the caller is kept; only the
                            // default 0 becomes 1.
                            mJumpType = 1;
                        }
                        // Cart upload errors are only printed. The finally block still posts the
                        // jump type and finishes, so login completes either way.
                        try {
                            setUserCartData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            Map<String, Integer> map = new HashMap<>();
                            map.put("isLogined", mJumpType);
                            EventBus.getDefault().post(map);
                            finish();

                        }
                    } else {
                        ToastUtil.showToast(LoginActivity.this, "登录失败 请重试");
                    }
                }
            });

        } else {
            ToastUtil.showToast(LoginActivity.this, "Token为空  请重新登录");
        }

    }

    /**
     * 将本地购物车内容存储到用户购物车中
     */
    private void setUserCartData() {
        // The array comes from the last page callback; an empty array means nothing to merge, and
        // the local cart is left as it is.
        JSONArray jsArr = JSON.parseArray(cartJsonString);
        if (jsArr.isEmpty()) {
            return;
        }
        Log.e(TAG, "setUserCartData: " + "https://wac.shop.example/wap/cart/add.json" + "?buyData=" + jsArr.toJSONString());
        // buyData is URI-encoded for the request, while the log line above shows the unencoded
        // JSON.
        manager.asyncGetByteByUrl("https://wac.shop.example/wap/cart/add.json" + "?buyData=" + Uri.encode(jsArr.toJSONString()), new OkHttpManager.Fun2() {
            @Override
            public void onResponse(byte[] info) {
                String jsonStr = new String(info);
                Log.e(TAG, "setUserCartData: " + jsonStr);
            }
        });
        // The local cart is cleared as soon as the upload is queued, without waiting for the add
        // response.
        mAgentWeb.getJsEntraceAccess().quickCallJs("NcApp.clearLocalCart");
    }

    /**
     * 注册
     */
    private void goRegiest() {
        // Sends phone, code, password and nickname, all trimmed.
        HashMap<String, String> account = new HashMap<>();
        account.put("phone", mEditPhone.getText().toString().trim());
        account.put("verifyCode", mEditCode.getText().toString().trim());
        account.put("password", mEditPassword.getText().toString().trim());
        account.put("nickname", mEditNickName.getText().toString().trim());
        account.put("timestamp", "");
        manager.sendComplexForm("https://wac.shop.example/api/home/sign/up", account, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The dialog is closed before parsing, so the goLogin call below runs without one.
                LoadingDialog.cancelDialog();
                try {
                    Log.e(TAG, "goRegiest: " + jsonObject.toString());
                    String msg = jsonObject.getString("msg");
                    if (jsonObject.getBoolean("isOk")) {
                        String data = jsonObject.optJSONObject("data").optString("Member");
                        Map<String, Object> map = (Map<String, Object>) JSON.parse(data);
                        if (map != null) {
                            // Only a non-empty member map is stored and followed by goLogin, which
                            // signs in with the phone and password still in the fields.
                            if (map.size() > 0) {
                                ToastUtils.showToast(LoginActivity.this, "恭喜您！注册成功");
                                loginAccount.setLoginInfo(map);
                                goLogin();
                            }
                        }

                    } else {
                        ToastUtils.showToast(LoginActivity.this, msg);
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * 注册时获取验证码
     */
    private void getCode() {
        // Asks the server to text a registration code to the trimmed phone number.
        HashMap<String, String> account = new HashMap<>();
        account.put("phone", mEditPhone.getText().toString().trim());
        manager.sendComplexForm("https://wac.shop.example/api/home/sms/sendVerifyCodeByRegister", account, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    System.out.println(jsonObject.toString());
                    String msg = jsonObject.getString("msg");
                    Log.e(TAG, "onResponse: " + jsonObject.toString());
                    if (jsonObject.getBoolean("isOk")) {
                        // On success the countdown starts and the button is made unclickable;
                        // RegisterCounter.onFinish makes it clickable again.
                        counter.start();
                        mGetCode.setClickable(false);
                        ToastUtils.showToast(LoginActivity.this, "验证码已发送到您手机，请注意查看短消息");
                    } else {
                        ToastUtils.showToast(LoginActivity.this, msg);
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * 获取验证码之前判断手机号是否注册
     */
    private void checkIsRegiest() {
        // The dialog closes on any response. When isOk is false nothing else is shown.
        LoadingDialog.createLoadingDialog(this, "加载中");
        HashMap<String, String> account = new HashMap<>();
        account.put("phone", mEditPhone.getText().toString().trim());
        manager.sendComplexForm("https://wac.shop.example/api/home/sign/registerd", account, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LoadingDialog.cancelDialog();

                try {
                    if (jsonObject.getBoolean("isOk")) {
                        String data = jsonObject.getString("data");
                        JSONObject object = new JSONObject(data);
                        // The key is read as "registerd", as spelled in the response. A registered
                        // phone gets a toast instead of a code request.
                        boolean registered = object.getBoolean("registerd");
                        if (registered) {
                            ToastUtils.showToast("该手机号已注册 请直接登录");
                        } else {
                            getCode();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it cannot touch the views after the activity is destroyed.
        counter.cancel();
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
    }

    /**
     * 获取验证码计时器
     */
    public class RegisterCounter extends CountDownTimer {

        /**
         * Times are in milliseconds, as CountDownTimer expects; onCreate passes 120000 and 1000.
         */
        public RegisterCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button's original label, colour, size and clickability once the
            // countdown ends.
            mGetCode.setText("获取验证码");
            mGetCode.setTextColor(getResources().getColor(R.color.green_color));
            mGetCode.setClickable(true);
            mGetCode.setTextSize(16);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            mGetCode.setTextColor(getResources().getColor(R.color.background_gray));
            // Whole seconds are shown through integer division; for example, 45600 ms left
            // displays 45.
            mGetCode.setText("重新发送 （" + millisUntilFinished / 1000 + "）");
            mGetCode.setTextSize(14);
            mGetCode.setClickable(false);
        }
    }


}
