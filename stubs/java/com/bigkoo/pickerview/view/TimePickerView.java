// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view), written from this app's calls: a dialog with a cancel/title/submit bar over a spinner DatePicker; submit reports the chosen day.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder mOptions;
    private final Dialog mDialog;
    private final DatePicker mDatePicker;

    public TimePickerView(TimePickerBuilder options) {
        mOptions = options;
        mDialog = new Dialog(options.context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(options.outSideCancelable);

        int padding = (int) (12 * options.context.getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(options.context);
        bar.setBackgroundColor(options.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(options.cancelText, options.cancelColor, padding);
        TextView title = barText(options.titleText, options.titleColor, padding);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.titleSize);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(options.submitText, options.submitColor, padding);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);

        mDatePicker = new DatePicker(options.context, null, 0, android.R.style.Widget_DatePicker);
        mDatePicker.setBackgroundColor(options.bgColor);
        if (options.startDate != null) {
            mDatePicker.setMinDate(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null) {
            mDatePicker.setMaxDate(options.endDate.getTimeInMillis());
        }
        if (options.date != null) {
            setDate(options.date);
        }

        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(mDatePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                mOptions.listener.onTimeSelect(chosen.getTime(), v);
                mDialog.dismiss();
            }
        });
    }

    private TextView barText(String text, int color, int padding) {
        TextView view = new TextView(mOptions.context);
        view.setText(text);
        view.setTextColor(color);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /** Turns the picker to this day, as a user would (kept within the range). */
    public void setDate(Calendar date) {
        mDatePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    public void show() {
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
