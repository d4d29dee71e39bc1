/*
 * These tests cover the owner's opening-hours editor and the time-table pages. openBusinessTime
 * walks from the side menu to the editor and asserts the starting hours of 09:00-21:00. Times are
 * chosen by dragging the wheels in the latest popup window with pick and then pressing confirm.
 * The first test follows the new hours into the page, the supplier's stored business_time and the
 * salon info row. The refusal test checks that a bad close hour keeps the old value and the popup.
 * The last test walks the table, rule and date pages and checks their toasts and check marks.
 */
package com.melvitia.ibeautystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.melvitia.ibeautystore.busiertime.TimeTableFragment;
import com.melvitia.ibeautystore.busiertime.TimerAddRuleFragment;
import com.melvitia.ibeautystore.busiertime.TimerSetDateFragment;
import com.melvitia.ibeautystore.system.ChangebusineTimeFragment;
import com.melvitia.ibeautystore.system.SalonInfoFragment;
import com.melvitia.ibeautystore.utils.SerialNumberCodes;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** I1 opening hours, I2 the time table. */
public class BusinessTimeTest extends JobTestBase {
    @Test
    public void ownerChangesOpeningHours() {
        MainActivity main = signInOwner();
        View page = openBusinessTime(main);
        tap(page, R.id.show_open_time_l);
        // Starting from 09:00, one hour item gives 10 and three minute items give :30, so the
        // assertion implies the minute wheel moves ten minutes per item.
        pick(R.id.hour_pv, 1);
        pick(R.id.minute_pv, 3);
        click(popup(), R.id.pop_window_confirm);
        assertEquals("10:30", text(page, R.id.show_open_time));
        tap(page, R.id.show_close_time_l);
        // The close time starts at 21:00, so one item later gives the 22:00 asserted below.
        pick(R.id.hour_pv, 1);
        click(popup(), R.id.pop_window_confirm);
        assertEquals("22:00", text(page, R.id.show_close_time));
        tap(page, R.id.title_right_menu_text);
        waitForToast("修改成功");
        JsonObject hours = server.store.find("suppliers", "id", "1").getAsJsonObject("business_time");
        assertEquals("10:30", hours.get("morning_time").getAsString());
        assertEquals("22:00", hours.get("night_time").getAsString());
        assertEquals("10:30-22:00", text(current(main, SalonInfoFragment.class), R.id.info_business_time));
    }

    @Test
    public void closeHourNotAfterOpenHourIsRefused() {
        MainActivity main = signInOwner();
        View page = openBusinessTime(main);
        tap(page, R.id.show_close_time_l);
        // Twelve items earlier than 21:00 gives 09:00, which equals the opening time, so it is not
        // after it and is refused.
        pick(R.id.hour_pv, -12);
        click(popup(), R.id.pop_window_confirm);
        assertEquals("闭店时间不能早于开店时间！！！99", toastText());
        // After the refusal the shown close time is unchanged and the picker popup stays open for
        // another try.
        assertEquals("21:00", text(page, R.id.show_close_time));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void timeTableOpensFromTheMenuWithItsRuleAndDatePages() {
        MainActivity main = signInOwner();
        tap(main.getFragment(SerialNumberCodes.serialViewCode1).getView(), R.id.menu_extra);
        View table = current(main, TimeTableFragment.class);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1, and the header shows the month without
        // padding, so month index 2 appears as "3".
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1), text(table, R.id.widget_common_calendar_view_date));
        // Here the title action, the help icon and the add-rule button each show a toast, and the
        // toast is the effect the test checks.
        tap(table, R.id.title_right_menu_text);
        assertEquals("管理", toastText());
        tap(table, R.id.time_what);
        assertEquals("你猜", toastText());
        click(table, R.id.add_rule);
        assertEquals("123", toastText());
        View rule = current(main, TimerAddRuleFragment.class);
        click(rule, R.id.add_rule_am);
        assertEquals(View.VISIBLE, rule.findViewById(R.id.check02).getVisibility());
        tap(rule, R.id.add_rule_date);
        View date = current(main, TimerSetDateFragment.class);
        View slip = date.findViewById(R.id.setting_date_splitbutton);
        // A down at x=1 followed by an up at x=10000 drags the slip switch fully across, which
        // switches it to by-week mode and hides the custom-date layout.
        slip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        slip.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10000, 1, 0));
        assertEquals("按星期添加", text(date, R.id.setting_date_type));
        assertEquals(View.GONE, date.findViewById(R.id.setting_date_custom_layout).getVisibility());
        click(date, R.id.setting_date_week_01);
        assertEquals(View.VISIBLE, date.findViewById(R.id.check01).getVisibility());
        // Saving the date page and then the rule page each returns one page back, and the final
        // current call asserts that the table is shown again.
        tap(date, R.id.title_right_menu_text);
        assertEquals("setting_date", toastText());
        tap(current(main, TimerAddRuleFragment.class), R.id.title_right_menu_text);
        assertEquals("add_rule", toastText());
        current(main, TimeTableFragment.class);
    }

    /** The side menu's user row opens the salon info, whose hours row opens the editor. */
    private static View openBusinessTime(MainActivity main) {
        tap(main.getFragment(SerialNumberCodes.serialViewCode1).getView(), R.id.user_detail_layout);
        View info = current(main, SalonInfoFragment.class);
        assertEquals("09:00-21:00", text(info, R.id.info_business_time));
        tap(info, R.id.info_business_layout);
        View page = current(main, ChangebusineTimeFragment.class);
        assertEquals("09:00", text(page, R.id.show_open_time));
        return page;
    }

    private static View current(MainActivity main, Class<?> type) {
        // The message carries the actual fragment, so a failed navigation shows where the app
        // ended up.
        assertTrue(String.valueOf(main.getCurrentFragment()), type.isInstance(main.getCurrentFragment()));
        return main.getCurrentFragment().getView();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Drags the picker by whole items (up = later) and waits for it to settle and report. */
    private static void pick(int id, int steps) {
        View p = popup().findViewById(id);
        // One item is 2.8 tenths of the picker's measured height, or 2.8 × 40 = 112 px when it is
        // not yet measured; a 400 px picker also gives 112 px. y starts at 2000 so upward drags
        // stay positive, and dir is the sign of steps.
        float step = 2.8f * (p.getMeasuredHeight() > 0 ? p.getMeasuredHeight() / 10f : 40), y = 2000, dir = Math.signum(steps);
        p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The loop makes |steps|+1 moves: one full step per item, then a final 4 px nudge in the
        // same direction. With steps = 0 only the nudge is sent.
        for (int i = 0; i <= Math.abs(steps); i++) {
            y -= dir * (i < Math.abs(steps) ? step : 4);
            p.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        p.dispatchTouchEvent(MotionEvent.obtain(0, 99, MotionEvent.ACTION_UP, 10, y, 0));
        // The wait runs for at least 300 ms after the up event, so the wheel has time to settle
        // and report its value before confirm is pressed.
        long until = System.currentTimeMillis() + 300;
        waitFor("picker settles", () -> System.currentTimeMillis() > until);
    }
}
