/*
 * Shows a form for a phone number and a verification code in one of two modes chosen by the
 * launching intent: binding a phone number or logging in with one. Only the title and the button
 * text differ between the two modes. The agreement line under the form has its tail drawn in the
 * green accent colour.
 */
package com.miledex.sixteenhourhome;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miledex.sixteenhourhome.base.BaseActivity;

/**
 * Description:绑定手机号或者手机号快捷登录
 */
public class BindPhoneActivity extends BaseActivity {


    @BindView(R.id.phoneNumber)
    EditText mPhoneNumber;
    @BindView(R.id.checkCode)
    EditText mCheckCode;
    @BindView(R.id.sendCheckCode)
    TextView mSendCheckCode;
    @BindView(R.id.bind)
    Button mBind;
    @BindView(R.id.agrement)
    TextView mAgrement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        ButterKnife.bind(this);
        initTitleViews();
        iniView();
        setClickListent();
    }

    private void setClickListent() {
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void iniView() {
        text_Title.setVisibility(View.VISIBLE);
        // An intent without a "type" extra reads as 0 and gets the binding texts; any other value,
        // such as 1, gets the quick-login texts.
        if (getIntent().getIntExtra("type",0)==0){
            text_Title.setText("绑定手机号");
            mBind.setText("绑定");
        }else {
            text_Title.setText("手机号快捷登录");
            mBind.setText("确定");
        }
        SpannableString spannable = new SpannableString(getResources().getString(R.string.login_aggrement));
        // Colouring starts at character 26 and runs to the end of login_aggrement. That string
        // must therefore be at least 26 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_color)), 26, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mAgrement.setText(spannable);
        // Centring horizontally keeps the agreement text centred even when it wraps onto several
        // lines.
        mAgrement.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @OnClick({R.id.sendCheckCode, R.id.bind, R.id.agrement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sendCheckCode:
                break;
            case R.id.bind:
                break;
            case R.id.agrement:
                break;
        }
    }
}
