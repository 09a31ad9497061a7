/*
 * Checks the recommendation screens: the member header, the links to the goods list and to
 * statistics, the date-range picker and its validation, and the goods list's category bubble and
 * price sort. Expected dates are built from the device clock when the test runs and formatted with
 * the yyyy-MM-dd pattern the screens show, so the strings match on any day. The chosen range goes
 * back to statistics as an activity result with request code 1 and result code 200, which the test
 * delivers by hand.
 */
package com.miledex.sixteenhourhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** Recommendations, their goods list, statistics and the date range. */
public class RecommendTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String day(Calendar c) {
        // Formats the date with the default locale and zero-padded fields, so the seventh day of
        // the third month comes out with "-03-07" at its end.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
    }

    private static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries into the month and year, so daysAgo(10) can cross a month end, and
        // daysAgo(0) is today.
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c;
    }

    /** Opens the start or end picker, turns it to the day and taps "确定". */
    private static void pick(Activity a, int row, Calendar day) {
        click(a, row);
        // The date picker is found inside the latest dialog's decor view, and the confirm button
        // is taken as the first view carrying that text.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Both Calendar.MONTH and DatePicker months count from 0, so the month is passed through
        // unchanged.
        datePicker(dialog).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ArrayList<View> ok = new ArrayList<>();
        dialog.findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        click(ok.get(0));
    }

    private static DatePicker datePicker(View v) {
        DatePicker found = v instanceof DatePicker ? (DatePicker) v : null;
        // The loop stops as soon as one child's subtree returns a picker.
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = datePicker(((ViewGroup) v).getChildAt(i));
        }
        return found;
    }

    @Test
    public void showsTheMemberAndTheStatisticsTakeAChosenRange() throws Exception {
        logIn("13800000003", "pw3333");
        RecommendActivity recommend = start(RecommendActivity.class, new Intent());
        assertEquals(server.store().member("13800000003").nickname, text(recommend, R.id.user_name));
        assertEquals("13800000003", text(recommend, R.id.user_phone));
        click(recommend, R.id.recommendGoods);
        assertEquals(RecommendListActivity.class.getName(), shadowOf(recommend).getNextStartedActivity().getComponent().getClassName());

        click(recommend, R.id.layout_allGoods);
        RecommendStatisticsActivity stats = start(RecommendStatisticsActivity.class, shadowOf(recommend).getNextStartedActivity());
        click(stats, R.id.chooseTime);
        // The choose-time screen must have been started for a result with request code 1.
        ShadowActivity.IntentForResult asked = shadowOf(stats).getNextStartedActivityForResult();
        assertEquals(1, asked.requestCode);
        ChooseTimeActivity choose = start(ChooseTimeActivity.class, asked.intent);
        Calendar monthAgo = Calendar.getInstance();
        // In January this sets the month to -1, and the lenient Calendar turns that into December
        // of the year before.
        monthAgo.set(Calendar.MONTH, monthAgo.get(Calendar.MONTH) - 1);
        // The start field defaults to one month before today.
        assertEquals(day(monthAgo), text(choose, R.id.startTime));
        String today = day(daysAgo(0));
        pick(choose, R.id.endRelative, daysAgo(0));
        click(choose, R.id.complete);
        assertTrue(choose.isFinishing());
        assertEquals(200, shadowOf(choose).getResultCode());
        Intent range = shadowOf(choose).getResultIntent();
        assertEquals(day(monthAgo), range.getStringExtra("startTime"));
        assertEquals(today, range.getStringExtra("endTime"));

        // Hands the picker's result to statistics the way Android would once the picker finishes.
        shadowOf(stats).receiveResult(asked.intent, 200, range);
        assertEquals(day(monthAgo) + "至" + today, text(stats, R.id.time));
        SmartRefreshLayout refresh = stats.findViewById(R.id.refreshLayout);
        // Receiving a range starts a refresh. Idling the main looper for two seconds lets it end,
        // after which the layout's first child is hidden.
        assertEquals(RefreshState.Refreshing, refresh.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RefreshState.None, refresh.getState());
        assertEquals(View.GONE, refresh.getChildAt(0).getVisibility());
    }

    @Test
    public void theEndMustFollowTheStartAlsoAfterClearAndALaterStartIsRefused() throws Exception {
        ChooseTimeActivity choose = start(ChooseTimeActivity.class, new Intent());
        // Completing before any end date is chosen is refused with a toast.
        click(choose, R.id.complete);
        assertEquals("请选择结束时间", toast());
        pick(choose, R.id.startRelative, daysAgo(0));
        assertEquals(day(daysAgo(0)), text(choose, R.id.startTime));
        // An end ten days before the start is refused, and the end field keeps its placeholder
        // text.
        pick(choose, R.id.endRelative, daysAgo(10));
        assertEquals("结束时间不能小于开始时间", toast());
        assertEquals("结束时间", text(choose, R.id.endTime));

        click(choose, R.id.clear);
        // After clear, the end is chosen first. A start later than that end is refused, and
        // complete still succeeds with result 200.
        pick(choose, R.id.endRelative, daysAgo(10));
        assertEquals(day(daysAgo(10)), text(choose, R.id.endTime));
        pick(choose, R.id.startRelative, daysAgo(5));
        assertEquals("开始时间不能大于结束时间", toast());
        click(choose, R.id.complete);
        assertEquals(200, shadowOf(choose).getResultCode());
    }

    @Test
    public void goodsListPicksACategoryFromTheBubbleAndTogglesThePriceSort() throws Exception {
        RecommendListActivity list = start(RecommendListActivity.class, new Intent());
        // The goods list starts with 50 adapter items.
        assertEquals(50, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Two rounds show that the bubble reopens and that each category pick resets the sort icon
        // to none.
        for (int round = 0; round < 2; round++) {
            click(list, R.id.layout_menu1);
            Dialog bubble = ShadowDialog.getLatestDialog();
            assertEquals(View.VISIBLE, list.findViewById(R.id.backRelative).getVisibility());
            GridView grid = bubble.findViewById(R.id.gridView);
            // Clicks position 2 with id 2, using a row view taken from the grid's adapter.
            grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
            // Idling the main looper runs the queued work that dismisses the bubble.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(bubble.isShowing());
            assertEquals(View.GONE, list.findViewById(R.id.backRelative).getVisibility());
            assertEquals("2美护百货", text(list, R.id.text_content1));
            // Each click on the price entry moves the icon from none to down and then to up.
            assertEquals(R.mipmap.prices_no, sortIcon(list));
            click(list, R.id.text_content2);
            assertEquals(R.mipmap.prices_down, sortIcon(list));
            click(list, R.id.text_content2);
            assertEquals(R.mipmap.prices_up, sortIcon(list));
        }
    }

    private static int sortIcon(Activity list) {
        // Index 2 of getCompoundDrawables is the right-hand drawable, and its shadow reports which
        // resource it was created from.
        return shadowOf(((TextView) list.findViewById(R.id.text_content2)).getCompoundDrawables()[2]).getCreatedFromResId();
    }
}
