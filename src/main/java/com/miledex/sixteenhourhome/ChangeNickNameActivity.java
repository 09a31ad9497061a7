/*
 * Lets the logged-in user pick a new nickname and saves it on the server. `initViews` chooses the
 * input hint from the current account. `onClick` checks the trimmed input and only then calls
 * `changeNickName`, which posts the name with the user id through the inherited `manager` and the
 * shared `map`. On a successful reply the returned member map replaces the stored login info and
 * the screen closes; on any other reply a toast is shown and the user stays here.
 */
package com.miledex.sixteenhourhome;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.miledex.sixteenhourhome.account.LoginAccount;
import com.miledex.sixteenhourhome.base.BaseActivity;
import com.miledex.sixteenhourhome.httpReq.OkHttpManager;
import com.miledex.sixteenhourhome.system.MyApplication;
import com.miledex.sixteenhourhome.utlis.ToastUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ChangeNickNameActivity extends BaseActivity {
    public static final String TAG = "FixNickNameActivity";
    private EditText editNickName;
    private Button btnLogin;
    private String nickName;
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_change_nick_name);
        initTitleViews();
        initViews();
        initViewListener();
    }

    public void initViews() {
        text_Title.setVisibility(View.VISIBLE);
        text_Title.setText("修改昵称");
        editNickName = findViewById(R.id
                .editNickName);
        btnLogin = findViewById(R.id.btnLogin);
        // Masks the phone as its first three characters, then `****`, then everything from index
        // 7. For example, `13812345678` becomes `138****5678`. A phone shorter than 7 characters
        // makes `substring` throw.
        String maskedPhone = loginAccount.getLoginUserPhone().substring(0,3)+"****"+loginAccount.getLoginUserPhone().substring(7,loginAccount.getLoginUserPhone().length());
        // A real name equal to the masked phone counts as "no nickname chosen yet", so the generic
        // rule hint is shown; otherwise the current name is the hint.
        if(loginAccount.getLoginUserRealName().equals(maskedPhone)){
            editNickName.setHint("2-15个字，支持中英文、数字");
        }else{
            editNickName.setHint(LoginAccount.getInstance().getLoginUserRealName());
        }
        initNormalBar();
    }
    public void initViewListener() {
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.btnLogin:
                // The checks run in order (empty, then length, then forbidden characters), so only
                // the first failing rule is reported. Length counts UTF-16 chars: `张三` has length
                // 2 and passes, and 16 characters fail.
                nickName = editNickName.getText().toString().trim();
                if (nickName.equals("")) {
                    ToastUtils.showToast(this, "昵称不能为空");
                } else if (nickName.length() > 15 || nickName.length() < 2) {
                    ToastUtils.showToast(this, "昵称长度为2-15个字");
                } else if (containsSpecialChar(nickName)) {
                    ToastUtils.showToast(this, "不能出现特殊字符 ");
                } else {
                    changeNickName();
                }
                break;
            default:
                break;
        }
    }

    private boolean containsSpecialChar(String str) {
        // A single match of any listed ASCII or full-width punctuation anywhere in the string
        // rejects it. Letters, digits, CJK characters, spaces and `_` are not in the class and
        // pass.
        String limitEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

        Pattern pattern = Pattern.compile(limitEx);
        Matcher m = pattern.matcher(str);
        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }

    private void changeNickName() {
        // `map` is a shared field, so it is cleared first; otherwise keys from an earlier request
        // would be sent along with this one.
        map.clear();
        map.put("nickname", nickName);
        map.put("id", LoginAccount.getInstance().getLoginUserID());
        map.put("timestamp", "");
        manager.sendComplexForm("https://api.service.example/api/home/member/setNickname", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i(TAG,jsonObject.toString());

                try {
                    System.out.println(jsonObject.toString());
                    String msg = jsonObject.getString("msg");
                    boolean isOk = jsonObject.getBoolean("isOk");
                    if (isOk) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // A missing `data` object makes `data` null, and the resulting exception
                        // falls into the same catch as a parse failure.
                        String dataStr = data.optString("Member");
                        // Any parse failure or missing "msg"/"isOk" key lands in the catch below,
                        // which reports an error.
                        Map memberInfo = (Map) JSON.parse(dataStr);
                        // A null or empty member map leaves the activity open with no toast, even
                        // though the server said `isOk`.
                        if (memberInfo != null && memberInfo.size() > 0) {
                            ToastUtils.showToast(ChangeNickNameActivity.this, "昵称修改成功");
                            // Stores the server's member map as the new login info, so other
                            // screens read the updated nickname from `loginAccount`.
                            loginAccount.setLoginInfo(memberInfo);
                            finish();
                        }

                    } else {
                        ToastUtils.showToast(ChangeNickNameActivity.this, msg);
                    }
                } catch (Exception e) {
                    ToastUtils.showToast(ChangeNickNameActivity.this, "出错了 请稍后再试");
                }
            }
        });
    }
}
