/*
 * Lets the user pick a date range and returns it to the caller. The start defaults to one month
 * before today and the end starts unset, shown as a grey placeholder. Each row opens a
 * year-month-day picker limited to the past year up to today. The picker callback keeps the
 * `startTime` and `endTime` fields in order, rejecting an end before or equal to the start.
 * `complete` reads the displayed texts, not the `Date` fields, and returns them with result code
 * 200.
 */
package com.miledex.sixteenhourhome;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.gyf.barlibrary.ImmersionBar;
import com.netease.scan.util.ToastUtil;
import com.miledex.sixteenhourhome.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChooseTimeActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.startTime)
    TextView mStartTime;
    @BindView(R.id.startRelative)
    RelativeLayout mStartRelative;
    @BindView(R.id.endTime)
    TextView mEndTime;
    @BindView(R.id.endRelative)
    RelativeLayout mEndRelative;
    @BindView(R.id.clear)
    TextView mClear;
    @BindView(R.id.complete)
    TextView mComplete;
    private TimePickerView mPickerView;
    private Date startTime, endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_time);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        Calendar calendar = Calendar.getInstance();
        // Steps the month back by one while keeping the year, day and current time of day. The
        // lenient `Calendar` normalizes overflow: in January the month −1 rolls to December of the
        // previous year, and the 31st with a 30-day previous month lands on the 1st of the current
        // month.
        calendar.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) - 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        Date date = calendar.getTime();
        mStartTime.setText(getTime(date));
        mEndTime.setText("结束时间");
        mEndTime.setTextColor(getResources().getColor(R.color.background_gray));
        // Seeds `startTime` so an end date can be chosen without first picking a start.
        startTime = date;
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @OnClick({R.id.back, R.id.startRelative, R.id.endRelative, R.id.clear, R.id.complete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.startRelative:
                showDateDialog("开始时间", mStartTime, 1);
                break;
            case R.id.endRelative:
                showDateDialog("结束时间", mEndTime, 2);
                break;
            case R.id.clear:
                //一键清除日期
                clearDate();
                break;
            case R.id.complete:
                // The placeholder text doubles as the "no end chosen" marker, so it must match the
                // literal set in `initViews` and `clearDate`.
                if (mEndTime.getText().toString().equals("结束时间")) {
                    ToastUtil.showToast(this, "请选择结束时间");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("endTime", mEndTime.getText().toString().trim());
                intent.putExtra("startTime", mStartTime.getText().toString().trim());
                // The caller sees result code 200 with both dates as `yyyy-MM-dd` strings, not as
                // `Date` objects.
                setResult(200, intent);
                finish();
                break;
        }
    }

    /**
     *清除日期筛选，刷新当前界面日期
     */
    private void clearDate() {
        // Restores exactly the state `initViews` creates and also drops any chosen end date.
        mEndTime.setText("结束时间");
        mEndTime.setTextColor(getResources().getColor(R.color.background_gray));
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) - 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        Date date = calendar.getTime();
        mStartTime.setText(getTime(date));
        startTime = date;
        endTime = null;
    }

    /**
     * @param dialogTitle
     * @param textView
     * @param type        1-写入开始日期，2-写入结束日期
     */
    private void showDateDialog(String dialogTitle, @NonNull final TextView textView, final int type) {
        //时间选择器
        Calendar shownDate = Calendar.getInstance();
        Calendar rangeStart = Calendar.getInstance();   //设置起始 年，月，日
        // The earliest selectable date is the same day one year ago, and the latest (`endDate`) is
        // today.
        rangeStart.set(Calendar.getInstance().get(Calendar.YEAR) - 1, Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        //时间选择器
        mPickerView = new TimePickerBuilder(ChooseTimeActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // `type` selects which field and view this callback updates: 1 for start, 2 for
                // end.
                if (type == 1) {
                    // `Date.compareTo` returns 1 only when `endTime` is later, so a new start
                    // equal to or after the chosen end is rejected and nothing changes.
                    if (endTime != null && endTime.compareTo(date) != 1) {
                        ToastUtil.showToast(ChooseTimeActivity.this, "开始时间不能大于结束时间");
                        return;
                    }
                    startTime = date;
                    textView.setText(getTime(date));
                } else if (type == 2) {
                    if (startTime == null) {
                        ToastUtil.showToast(ChooseTimeActivity.this, "请先选择开始时间");
                        return;
                    }
                    // The end is accepted only if strictly after the start; only then does it turn
                    // green, which marks it as chosen.
                    if(date.compareTo(startTime)==1){
                        //结束时间大于开始时间
                        endTime = date;
                        textView.setText(getTime(date));
                        textView.setTextColor(getResources().getColor(R.color.green_color));
                    }else{
                        ToastUtil.showToast(ChooseTimeActivity.this, "结束时间不能小于开始时间");
                    }
                }

            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})//只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText(dialogTitle)
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setTitleBgColor(getResources().getColor(R.color.white))//标题背景颜色
                .setBgColor(getResources().getColor(R.color.white))//滚轮背景颜色
                .setRangDate(rangeStart, endDate)//起始终止年月日设定
                .setDate(shownDate)//要显示的时间
                .setLabel("年", "月", "日", "", "", "")//年月日标签
                .isDialog(false)//是否显示为对话框样式
                .build();
        // A new picker is built on each tap, and `mPickerView` keeps just the latest one.
        mPickerView.show();
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // `yyyy-MM-dd` is the format shown on screen and returned to the caller.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(date);
    }
}
