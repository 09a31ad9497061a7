/*
 * Lets a signed-in user set a new login password. onCreate loads the layout, binds views and reads
 * the SMS code passed in the intent. Watchers on both new-password fields enable the submit button
 * only when both fields are filled and match after trimming. A tap on the button checks the input
 * again, then posts the code, the account's phone and the new password and shows a loading dialog.
 * The reply is shown as a toast, and on success the activity sets the static isFixedSuccess flag
 * and finishes.
 */
package com.miledex.sixteenhourhome;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.scan.util.ToastUtil;
import com.miledex.sixteenhourhome.base.BaseActivity;
import com.miledex.sixteenhourhome.dialog.LoadingDialog;
import com.miledex.sixteenhourhome.httpReq.OkHttpManager;
import com.miledex.sixteenhourhome.system.MyApplication;
import com.miledex.sixteenhourhome.utlis.ToastUtils;

import org.json.JSONObject;

/**
 * 修改登录密码
 */
public class FixPasswordActivity extends BaseActivity {
  public static final String TAG = "FixPasswordActivity";
  @BindView(R.id.editOldPassword)
  EditText mEditOldPassword;
  @BindView(R.id.editNewPassword)
  EditText mEditNewPassword;
  @BindView(R.id.editNewPasswordAgain)
  EditText mEditNewPasswordAgain;
  @BindView(R.id.btnLogin)
  Button mBtnLogin;
  /**
   * Comes from the intent extra "code" in initViews and is sent as verifyCode; it is null if the
   * extra is absent.
   */
  private String mSmsCode;
  /**
   * Static, so it outlives this activity instance; it is set to true only when the server reports
   * success and is never reset here.
   */
  public static boolean isFixedSuccess = false;

  @SuppressLint("NewApi")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MyApplication.getInstance().addActivity(this);
    setContentView(R.layout.activity_fix_password);
    // Binding must follow setContentView because it looks views up in the inflated layout, and
    // initListener must follow binding because it uses the bound fields.
    ButterKnife.bind(this);
    initTitleViews();
    initViews();
    initListener();
  }

  /**
   * 设置监听
   */
  private void initListener() {
    // Every edit to either field runs the same check again, so the button state follows whichever
    // field changed last.
    mEditNewPassword.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        setBTnLoginEnable();
      }
    });

    mEditNewPasswordAgain.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        setBTnLoginEnable();
      }
    });
  }

  /**
   * Both values come from the two new-password fields; the old-password field is never read.
   */
  private void setBTnLoginEnable() {
    String password = mEditNewPassword.getText().toString().trim();
    String passwordAgain = mEditNewPasswordAgain.getText().toString().trim();
    // Both values are trimmed first, so "abc " and "abc" count as equal and a field holding only
    // spaces counts as empty.
    if (TextUtils.isEmpty(password)) {
      disableBtnLogin();
    } else if (TextUtils.isEmpty(passwordAgain)) {
      disableBtnLogin();
    } else if (!password.equals(passwordAgain)) {
      disableBtnLogin();
    } else if (password.equals(passwordAgain)) {
      // This is the enabled look, with a yellow background and black text; disableBtnLogin
      // restores the grey look with white text.
      mBtnLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_yellow));
      mBtnLogin.setEnabled(true);
      mBtnLogin.setTextColor(getResources().getColor(R.color.black2));
    }
  }

  private void disableBtnLogin() {
    mBtnLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_backgroud_enable));
    mBtnLogin.setEnabled(false);
    mBtnLogin.setTextColor(getResources().getColor(R.color.white));
  }

  public void initViews() {
    initNormalBar();
    mSmsCode = getIntent().getStringExtra("code");
    text_Title.setVisibility(View.VISIBLE);
    text_Title.setText("修改登录密码");
  }

  /**
   * Only the back control is handled; clicks on any other view routed here do nothing.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.layout_back:
        finish();
        break;
    }
  }

  /**
   * 修改登录密码请求
   */
  private void changeLoginPassWord() {
    // The map is shared, so it is cleared first to keep keys from an earlier request out of this
    // one.
    map.clear();
    map.put("verifyCode", mSmsCode);
    // The phone number comes from the stored login account, not from any field on this screen.
    map.put("phone", loginAccount.getLoginUserPhone());
    map.put("password", mEditNewPassword.getText().toString().trim());
    manager.sendComplexForm("https://wac.example/api/home/sign/restPassword", map, new OkHttpManager.Fun4() {
      @Override
      public void onResponse(JSONObject object) {
        // The dialog is closed before the reply is parsed, so it goes away on success, on a server
        // error and on an unreadable reply alike.
        LoadingDialog.cancelDialog();
        Log.i(TAG, object.toString());
        // A reply missing "msg" or "isOk" throws, and an error is shown.
        try {
          System.out.println(object.toString());
          String errMessage = object.getString("msg");
          // When isOk is false, the server's msg text becomes the toast.
          if (object.getBoolean("isOk")) {
            ToastUtils.showToast(FixPasswordActivity.this, "密码修改成功");
            // The flag is set before finish so code that runs after this screen closes already
            // sees it as true.
            isFixedSuccess = true;
            finish();
          } else {
            ToastUtils.showToast(FixPasswordActivity.this, errMessage);
          }
        } catch (Exception ignored) {
          ToastUtils.showToast(FixPasswordActivity.this, "出错了 请稍后再试");
        }
      }
    });
  }

  @OnClick(R.id.btnLogin)
  public void onViewClicked() {
    // The checks run again at tap time. An empty new password or two different entries shows a
    // toast and sends nothing.
    if (mEditNewPassword.getText().toString().trim().equals("")) {
      ToastUtils.showToast(FixPasswordActivity.this, "请输入新密码");
    } else if (!mEditNewPassword.getText().toString().trim().equals(mEditNewPasswordAgain.getText().toString().trim())) {
      ToastUtil.showToast(FixPasswordActivity.this, "两次输入的密码不一致");
    } else {
      // The request is sent and the loading dialog shown only when both checks pass.
      changeLoginPassWord();
      LoadingDialog.createLoadingDialog(this, "加载中...");
    }
  }
}
