/*
 * Verifies the logged-in user's phone with an SMS code. It then either opens the login-password
 * screen or runs a chain of payment-password dialogs. Three intent extras (changeType, fixedType,
 * forgetPay) choose the dialog sequence and the server endpoint. getCheckCode requests the code
 * and starts a two-minute RegisterCounter that locks the resend label. The dialogs fill shared
 * password fields through fullPassWord, and the last dialog compares them before posting a form
 * with the code and phone. On success the screen finishes and posts an EventBus map; onResume also
 * finishes it after FixPasswordActivity reports success.
 */
package com.miledex.sixteenhourhome;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.scan.util.ToastUtil;
import com.miledex.sixteenhourhome.base.BaseActivity;
import com.miledex.sixteenhourhome.dialog.LoadingDialog;
import com.miledex.sixteenhourhome.httpReq.OkHttpManager;
import com.miledex.sixteenhourhome.utlis.ToastUtils;
import com.miledex.sixteenhourhome.view.ChangePassWordDiolog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VerificatePhoneActivity extends BaseActivity {

    @BindView(R.id.check)
    Button mCheck;
    @BindView(R.id.hintText)
    TextView mHintText;
    @BindView(R.id.getCode)
    TextView mGetCode;
    @BindView(R.id.edit_code)
    EditText mEditCode;
    /**
     * Used only when fixedType is 2: 1 sets a payment password, 2 changes it after asking for the
     * old one. Defaults to 1 when the extra is absent.
     */
    private int changeType;
    /**
     * 2 selects the payment-password flow and SMS endpoint, 1 the login-password flow. For any
     * other value the check button does nothing and no SMS request is sent.
     */
    private int mFixedType;
    /**
     * Read only in the set-payment-password path: 1 posts to the set endpoint, any other value to
     * the reset-without-old-password endpoint.
     */
    private int mForgetPay;
    /**
     * Replaced on each successful code request and cancelled in onDestroy, so ticks stop updating
     * views after the activity is gone.
     */
    private RegisterCounter counter;

    private String onePassword = "";
    private String againPassWord = "";
    private String oldPassword = "";
    private String againPassWord1 = "";
    /**
     * Last value reported by the first-entry dialog (set or new password). It is read when the
     * confirmation is submitted, not when the map is first built.
     */
    private String newPassWord = "";
    /**
     * Filled by the confirmation dialog and compared with newPassWord before any request.
     */
    private String newPasswordAgain = "";
    /**
     * Old payment password from the change flow, sent as oldPwd.
     */
    private String oldPassWorld = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verificate_phone);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        initTitleViews();
        text_Title.setVisibility(View.VISIBLE);
        text_Title.setText("验证当前手机");
        initNormalBar();
        initListener();
        // All three extras default to 1, so an intent without them runs the login-password path.
        changeType = getIntent().getIntExtra("changeType", 1);
        mFixedType = getIntent().getIntExtra("fixedType", 1);
        mForgetPay = getIntent().getIntExtra("forgetPay", 1);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Keeps characters 0–2 and everything from index 7 on. An 11-digit number shows its first
        // three and last four digits around "****". The phone must have at least seven characters
        // or substring throws.
        String maskedPhone = loginAccount.getLoginUserPhone().substring(0, 3) + "****" + loginAccount.getLoginUserPhone().substring(7, loginAccount.getLoginUserPhone().length());
        mHintText.setText("点击获取验证码后，我们将向您的手机号:" + maskedPhone + "发送一条带有验证码的短信，请在下方输入受到的验证码");
    }

    private void initListener() {
        mEditCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only length is checked, not content: 5 characters disables the button with the
                // grey style, 6 or more enables it with the yellow style.
                if (editable.toString().length() < 6) {
                    mCheck.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_backgroud_enable));
                    mCheck.setEnabled(false);
                    mCheck.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mCheck.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_yellow));
                    mCheck.setEnabled(true);
                    mCheck.setTextColor(getResources().getColor(R.color.black2));
                }
            }
        });
    }

    @OnClick({R.id.check, R.id.getCode})
    public void onViewClicked(View view) {
        // getCode requests the SMS; check dispatches on mFixedType and then changeType.
        switch (view.getId()) {
            case R.id.getCode:
                getCheckCode();
                break;
            case R.id.check:
                if (mFixedType == 2) {
                    //支付密码
                    if (changeType == 1) {
                        //设置支付密码
                        final ChangePassWordDiolog diolog = new ChangePassWordDiolog();
                        // The digits typed here arrive through fullPassWord into newPassWord. The
                        // button then opens the confirmation dialog with an endpoint chosen by
                        // mForgetPay.
                        diolog.showDialog(this, "输入支付密码", "下一步");
                        diolog.setChangePassWordListener(new ChangePassWordDiolog.ChangePassWord() {
                            @Override
                            public void ButtonClick() {
                                diolog.dissMiss();
                                // Only verifyCode, firstpwd and phone go in now;
                                // showSetPassWordDilog adds secondpwd after the two entries match.
                                HashMap<String, String> map = new HashMap<>();
                                map.put("verifyCode", mEditCode.getText().toString().trim());
                                map.put("firstpwd", newPassWord);
                                map.put("phone", loginAccount.getLoginUserPhone());
                                if (mForgetPay == 1) {
                                    showSetPassWordDilog("再次输入支付密码", map, "https://api.shop.example/api/home/sign/setPayPwd");
                                } else {
                                    showSetPassWordDilog("再次输入支付密码", map, "https://api.shop.example/api/home/sign/resetPayPwdWithoutOldPwd");
                                }
                            }

                            @Override
                            public void fullPassWord(String password) {
                                newPassWord = password;
                            }
                        });
                    } else if (changeType == 2) {
                        //修改支付密码
                        final ChangePassWordDiolog diolog = new ChangePassWordDiolog();
                        // The change flow collects the old password into oldPassWorld, then asks
                        // for the new one in showSetNewPassWord.
                        diolog.showDialog(this, "输入支付原密码", "下一步");
                        diolog.setChangePassWordListener(new ChangePassWordDiolog.ChangePassWord() {
                            @Override
                            public void ButtonClick() {
                                diolog.dissMiss();
                                showSetNewPassWord();
                            }

                            @Override
                            public void fullPassWord(String password) {
                                oldPassWorld = password;
                            }
                        });
                    }
                } else if (mFixedType == 1) {
                    // Passes the trimmed code to FixPasswordActivity without finishing this
                    // screen. The return is handled in onResume.
                    Bundle bundle = new Bundle();
                    bundle.putString("code", mEditCode.getText().toString().trim());
                    jumpToActivity(FixPasswordActivity.class, bundle, false);
                }
                break;
        }
    }

    private void showSetNewPassWord() {
        // Second step of the change flow: the new password goes into newPassWord, and the
        // confirmation request also carries oldPwd.
        final ChangePassWordDiolog diolog = new ChangePassWordDiolog();
        diolog.showDialog(this, "输入新支付密码", "下一步");
        diolog.setChangePassWordListener(new ChangePassWordDiolog.ChangePassWord() {
            @Override
            public void ButtonClick() {
                HashMap<String, String> map = new HashMap<>();
                map.put("verifyCode", mEditCode.getText().toString().trim());
                map.put("firstpwd", newPassWord);
                map.put("phone", loginAccount.getLoginUserPhone());
                map.put("oldPwd", oldPassWorld);
                // The confirmation dialog is opened before this one is dismissed.
                showSetPassWordDilog("再次输入新支付密码", map, "https://api.shop.example/api/home/sign/resetPayPwd");
                diolog.dissMiss();
            }

            @Override
            public void fullPassWord(String password) {
                newPassWord = password;
            }
        });
    }

    /**
     * Final dialog shared by every payment-password path. The caller supplies the partly filled
     * form and the endpoint.
     */
    private void showSetPassWordDilog(String title, final HashMap<String, String> map, final String url) {
        //设置密码
        final ChangePassWordDiolog diolog = new ChangePassWordDiolog();
        diolog.showDialog(this, title, "完成");
        diolog.setChangePassWordListener(new ChangePassWordDiolog.ChangePassWord() {
            @Override
            public void ButtonClick() {
                // On a mismatch only a toast is shown and the dialog stays open, so the user can
                // retype the confirmation.
                if (newPasswordAgain.equals(newPassWord)) {
                    // Mutates the caller's map, so the form sent holds both entries plus the
                    // fields added earlier.
                    map.put("secondpwd",newPasswordAgain);
                    Log.e(TAG, "showSetPassWordDilog: " + url);
                    // The loading dialog is cancelled as the first step of the response callback.
                    LoadingDialog.createLoadingDialog(VerificatePhoneActivity.this, "加载中");
                    manager.sendComplexForm(url, map, new OkHttpManager.Fun4() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Log.e(TAG, "onResponse: " + jsonObject.toString());
                            LoadingDialog.cancelDialog();
                            try {
                                // Only an isOk response closes the dialog and the activity;
                                // otherwise both stay open for another attempt.
                                if (jsonObject.getBoolean("isOk")) {
                                    diolog.dissMiss();
                                    finish();
                                    // This local map shadows the form map. It carries the key
                                    // isLogined with value 6 to EventBus subscribers.
                                    HashMap<String, Integer> map = new HashMap<>();
                                    map.put("isLogined", 6);
                                    EventBus.getDefault().post(map);
                                }
                                // The server's msg is toasted on success and on failure alike.
                                ToastUtil.showToast(VerificatePhoneActivity.this, jsonObject.getString("msg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    ToastUtil.showToast(VerificatePhoneActivity.this, "两次输入的密码不一致");
                }
            }

            @Override
            public void fullPassWord(String password) {
                newPasswordAgain = password;
            }
        });
    }

    private void getCheckCode() {
        // The loading dialog is created before the branch; each branch's callback cancels it.
        LoadingDialog.createLoadingDialog(this, "加载中...");
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", loginAccount.getLoginUserPhone());
        // The two branches differ only in the SMS endpoint chosen by mFixedType.
        if (mFixedType == 2) {
            manager.sendComplexForm("https://api.shop.example/api/home/sms/sendVerifyCodeByPayPwd", map, new OkHttpManager.Fun4() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    LoadingDialog.cancelDialog();
                    Log.e(TAG, "onResponse: " + jsonObject.toString());
                    try {
                        if (jsonObject.getBoolean("isOk")) {
                            ToastUtils.showToast(VerificatePhoneActivity.this, "验证码已发送到您手机，请注意查看短消息");
                            // 2 × 60 × 1000 = 120000 ms with one tick per 1000 ms, so about 120
                            // ticks.
                            counter = new RegisterCounter(2 * 60 * 1000, 1000);
                            counter.start();
                        } else {
                            ToastUtil.showToast(VerificatePhoneActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (mFixedType == 1) {
            manager.sendComplexForm("https://api.shop.example/api/home/sms/sendVerifyCodeByRestPassword", map, new OkHttpManager.Fun4() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    LoadingDialog.cancelDialog();
                    Log.e(TAG, "onResponse: " + jsonObject.toString());
                    try {
                        if (jsonObject.getBoolean("isOk")) {
                            ToastUtils.showToast(VerificatePhoneActivity.this, "验证码已发送到您手机，请注意查看短消息");
                            counter = new RegisterCounter(2 * 60 * 1000, 1000);
                            counter.start();
                        } else {
                            ToastUtil.showToast(VerificatePhoneActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Static flag on FixPasswordActivity. It is cleared before finishing so that a later
        // instance of this screen does not close at once.
        if (FixPasswordActivity.isFixedSuccess) {
            FixPasswordActivity.isFixedSuccess = false;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // counter stays null when no code request has succeeded.
        if (counter != null) {
            counter.cancel();
        }
    }

    /**
     * Inner, non-static class so it can reach mGetCode and the activity's resources. It disables
     * the resend label while counting down.
     */
    public class RegisterCounter extends CountDownTimer {

        public RegisterCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label's text, green color, 16sp size and clickability, so the user can
            // request a new code.
            mGetCode.setText("获取验证码");
            mGetCode.setTextColor(getResources().getColor(R.color.green_color));
            mGetCode.setClickable(true);
            mGetCode.setTextSize(16);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mGetCode.setTextColor(getResources().getColor(R.color.background_gray));
            // Integer division floors the seconds, e.g. 119500 ms shows 119.
            mGetCode.setText("重新发送 （" + millisUntilFinished / 1000 + "）");
            mGetCode.setTextSize(14);
            // Keeps the label unclickable on every tick, which blocks a second request during the
            // countdown.
            mGetCode.setClickable(false);
        }
    }
}
