/*
 * White vertical container for the pay-password panel. initViews inflates the close view, title,
 * six-digit PasswordEditText and button into it on first use. Later calls only reset the title,
 * button text and password. Callers get the views through the getters to attach listeners, which
 * return null until initViews has run.
 */
package com.miledex.sixteenhourhome.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miledex.sixteenhourhome.R;

/**
 * 底部弹窗里的支付密码输入界面：关闭按钮、标题、6 位密码框和按钮。
 */
public class PayPasswordView extends LinearLayout {

    /**
     * The activity whose inflater builds the panel's layout.
     */
    private Activity mActivity;
    private View mCloseView;
    private TextView mTitle;
    private PasswordEditText mPasswordEditText;
    private Button mButton;

    public PayPasswordView(Activity activity) {
        super(activity);
        mActivity = activity;
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * 第一次调用时加载布局；每次调用设置标题、按钮文字并清空密码。
     */
    public void initViews(String hintTitle, String buttonText) {
        // The password field doubles as the inflated flag, so repeat calls do not add a second
        // copy of the layout.
        if (mPasswordEditText == null) {
            LayoutInflater.from(mActivity).inflate(R.layout.pay_password_view, this, true);
            mCloseView = findViewById(R.id.pay_close);
            mTitle = findViewById(R.id.pay_title);
            mPasswordEditText = findViewById(R.id.pay_password);
            mButton = findViewById(R.id.pay_button);
        }
        mTitle.setText(hintTitle);
        mButton.setText(buttonText);
        // Clearing a non-empty field goes through PasswordEditText.onTextChanged, which calls
        // delePassWord on any listener already set.
        mPasswordEditText.setText("");
    }

    /**
     * Close control for the caller to wire up; it is null before initViews.
     */
    public View getCloseView() {
        return mCloseView;
    }

    public Button getButton() {
        return mButton;
    }

    public PasswordEditText getPasswordEditText() {
        return mPasswordEditText;
    }
}
