/*
 * Resets a forgotten password with an SMS code. Tapping get-code checks for an 11-character phone,
 * then asks the server whether that phone is registered. Only then does `getCode` request the SMS,
 * start a 120-second countdown on the button and make it unclickable until the timer finishes.
 * Submitting checks the phone, code and matching passwords, then posts the reset and closes the
 * screen on success. The countdown is cancelled in `onDestroy`.
 */
package com.miledex.sixteenhourhome;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.scan.util.ToastUtil;
import com.miledex.sixteenhourhome.base.BaseActivity;
import com.miledex.sixteenhourhome.httpReq.OkHttpManager;
import com.miledex.sixteenhourhome.utlis.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity {

    @BindView(R.id.editPhone)
    EditText mEditPhone;
    @BindView(R.id.editVerification)
    EditText mEditVerification;
    @BindView(R.id.getCode)
    TextView mGetCode;
    @BindView(R.id.editPassword)
    EditText mEditPassword;
    @BindView(R.id.editPasswordAgain)
    EditText mEditPasswordAgain;
    @BindView(R.id.btnLogin)
    Button mBtnLogin;
    @BindView(R.id.layout_login)
    RelativeLayout mLayoutLogin;
    private RegisterCounter counter;
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        initTitleViews();
        text_Title.setVisibility(View.VISIBLE);
        description.setVisibility(View.VISIBLE);
        text_Title.setText("找回密码");
        description.setText("返回");
        initNormalBar();
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 120000 ms with 1000 ms ticks gives a two-minute lock on the get-code button.
        counter = new RegisterCounter(120000, 1000);
    }


    @OnClick({R.id.btnLogin, R.id.getCode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:

                phoneNum = mEditPhone.getText().toString().trim();
                if (phoneNum.equals("")) {
                    ToastUtils.showToast(this, "请输入手机号码");
                } else if (11 != phoneNum.length()) {
                    ToastUtils.showToast(this, "请输入正确的手机号码");
                } else if (mEditVerification.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(this, "请输入验证码");
                }
                else if (mEditPassword.getText().toString().trim().equals(""))
                {
                    ToastUtils.showToast(this,"请输入密码");
                }
                else if (!mEditPassword.getText().toString().trim().equals(mEditPasswordAgain.getText().toString().trim()))
                {
                    ToastUtils.showToast(this,"两次输入的密码不一致");
                }
                else
                {//重设密码
                    resetPassword();
                }
                break;
            case R.id.getCode:
                //获取验证码
                phoneNum = mEditPhone.getText().toString().trim();
                if (phoneNum.equals("")) {
                    ToastUtils.showToast(this, "请输入手机号码");
                } else if (mEditPhone.getText().toString().trim().length() != 11) {
                    ToastUtil.showToast(this, "请输入正确的电话号码");
                } else {
                    //判断是否已注册
                    checkIsRegiest();
                }
                break;
        }
    }

    private void resetPassword() {
        HashMap<String,String> map = new HashMap<>();
        map.put("phone",phoneNum);
        map.put("verifyCode",mEditVerification.getText().toString().trim());
        // The confirmation field is sent, which equals the first field after the check in
        // `onViewClicked`.
        map.put("password",mEditPasswordAgain.getText().toString().trim());
        map.put("timestamp","");
        manager.sendComplexForm("https://api.service.example/api/home/sign/restPassword", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    System.out.println(jsonObject.toString());
                    String msg = jsonObject.getString("msg");
                    boolean isOk = jsonObject.getBoolean("isOk");
                    if (isOk) {
                        ToastUtils.showToast(FindPasswordActivity.this, msg);
                        finish();
                    } else {
                        ToastUtils.showToast(FindPasswordActivity.this, msg);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    private void checkIsRegiest() {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", mEditPhone.getText().toString().trim());
        // The code is requested only if the server reports the phone as registered; a failed or
        // unreadable reply shows an error.
        manager.sendComplexForm("https://api.service.example/api/home/sign/registerd", map, new OkHttpManager.Fun4() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    boolean isOk = jsonObject.getBoolean("isOk");
                    if (isOk) {
                        // `data` is read as a string and parsed again as its own JSON object
                        // before the `registerd` flag is read.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        boolean registered = data.getBoolean("registerd");
                        if (registered) {
                            getCode();
                        } else {
                            ToastUtils.showToast("该手机号未注册");
                        }
                    } else {
                        // `optString` falls back to the generic error text when the reply has no
                        // `msg`.
                        ToastUtils.showToast(jsonObject.optString("msg", "出错了 请稍后再试"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast("出错了 请稍后再试");
                }
            }
        });
    }

    private void getCode() {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", mEditPhone.getText().toString().trim());
        map.put("timestamp", "");
        manager.sendComplexForm("https://api.service.example/api/home/sms/sendVerifyCodeByRestPassword", map, new OkHttpManager.Fun4() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    System.out.println(jsonObject.toString());
                    String msg = jsonObject.getString("msg");
                    boolean isOk = jsonObject.getBoolean("isOk");
                    if (isOk) {
                        // The countdown starts and the button locks only after the server confirms
                        // the SMS was sent, so a failed request leaves the button usable.
                        counter.start();
                        mGetCode.setClickable(false);
                        ToastUtils.showToast(FindPasswordActivity.this, "验证码已发送到您手机，请注意查看短消息");
                    } else {
                        ToastUtils.showToast(msg);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating `mGetCode` after the activity is gone.
        if (counter != null) {
            counter.cancel();
        }
    }

    /**
     * Non-static inner class so its callbacks can update `mGetCode` of the enclosing activity.
     */
    public class RegisterCounter extends CountDownTimer {

        public RegisterCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label, colour, size 16 and clickability that the countdown changed.
            mGetCode.setText("获取验证码");
            mGetCode.setTextColor(getResources().getColor(R.color.green_color));
            mGetCode.setClickable(true);
            mGetCode.setTextSize(16);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mGetCode.setTextColor(getResources().getColor(R.color.background_gray));
            // Integer division floors the seconds: 119500 ms left shows 119. The text shrinks to
            // size 14 during the countdown.
            mGetCode.setText("重新发送 （" + millisUntilFinished / 1000 + "）");
            mGetCode.setTextSize(14);
        }
    }
}
