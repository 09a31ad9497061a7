/*
 * Shows a custom confirm dialog with a title, a confirm button and an optional cancel button, and
 * reports button clicks through listeners set on this object. Each showDialog call creates a new
 * Dialog and stores it in mDialog, so the click handlers cancel the most recent one. The listeners
 * are read only when a button is clicked, so they may be set before or after showDialog.
 */
package com.miledex.sixteenhourhome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.miledex.sixteenhourhome.R;
import com.miledex.sixteenhourhome.utlis.DisplayUtil;

public class ShowToastDialog {
    private Dialog mDialog;
    private OnDialogCancelListener mDialogCancelListener;
    private OnDialogDissmissListener mDialogDissmissListener;
    private onDialogSendNewListener mOnDialogSendNewListener;
    private OnTableListener mOnTableListener;

    /**
     * isCancelTouch lets the back key cancel the dialog, touches outside never cancel it, and
     * isCancel shows or hides the cancel button together with its divider view.
     */
    public void showDialog(String titleTxt, String sureTxt,Boolean isCancelTouch,Context context,boolean isCancel) {
        mDialog = new Dialog(context, R.style.dialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.chat_dialog_for_custom);
        mDialog.setCancelable(isCancelTouch);
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width becomes 80 less than DisplayUtil.getWidth, in the pixel units of
        // LayoutParams.width; for example, 1080 gives 1000.
        lp.width = DisplayUtil.getWidth(context) - 80;
        window.setAttributes(lp);
        mDialog.show();


        TextView title = mDialog.findViewById(R.id.chat_dialog_title);

        Button sureBtn = mDialog.findViewById(R.id.custom_chat_sure);
        Button cacnelBtn = mDialog.findViewById(R.id.custom_chat_cancel);

        View view = mDialog.findViewById(R.id.custom_chat_view);

        if(isCancel){
            cacnelBtn.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }else {
            cacnelBtn.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }

        title.setText(titleTxt);
        sureBtn.setText(sureTxt);

        // The confirm button reports through the dismiss listener, not a dedicated confirm
        // callback.
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                if (mDialogDissmissListener != null) {
                    mDialogDissmissListener.onDissmiss();
                }
            }
        });
        // Only this button reaches the cancel listener; a back-key cancel closes the dialog
        // without calling it.
        cacnelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                if (mDialogCancelListener != null) {
                    mDialogCancelListener.onCancel();
                }
            }
        });
    }


    public void setOnDialogDissmissListener(OnDialogDissmissListener listener) {
        this.mDialogDissmissListener = listener;
    }

    public void setOnDialogCancelListener(OnDialogCancelListener listener) {
        this.mDialogCancelListener = listener;
    }

    public void setDialogSendNewListener(onDialogSendNewListener onDialogSendNewListener) {
        mOnDialogSendNewListener = onDialogSendNewListener;
    }

    public void setOnTableListener(OnTableListener listener) {
        this.mOnTableListener = listener;
    }

    public interface OnDialogDissmissListener {
        void onDissmiss();
    }

    public interface OnDialogCancelListener {
        void onCancel();
    }

    public interface onDialogSendNewListener {
        void sendNew();
    }

    public interface OnTableListener {
        void onTableOK(int roomNo, int tableNo);
    }
}
