/*
 * Shows a bottom-sheet dialog holding a PayPasswordView for password entry and reports back
 * through the ChangePassWord callback. showDialog fills in the view's hints, shows the sheet and
 * wires up the close view, the action button and the password field. The button stays disabled
 * until the field reports a full password, and it is disabled again when the field reports a
 * deletion. dissMiss and getDialog work on the same stored dialog. The callback is read only when
 * an event fires, so it may be set before or after showDialog.
 */
package com.miledex.sixteenhourhome.view;

import android.app.Activity;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.Button;

import com.miledex.sixteenhourhome.R;

public class ChangePassWordDiolog {
    private BottomSheetDialog mBottomSheetDialog;
    private PasswordEditText mPasswordEditText;
    PayPasswordView payPasswordView;
    //弹窗回调
    public interface ChangePassWord {
        void fullPassWord(String password);     //密码充满

        void ButtonClick();                     //按钮点击
    }

    /**
     * Null until setChangePassWordListener is called; each event checks it, so events before then
     * reach no one.
     */
    private ChangePassWord mChangePassWord;

    /**
     * The view and the dialog are created once and reused on later calls, so listeners set below
     * replace earlier ones; the view is put into the dialog only when the dialog is made.
     */
    public void showDialog(Activity activity, String hintOld, String hintBtn) {
        if (payPasswordView == null) {
            payPasswordView = new PayPasswordView(activity);
        }
        payPasswordView.initViews(hintOld, hintBtn);
        if (mBottomSheetDialog == null) {
            mBottomSheetDialog = new BottomSheetDialog(activity);
            mBottomSheetDialog.setContentView(payPasswordView);
        }
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        mBottomSheetDialog.show();

        View closeView = payPasswordView.getCloseView();
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        final Button button = payPasswordView.getButton();
        // Every showing starts with the button disabled, because no full password has been entered
        // yet in this showing.
        button.setEnabled(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChangePassWord!=null)
                    mChangePassWord.ButtonClick();
            }
        });

        // The field is looked up once and kept; because the view is reused, it is the same field
        // on later calls.
        if (mPasswordEditText == null)
            mPasswordEditText = payPasswordView.getPasswordEditText();
        mPasswordEditText.setPasswordFullListener(new PasswordEditText.PasswordFullListener() {
            @Override
            public void passwordFull(String password) {
                // The callback is told first, then the button is enabled and given black2 text on
                // the shap_yellow background.
                if (mChangePassWord!=null)
                    mChangePassWord.fullPassWord(password);
                //可以点击了.
                button.setEnabled(true);
                button.setTextColor(activity.getResources().getColor(R.color.black2));
                button.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shap_yellow));
            }

            @Override
            public void delePassWord(String password) {
                // A deletion means the password is no longer full, so the button goes back to
                // disabled with white text on the gray background.
                button.setEnabled(false);
                button.setTextColor(activity.getResources().getColor(R.color.white));
                button.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_backgroud_gray));
            }
        });
    }


    public void dissMiss() {
        if (mBottomSheetDialog != null)
            mBottomSheetDialog.dismiss();
    }

    public BottomSheetDialog getDialog() {
        return mBottomSheetDialog;
    }

    public void setChangePassWordListener(ChangePassWord changePassWord) {
        mChangePassWord = changePassWord;
    }
}
