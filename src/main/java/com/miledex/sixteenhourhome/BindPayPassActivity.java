/*
 * Collects a six-digit offline payment password from an on-screen keypad and submits it, with the
 * logged-in user's phone, to bind an offline membership. Every leaf view of the keypad sends its
 * clicks to this activity: text keys append their text to the PasswordEditText and image keys
 * delete, while the field reports each change back into passWord. The next button posts the pair
 * through the inherited request manager. Success closes the screen and broadcasts an EventBus map;
 * failure shows a centred popup whose OK button clears the field.
 */
package com.miledex.sixteenhourhome;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.scan.util.ToastUtil;
import com.miledex.sixteenhourhome.base.BaseActivity;
import com.miledex.sixteenhourhome.httpReq.OkHttpManager;
import com.miledex.sixteenhourhome.utlis.CustomPopWindow;
import com.miledex.sixteenhourhome.view.PasswordEditText;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:绑定线下会员支付密码
 */
public class BindPayPassActivity extends BaseActivity {


    /**
     * Mirrors the text of mPasswordEdt through its listener callbacks. It starts empty, so the
     * length check fails until six digits have been entered.
     */
    private String passWord = "";
    @BindView(R.id.passwordEdt)
    PasswordEditText mPasswordEdt;
    @BindView(R.id.next)
    Button mNext;

    /**
     * Stays null until the first failed bind. Both back handlers check it to decide whether back
     * closes the popup or the screen.
     */
    private CustomPopWindow mCustomPopWindow;
    private LinearLayout mKeyBoardView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_pay_pass);
        ButterKnife.bind(this);
        initViews();
        initlistener();
    }
    private void initlistener() {
        // mKeyBoardView must already be set by initViews, which onCreate calls first; otherwise it
        // would be null here.
        setItemClickListener(mKeyBoardView);
        mPasswordEdt.setPasswordFullListener(new PasswordEditText.PasswordFullListener() {
            @Override
            public void passwordFull(String password) {
                passWord = password;
            }

            @Override
            public void delePassWord(String password) {
                passWord = password;

            }
        });
    }
    /**
     * Walks the view tree depth first, and groups are only descended into, never given the
     * listener. For a keypad row holding three digit views and one delete icon, those four leaf
     * views each get this activity as their listener.
     */
    private void setItemClickListener(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = group.getChildAt(i);
                setItemClickListener(view);
            }
        } else {
            v.setOnClickListener(this);
        }
    }
    private void initViews() {
        initTitleViews();
        initNormalBar();
        mKeyBoardView = findViewById(R.id.keyboard);

        text_Title.setVisibility(View.VISIBLE);
        text_Title.setText("请输入线下支付密码进行绑定");
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomPopWindow != null && mCustomPopWindow.getPopupWindow().isShowing()) {
                    mCustomPopWindow.dissmiss();
                } else {
                    finish();
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        // A key is identified by its type. A TextView leaf is a digit whose trimmed text is
        // appended, an ImageView leaf deletes the last character, and any other leaf does nothing.
        if (v instanceof TextView) {
            String digit = ((TextView) v).getText().toString().trim();
            mPasswordEdt.addPassword(digit);
        }
        if (v instanceof ImageView) {
            mPasswordEdt.deletePassword();
        }
    }



    @OnClick(R.id.next)
    public void onViewClicked() {
        // Any password shorter than six characters stops here with a toast; passWord holds only
        // what the field last reported.
        if (passWord.length()<6){
            ToastUtil.showToast(this,"请输入6位数字密码");
        }else {
            // The inherited map is shared, so it is cleared first to drop any fields left by
            // earlier requests.
            map.clear();
            map.put("phone",loginAccount.getLoginUserPhone());
            map.put("paypwd",passWord);
            manager.sendComplexForm("https://service.example/api/home/sign/bindKmValidatePayPwd", map, new OkHttpManager.Fun4() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    Log.e(TAG, "onResponse: "+jsonObject.toString() );
                    try {
                        // getBoolean throws JSONException when isOk is missing or not a boolean.
                        // That lands in the catch below and leaves the screen unchanged.
                        if(jsonObject.getBoolean("isOk")){
                            finish();
                            ToastUtil.showToast(BindPayPassActivity.this,"线下会员绑定成功");
                            //通知改变UI
                            HashMap<String,Integer> hashMap = new HashMap<>();
                            // Subscribers receive a HashMap keyed "isLogined" with the value 6, so
                            // they can update their UI after the binding.
                            hashMap.put("isLogined",6);
                            EventBus.getDefault().post(hashMap);
                        }else{
                            final View contentView = LayoutInflater.from(BindPayPassActivity.this)
                                    .inflate(R.layout.dialog_no_title_two_button, null, false);
                            TextView title = contentView.findViewById(R.id.title);
                            TextView content = contentView.findViewById(R.id.content);
                            TextView btn_del = contentView.findViewById(R.id.btn_del);
                            TextView btn_ok = contentView.findViewById(R.id.btn_ok);
                            TextView line = contentView.findViewById(R.id.line);
                            // The popup reuses a two-button dialog layout with its title, divider
                            // and cancel button hidden, leaving only the message and the OK
                            // button.
                            content.setText("\t\t\t\t线下支付密码错误，\n 会员绑定失败，请重新绑定！");
                            btn_del.setVisibility(View.GONE);
                            title.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                            //处理popWindow 显示内容
                             mCustomPopWindow =  new CustomPopWindow
                                    .PopupWindowBuilder(BindPayPassActivity.this)
                                    .setView(contentView)
                                    .enableBackgroundDark(true)
                                    .setBgDarkAlpha(0.7f)
                                    .create()
                                    .showAtCenter();
                            btn_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mCustomPopWindow.dissmiss();
                                    // Clearing the field lets the user type a fresh password after
                                    // the failed attempt.
                                    mPasswordEdt.setText("");
                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        // Back closes a showing popup first and leaves the activity only when no popup is visible.
        if (mCustomPopWindow != null && mCustomPopWindow.getPopupWindow().isShowing()) {
            mCustomPopWindow.dissmiss();
        } else {
            super.onBackPressed();
        }
    }
}
