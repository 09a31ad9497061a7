/*
 * Shows short toasts centred on the screen, either with the platform look through the application
 * context or with the toast_view layout through a given context; in both forms any exception while
 * building or showing is caught and no toast appears.
 */
package com.miledex.sixteenhourhome.utlis;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.miledex.sixteenhourhome.R;
import com.miledex.sixteenhourhome.system.MyApplication;

public class ToastUtils {
    /**
     * Takes its context from MyApplication, so callers need not pass one.
     */
    public static void showToast(String msg) {
        try{
            Toast toast = Toast.makeText(MyApplication.getInstance().getContext(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }catch (Exception e) {

        }
    }

    public static void showToast(Context context, String msg) {
        try {
            // Inflates toast_view with no parent and shows msg in its toast_text view at text size
            // 15.
            View view = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
            TextView tv = view.findViewById(R.id.toast_text);
            tv.setTextSize(15);
            tv.setText(msg);
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();
        }catch (Exception e) {

        }

    }
}
