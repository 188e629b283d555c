/*
 * Robolectric tests that pin down the rules behind the schedule screens: how CalendarActivity
 * merges free slots with booked times, which hours and minutes AddDatePlanActivity's start and end
 * pickers offer, and how a weekly repeat choice travels to DateRepeatActivity and back. Screens
 * are opened with open and next from ScheduleJobsTest. Popups, pickers and texts are driven
 * through helpers inherited from TestSession. Before every test, the server state's slot and
 * repeat lists are replaced with empty arrays, so no test sees data another test left behind.
 */
package com.brividex.cgq.doctor.schedule;

import static com.brividex.cgq.doctor.schedule.ScheduleJobsTest.next;
import static com.brividex.cgq.doctor.schedule.ScheduleJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONArray;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.TestSession;
import com.brividex.cgq.doctor.view.activity.DateManager.AddDatePlanActivity;
import com.brividex.cgq.doctor.view.activity.DateManager.CalendarActivity;
import com.brividex.cgq.doctor.view.activity.DateManager.DateRepeatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import cn.demomaster.huan.doctorbaselibrary.model.CalendarTimeModel;
import cn.demomaster.huan.doctorbaselibrary.model.api.RepeatTimeModelApi;

/** The rules the schedule jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest extends TestSession {
    static final String[] WEEKS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    @Before
    public void setUp() {
        server.state.put("slots", new JSONArray());
        server.state.put("repeats", new JSONArray());
    }

    /**
     * Sets only the start and end of the Bean; every other field keeps whatever the Bean's
     * constructor gave it.
     */
    private static CalendarTimeModel.Bean bean(String startAt, String endAt) {
        CalendarTimeModel.Bean bean = new CalendarTimeModel.Bean();
        bean.setStartAt(startAt);
        bean.setEndAt(endAt);
        return bean;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void slotsAndBookingsAreMergedInStartOrder() throws Exception {
        CalendarActivity calendar = open(CalendarActivity.class, new Intent());
        // getDeclaredMethod looks only at methods declared on CalendarActivity itself, so renaming
        // sortAppointmentTime or changing its two List parameters makes this throw
        // NoSuchMethodException.
        Method sort = CalendarActivity.class.getDeclaredMethod("sortAppointmentTime", List.class, List.class);
        sort.setAccessible(true);
        // The slots are given latest first and the booked times are shuffled, so the expected
        // result can only come from a real sort.
        List<CalendarTimeModel.Bean> beans = new ArrayList<>(Arrays.asList(bean("13:00", "15:00"), bean("09:30", "11:00"), bean("08:00", "09:00")));
        List<String> booked = new ArrayList<>(Arrays.asList("12:15", "14:00", "09:00", "07:30"));
        List<CalendarTimeModel.Bean> merged = (List<CalendarTimeModel.Bean>) sort.invoke(calendar, beans, booked);
        List<String> shown = new ArrayList<>();
        for (CalendarTimeModel.Bean b : merged) {
            // Booked times come back as beans flagged appointmented and are shown as "*" plus
            // their start; free slots are shown as start-end.
            shown.add(b.isAppointmented() ? "*" + b.getStartAt() : b.getStartAt() + "-" + b.getEndAt());
        }
        // The order is by start time: 07:30, 08:00, 09:00, 09:30, 12:15, 13:00, 14:00. The booking
        // at 09:00 follows the slot that ends at 09:00. The booking at 14:00 follows the
        // 13:00-15:00 slot it falls inside, because only starts are compared.
        assertEquals(Arrays.asList("*07:30", "08:00-09:00", "*09:00", "09:30-11:00", "*12:15", "13:00-15:00", "*14:00"), shown);
    }

    private AddDatePlanActivity addFor(LocalDate day) {
        Bundle bundle = new Bundle();
        // LocalDate.toString gives the ISO yyyy-MM-dd form, passed under the "Date" extra.
        bundle.putString("Date", day.toString());
        return open(AddDatePlanActivity.class, new Intent().putExtras(bundle));
    }

    /**
     * Index 0 is the hour wheel and index 1 the minute wheel of the popup currently shown, as the
     * tests below use them.
     */
    private static String[] wheel(int index) {
        return find(popup().getContentView(), NumberPicker.class).get(index).getDisplayedValues();
    }

    @Test
    public void startAndEndPickersKeepTheirBounds() {
        // Tomorrow is used so the full hour range is expected whatever the clock says; the today
        // test below shows that today's range depends on the current time.
        AddDatePlanActivity add = addFor(LocalDate.now().plusDays(1));
        add.findViewById(R.id.tv_end).performClick();
        assertEquals("请先选择开始时间", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.tv_start).performClick();
        String[] hours = wheel(0);
        // Twelve start hours, 08 to 19, each with quarter-hour minutes.
        assertEquals(12, hours.length);
        assertEquals("08", hours[0]);
        assertEquals("19", hours[11]);
        assertEquals(Arrays.asList("00", "15", "30", "45"), Arrays.asList(wheel(1)));
        // Turning the hour wheel to index 11 (hour 19) drops 45 from the minutes, so the latest
        // start is 19:30, which still leaves room for a 30-minute plan ending by 20:00.
        turn(find(popup().getContentView(), NumberPicker.class).get(0), 11);
        assertEquals(Arrays.asList("00", "15", "30"), Arrays.asList(wheel(1)));
        // Hour index 2 is "10", and minute index 1 is "15", giving 10:15.
        pick(2, 1);
        assertEquals("10:15", text(add, R.id.tv_start_value));

        // the end is at least 30 minutes later, at most 20:00
        add.findViewById(R.id.tv_end).performClick();
        // With a start of 10:15, the earliest end is 10:45. So the hours begin at 10, hour 10
        // offers only minute 45, and the last hour is 20.
        hours = wheel(0);
        assertEquals("10", hours[0]);
        assertEquals("20", hours[hours.length - 1]);
        assertEquals(Arrays.asList("45"), Arrays.asList(wheel(1)));
        // At the last hour, 20, only minute 00 remains, which caps the end at 20:00.
        turn(find(popup().getContentView(), NumberPicker.class).get(0), hours.length - 1);
        assertEquals(Arrays.asList("00"), Arrays.asList(wheel(1)));
        pick(hours.length - 1, 0);
        assertEquals("20:00", text(add, R.id.tv_end_value));
    }

    @Test
    public void todaysStartPickerAfterEightPmHasNoHours() {
        TimeZone zone = TimeZone.getDefault();
        // Minutes since UTC midnight are currentTimeMillis / 60000 % 1440, and this is the offset
        // that moves them to 21:00. For example, UTC 10:00 (600) gives (1260 - 600 + 1440) % 1440
        // = 660, which is +11:00.
        int offset = (int) ((21 * 60 - System.currentTimeMillis() / 60000 % 1440 + 1440) % 1440); // local time 21:00
        // Offsets over 12 hours are turned negative to stay within ZoneOffset's range. For
        // example, UTC 08:00 gives 780, which becomes -660 (-11:00), so local time is 21:00 on the
        // previous day, and LocalDate.now() below uses that day.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((offset > 720 ? offset - 1440 : offset) * 60)));
        // The default time zone is JVM-wide, so it is restored in finally; otherwise later tests
        // would run at the shifted clock.
        try {
            AddDatePlanActivity add = addFor(LocalDate.now());
            add.findViewById(R.id.tgb_time_def).performClick(); // a start time is set
            add.findViewById(R.id.tv_start).performClick();
            // At 21:00, no start hour is left today (the latest start is 19:30), so the hour wheel
            // holds only the "--" placeholder.
            assertEquals(Arrays.asList("--"), Arrays.asList(wheel(0)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void repeatChoiceRoundTrip() {
        AddDatePlanActivity add = addFor(LocalDate.now().plusDays(1));
        add.findViewById(R.id.rl_repeat).performClick();
        // The Intent that next returns is used twice: to open the repeat screen, and as the
        // request that the repeat screen's result is matched to.
        Intent request = next(add);
        DateRepeatActivity repeat = open(DateRepeatActivity.class, request);
        repeat.findViewById(R.id.rb_week).performClick();
        repeat.getActionBarLayoutOld().getRightView().performClick(); // weekly with no weekday is not saved
        assertEquals("请先选择重复类型", ShadowToast.getTextOfLatestToast());
        // The failed save leaves the repeat screen open.
        assertFalse(repeat.isFinishing());
        // The first and last week boxes, Monday and Sunday.
        repeat.findViewById(R.id.cb_week_01).performClick();
        repeat.findViewById(R.id.cb_week_07).performClick();
        repeat.getActionBarLayoutOld().getRightView().performClick();
        // Robolectric does not pass results between activities by itself; receiveResult hands the
        // repeat screen's result code and intent to add for the same request.
        shadowOf(add).receiveResult(request, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());
        // The chosen days are joined with a single space, in Monday-to-Sunday order.
        assertEquals("周一 周日", text(add, R.id.tv_repeat_value));

        // the choice goes back to the repeat screen
        add.findViewById(R.id.rl_repeat).performClick();
        DateRepeatActivity again = open(DateRepeatActivity.class, next(add));
        List<Boolean> checked = new ArrayList<>();
        for (int id : ScheduleJobsTest.WEEK_BOXES) {
            checked.add(((CheckBox) again.findViewById(id)).isChecked());
        }
        // Only the first and last boxes are checked again, which shows that the choice was passed
        // back in the request.
        assertEquals(Arrays.asList(true, false, false, false, false, false, true), checked);

        // and the stored value "0,6" (or a single day) reads back as the same days
        for (String value : new String[]{"0,6", "6"}) {
            RepeatTimeModelApi model = new RepeatTimeModelApi();
            model.setId("R");
            model.setRepeatType("week");
            model.setRepeatValue(value);
            model.setStartAt("09:00");
            model.setEndAt("10:00");
            model.setTakeEffectDay("20240101");
            model.setExpireDate("99999999");
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEdit", true);
            // With isEdit true, the screen is filled from the model passed under
            // "repeatTimeModelApi" instead of from a "Date" extra.
            bundle.putSerializable("repeatTimeModelApi", model);
            AddDatePlanActivity edit = open(AddDatePlanActivity.class, new Intent().putExtras(bundle));
            // trim() limits the check to the day names and the space between them.
            assertEquals(value.equals("6") ? "周日" : "周一 周日", text(edit, R.id.tv_repeat_value).trim());
        }
    }
}
