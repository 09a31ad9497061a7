/*
 * Logs the user in with a phone number and an SMS code. Tapping getCode checks that the number is
 * non-empty and eleven characters long, requests a code, and on success starts a two-minute
 * countdown that keeps the button unclickable. Tapping btnLogin runs the same phone checks plus a
 * non-empty code check and posts them. The Member and data objects of the answer are merged into
 * one map stored in loginAccount, then gotoRession calls a session endpoint with the stored token.
 * Only code 200 there posts the login event and opens MainActivity.
 */
package com.miledex.sixteenhourhome;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.netease.scan.util.ToastUtil;
import com.miledex.sixteenhourhome.account.LoginAccount;
import com.miledex.sixteenhourhome.base.BaseActivity;
import com.miledex.sixteenhourhome.dialog.LoadingDialog;
import com.miledex.sixteenhourhome.httpReq.OkHttpManager;
import com.miledex.sixteenhourhome.utlis.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PhoneLoginActivity extends BaseActivity {

    @BindView(R.id.editPhone)
    EditText mEditPhone;
    @BindView(R.id.editVerification)
    EditText mEditVerification;
    @BindView(R.id.getCode)
    TextView mGetCode;
    @BindView(R.id.editPassword)
    TextView mEditPassword;
    @BindView(R.id.btnLogin)
    Button mBtnLogin;

    /**
     * Trimmed phone text, read again on each tap, so each request sends the value present when
     * that tap happened.
     */
    private String phoneNum;
    /**
     * Created once in initView and reused; each accepted code request starts the same countdown
     * again, and onDestroy cancels it.
     */
    private RegisterCounter counter;
    /**
     * Read from the jumpType extra, 0 if absent, and sent unchanged in the login event under the
     * key isLogined.
     */
    private int mJumpType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        ButterKnife.bind(this);

        initView();
        setListener();
    }

    private void setListener() {
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        initTitleViews();
        text_Title.setVisibility(View.VISIBLE);
        text_Title.setText("手机动态码登录");

        description.setVisibility(View.VISIBLE);
        description.setText("返回");

        initNormalBar();
        mJumpType = this.getIntent().getIntExtra("jumpType", 0);


        // 120000 ms with 1000 ms ticks, so the getCode label counts down about two minutes in
        // whole seconds.
        counter = new RegisterCounter(1000 * 120, 1000);//两分钟后可重发验证码
    }

    @OnClick({R.id.getCode, R.id.btnLogin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.getCode:
                phoneNum = mEditPhone.getText().toString().trim();

                if (phoneNum.equals("")) {
                    ToastUtils.showToast(PhoneLoginActivity.this,"请输入手机号码");
                }else if(11!=phoneNum.length()){
                    ToastUtils.showToast(PhoneLoginActivity.this,"请输入正确的手机号码");
                }else {
                    getcode();
                }
                break;
            case R.id.btnLogin:
                phoneNum = mEditPhone.getText().toString().trim();
                if (phoneNum.equals("")) {
                    ToastUtils.showToast(PhoneLoginActivity.this,"请输入手机号码");
                }else if(11!=phoneNum.length()){
                    ToastUtils.showToast(PhoneLoginActivity.this,"请输入正确的手机号码");
                }else if(mEditVerification.getText().toString().trim().equals("")){
                    ToastUtils.showToast(PhoneLoginActivity.this,"请输入验证码");
                }else {
                    goLogin();
                }
                break;
        }
    }

    private void goLogin() {
        HashMap<String,String> map = new HashMap<>();
        map.put("phone",phoneNum);
        map.put("verifyCode",mEditVerification.getText().toString().trim());
        // timestamp is sent as an empty string here and in getcode.
        map.put("timestamp","");
        manager.sendComplexForm("https://wac.shop.example/api/home/sign/sms", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    String msg = jsonObject.getString("msg");
                    if(jsonObject.getBoolean("isOk")){
                        // optJSONObject returns null when data is absent, so this line throws and
                        // the catch block shows the retry toast.
                        String memberJson = jsonObject.optJSONObject("data").optString("Member");
                        String dataJson = jsonObject.optJSONObject("data").optString("data");
                        // 将JSON的String 转成一个Map:
                        Map<String, Object> loginInfo = (Map<String, Object>) JSON.parse(memberJson);
                        Map<String, Object> dataInfo = (Map<String, Object>) JSON.parse(dataJson);
                        if(null!=loginInfo&&null!=dataInfo){
                            loginInfo.putAll(dataInfo);
                        }
                        // Login goes on only with a non-empty Member map; if data parsed to null
                        // the merge is skipped and Member alone is stored.
                        if(null!=loginInfo&&loginInfo.size()>0){
                            ToastUtils.showToast(PhoneLoginActivity.this,msg);
                            loginAccount.setLoginInfo(loginInfo);
                            // gotoRession reads the token through LoginAccount.getInstance(), so
                            // it depends on setLoginInfo having stored one.
                            gotoRession();
                        }else{
                            ToastUtils.showToast(PhoneLoginActivity.this,"登录失败 请重试");
                        }
                    }else{
                        ToastUtils.showToast(PhoneLoginActivity.this,msg);

                    }
                } catch (Exception e) {
                    ToastUtils.showToast(PhoneLoginActivity.this,"登录失败 请重试");
                }
            }

        });
    }

    private void gotoRession() {
        // An empty or null token shows a toast and stops before any network call.
        if (!TextUtils.isEmpty(LoginAccount.getInstance().getToken())) {
            // The current time is appended as time, so each request URL differs.
            manager.asyncGetByteByUrl("https://wac.shop.example/wap/home/login/rsession.json?token=" + LoginAccount.getInstance().getToken() + "&clientType=wap&time=" + System.currentTimeMillis(), new OkHttpManager.Fun2() {
                @Override
                public void onResponse(byte[] bytes) {
                    LoadingDialog.cancelDialog();
                    com.alibaba.fastjson.JSONObject jobj = JSON.parseObject(new String(bytes));
                    Log.e(TAG, "onResponse: " + jobj.toString());
                    // Success posts a map with the single key isLogined to EventBus subscribers,
                    // then opens MainActivity.
                    if (jobj.getInteger("code") == 200) {
                        Map<String, Integer> loginEvent = new HashMap<>();
                        loginEvent.put("isLogined", mJumpType);
                        EventBus.getDefault().post(loginEvent);
                        jumpToActivity(MainActivity.class, true);
                    } else {
                        ToastUtil.showToast(PhoneLoginActivity.this,"登录失败 请重试");
                    }
                }
            });
        } else {
            ToastUtil.showToast(PhoneLoginActivity.this,"Token为空  请重新登录");
        }
    }

    private void getcode() {
        HashMap<String,String> map = new HashMap<>();
        map.put("phone",phoneNum);
        map.put("timestamp","");
        manager.sendComplexForm("https://wac.shop.example/api/home/sms/sendVerifyCodeByRegister", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    System.out.println(jsonObject.toString());
                    String msg = jsonObject.getString("msg");
                    if(jsonObject.getBoolean("isOk")){
                         // The countdown starts only after the server accepts the request, so a
                         // rejected number leaves getCode clickable.
                         counter.start();
                        mGetCode.setClickable(false);
                        ToastUtils.showToast(PhoneLoginActivity.this, "验证码已发送到您手机,请注意查看短消息");
                    }else{
                        ToastUtils.showToast(msg);
                    }
                } catch (Exception e) {
                    ToastUtils.showToast(PhoneLoginActivity.this,"出错了 请稍后再试");
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from writing to mGetCode once the activity is gone.
        counter.cancel();
    }

    //计时器 倒计时
    public class RegisterCounter extends CountDownTimer {
        /**
         * Passes the total and tick length straight to CountDownTimer; initView supplies 120000
         * and 1000.
         */
        public RegisterCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the green 16sp label and makes getCode clickable again, undoing what getcode
         * and onTick changed.
         */
        @Override
        public void onFinish() {
            mGetCode.setText("获取验证码");
            mGetCode.setTextColor(getResources().getColor(R.color.green_color));
            mGetCode.setClickable(true);
            mGetCode.setTextSize(16);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mGetCode.setTextColor(getResources().getColor(R.color.background_gray));
            // Example: with 45500 ms left the label shows 45, because the integer division drops
            // the remainder.
            mGetCode.setText("重新发送" + " （" + millisUntilFinished / 1000 + "）");
            mGetCode.setTextSize(14);
        }
    }
}
