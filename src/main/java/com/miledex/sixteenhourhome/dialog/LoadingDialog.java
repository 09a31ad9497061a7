/*
 * Static helper that keeps at most one loading dialog on screen: each create call first dismisses
 * and forgets the previous one, then shows a new dialog with the given message and returns it.
 * cancelDialog closes the current dialog if it is showing and clears the reference in every case.
 */
package com.miledex.sixteenhourhome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miledex.sixteenhourhome.R;

/**
 * 加载中对话框，同一时间只显示一个
 */
public class LoadingDialog {

    private static Dialog mDialog;

    public static Dialog createLoadingDialog(Context context, String msg) {
        return create(context, msg, true);
    }

    public static Dialog createUnCancleLoadingDialog(Context context, String msg) {
        return create(context, msg, false);
    }

    private static Dialog create(Context context, String msg, boolean cancelable) {
        cancelDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        ((TextView) view.findViewById(R.id.loading_text)).setText(msg);
        mDialog = new Dialog(context, R.style.dialog);
        mDialog.setContentView(view);
        mDialog.setCancelable(cancelable);
        // An outside tap never closes it; only the back key can, and only for the cancelable
        // variant.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        return mDialog;
    }

    public static void cancelDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next create starts from nothing.
        mDialog = null;
    }
}
