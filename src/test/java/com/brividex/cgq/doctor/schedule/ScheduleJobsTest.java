/*
 * Covers the schedule jobs end to end. They show a day's slots and bookings on the calendar, add a
 * slot with a weekly repeat and then delete the repeat, edit and delete single and repeating
 * slots, and change a repeat's rule from the repeat list. Each test seeds server.state (slots,
 * repeats, orders) with days counted from today. The calendar opens at the strip position equal to
 * that day offset. Each child screen is reached by replaying its start intent into a real
 * activity, and its result is handed back with receiveResult, after which returned() waits for the
 * reload.
 */
package com.brividex.cgq.doctor.schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.TestSession;
import com.brividex.cgq.doctor.view.activity.DateManager.AddDatePlanActivity;
import com.brividex.cgq.doctor.view.activity.DateManager.CalendarActivity;
import com.brividex.cgq.doctor.view.activity.DateManager.DateRepeatActivity;
import com.brividex.cgq.doctor.view.activity.DateManager.RepeatTimeManagerActivity;
import com.brividex.cgq.server.DoctorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.demomaster.huan.quickdeveloplibrary.widget.AutoCenterHorizontalScrollView;

/** The four schedule jobs through the real screens and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest extends TestSession {
    /**
     * Weekday checkbox ids, Monday at index 0 through Sunday at index 6, so they are indexed by
     * DayOfWeek value minus one.
     */
    static final int[] WEEK_BOXES = {R.id.cb_week_01, R.id.cb_week_02, R.id.cb_week_03, R.id.cb_week_04,
            R.id.cb_week_05, R.id.cb_week_06, R.id.cb_week_07};

    // ---- helpers (also used by ScheduleRulesTest)

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Builds the screen from the given intent and runs it through setup(), which creates,
        // starts and resumes it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next(Activity activity) {
        // Consumes the queued start, so two calls return two different starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lays the list out and returns the view textId of each row. */
    static List<TextView> rows(Activity activity, int listId, int textId) {
        // layout() is applied first so the list has child rows to read; row views are looked up in
        // order.
        RecyclerView list = layout(activity.findViewById(listId));
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i).findViewById(textId));
        }
        return rows;
    }

    static String row(Activity activity, int listId, int textId, int index) {
        return rows(activity, listId, textId).get(index).getText().toString();
    }

    static List<String> plan(CalendarActivity calendar) {
        List<String> texts = new ArrayList<>();
        // Each plan row's title text, in the order the list shows the rows.
        for (TextView view : rows(calendar, R.id.recy_plan, R.id.tv_title)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    static RecyclerView.Adapter<?> adapter(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter();
    }

    private static JSONObject slot(String id, LocalDate date, String startAt, String endAt) {
        // Builds a slot for D0001 in fastjson's lenient syntax; the LocalDate prints as
        // yyyy-MM-dd.
        return JSON.parseObject("{id:'" + id + "',doctorId:'D0001',date:'" + date + "',startAt:'" + startAt + "',endAt:'" + endAt + "'}");
    }

    private static CalendarActivity calendarAt(int position) throws Exception {
        CalendarActivity calendar = open(CalendarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class).putExtra("position", position));
        // The plan adapter is only set once the day's data has loaded.
        await(() -> adapter(calendar, R.id.recy_plan) != null);
        return calendar;
    }

    private static void select(CalendarActivity calendar, int position) {
        ((AutoCenterHorizontalScrollView) calendar.findViewById(R.id.achs_calendar)).setCurrentIndex(position);
    }

    /** The screen finished with 200 and the calendar got that result and reloaded. */
    private static void returned(Activity caller, Intent request, Activity screen, int listId) throws Exception {
        await(screen::isFinishing);
        assertEquals(200, shadowOf(screen).getResultCode());
        // Each reload installs a new adapter, so a new instance shows that the refresh has
        // finished.
        RecyclerView.Adapter<?> before = adapter(caller, listId);
        // The result carries no data, only code 200.
        shadowOf(caller).receiveResult(request, 200, null);
        await(() -> adapter(caller, listId) != before);
    }

    // ---- the jobs

    @Test
    public void calendarShowsTheDaysSlotsAndBookings() throws Exception {
        LocalDate day = LocalDate.now().plusDays(5);
        // With no repeats, the day shows only the two seeded slots and the bookings.
        server.state.put("repeats", new JSONArray());
        server.state.put("slots", new JSONArray(new ArrayList<>(Arrays.asList(slot("A", day, "13:00", "15:00"), slot("B", day, "09:00", "10:00")))));
        // Three bookings on the same day at 11:00, 12:00 and 08:00, with ACCEPTED, CANCELED and
        // REQUESTED statuses.
        server.state.put("orders", JSON.parseArray("[{doctorId:'D0001',status:'ACCEPTED',appointmentTime:'" + day + " 11:00'},"
                + "{doctorId:'D0001',status:'CANCELED',appointmentTime:'" + day + " 12:00'},"
                + "{doctorId:'D0001',status:'REQUESTED',appointmentTime:'" + day + " 08:00'}]"));
        CalendarActivity calendar = calendarAt(5);

        TextView dayName = ((View) calendar.findViewById(R.id.tv_add).getParent()).findViewById(R.id.tv_day_name);
        // The day label is the month, 月, the day of month, then 日.
        assertEquals(day.getMonthValue() + "月" + day.getDayOfMonth() + "日", dayName.getText().toString());
        // Slots (start-end) and bookings (time only) are merged and sorted by start: 08:00,
        // 09:00-10:00, 11:00, 13:00-15:00; the CANCELED 12:00 booking is left out.
        assertEquals(Arrays.asList("08:00", "09:00-10:00", "11:00", "13:00-15:00"), plan(calendar));
        assertEquals(View.GONE, calendar.findViewById(R.id.tv_nodata).getVisibility());

        // Nothing is seeded at position 6, so the no-data view shows and the list is empty.
        select(calendar, 6);
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.tv_nodata).getVisibility());
        assertEquals(0, plan(calendar).size());
        select(calendar, 5);
        assertEquals(Arrays.asList("08:00", "09:00-10:00", "11:00", "13:00-15:00"), plan(calendar));

        // a main-grid day before today or past the strip opens the strip's nearest day
        for (int[] opened : new int[][]{{-3, 0}, {18, 13}}) {
            // Grid position -3 opens today (offset 0), and 18 opens the last strip day (offset
            // 13).
            LocalDate shown = LocalDate.now().plusDays(opened[1]);
            dayName = ((View) calendarAt(opened[0]).findViewById(R.id.tv_add).getParent()).findViewById(R.id.tv_day_name);
            assertEquals(shown.getMonthValue() + "月" + shown.getDayOfMonth() + "日", dayName.getText().toString());
        }

        // a day sent with bookings but no vacant list shows its bookings
        Map<String, DoctorServer.Api> routes = ReflectionHelpers.getField(server, "routes");
        DoctorServer.Api arrangement = routes.get("getTimeArrangement");
        // Wraps the real answer and removes the day from vacantTimeArrangement, so only its
        // bookings arrive.
        server.route("getTimeArrangement", req -> {
            JSONObject data = (JSONObject) arrangement.call(req);
            data.getJSONObject("vacantTimeArrangement").remove(day.toString());
            return data;
        });
        // Only the two bookings that are not cancelled remain, still sorted by time.
        assertEquals(Arrays.asList("08:00", "11:00"), plan(calendarAt(5)));
    }

    @Test
    public void addSlotWithWeeklyRepeatThenDeleteTheRepeat() throws Exception {
        server.state.put("orders", new JSONArray());
        server.state.put("repeats", new JSONArray());
        server.state.put("slots", new JSONArray());
        LocalDate day = LocalDate.now().plusDays(3);
        CalendarActivity calendar = calendarAt(0);
        calendar.findViewById(R.id.tv_add).performClick();
        Intent addIntent = next(calendar);
        AddDatePlanActivity add = open(AddDatePlanActivity.class, addIntent);

        add.findViewById(R.id.btn_add).performClick();
        // Adding without a start time is refused at once with a toast.
        assertEquals("开始时间不能为空", ShadowToast.getTextOfLatestToast());
        // The default-time toggle fills in 08:00 to 20:00.
        add.findViewById(R.id.tgb_time_def).performClick();
        assertEquals("08:00-20:00", text(add, R.id.tv_start_value) + "-" + text(add, R.id.tv_end_value));

        ((ViewGroup) add.findViewById(R.id.tab_title_layout)).getChildAt(0).performClick();
        // After this tab choice, the two-wheel pickers give 09:30 for (1, 2) and 11:00 for (1, 0).
        pick(3);
        add.findViewById(R.id.tv_start).performClick();
        pick(1, 2);
        add.findViewById(R.id.tv_end).performClick();
        pick(1, 0);
        assertEquals("09:30", text(add, R.id.tv_start_value));
        assertEquals("11:00", text(add, R.id.tv_end_value));

        add.findViewById(R.id.rl_repeat).performClick();
        Intent repeatIntent = next(add);
        DateRepeatActivity repeat = open(DateRepeatActivity.class, repeatIntent);
        repeat.findViewById(R.id.rb_week).performClick();
        // DayOfWeek runs from 1 for Monday to 7 for Sunday, so a Thursday gives index 3.
        int weekday = day.getDayOfWeek().getValue() - 1;
        repeat.findViewById(WEEK_BOXES[weekday]).performClick();
        // The action bar's right button confirms the repeat and sets the result.
        repeat.getActionBarLayoutOld().getRightView().performClick();
        // The repeat screen's own result code and intent are passed back unchanged.
        shadowOf(add).receiveResult(repeatIntent, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());
        // The repeat row shows the weekday label that ScheduleRulesTest.WEEKS holds for that
        // index.
        assertEquals(ScheduleRulesTest.WEEKS[weekday], text(add, R.id.tv_repeat_value));

        add.findViewById(R.id.btn_add).performClick();
        returned(calendar, addIntent, add, R.id.recy_plan);
        // Position 3 is the slot's day and position 10 the same weekday a week later; position 4,
        // the day after, shows nothing.
        select(calendar, 3);
        assertEquals(Arrays.asList("09:30-11:00"), plan(calendar));
        select(calendar, 10);
        assertEquals(Arrays.asList("09:30-11:00"), plan(calendar));
        select(calendar, 4);
        assertEquals(0, plan(calendar).size());

        RepeatTimeManagerActivity manager = open(RepeatTimeManagerActivity.class, new Intent());
        // The repeat list loads asynchronously, so the test waits for its single row.
        await(() -> adapter(manager, R.id.recy_repeat_time).getItemCount() == 1);
        assertEquals("09:30-11:00", row(manager, R.id.recy_repeat_time, R.id.tv_time, 0));
        assertEquals("每周 " + ScheduleRulesTest.WEEKS[weekday], row(manager, R.id.recy_repeat_time, R.id.tv_repeat, 0));

        rows(manager, R.id.recy_repeat_time, R.id.tv_delete).get(0).performClick();
        // Confirming the dialog also removes the repeat from the server's state.
        clickInDialog("是");
        await(() -> adapter(manager, R.id.recy_repeat_time).getItemCount() == 0);
        assertEquals(0, server.state.getJSONArray("repeats").size());
    }

    @Test
    public void editAndDeleteSlots() throws Exception {
        LocalDate day = LocalDate.now().plusDays(2);
        server.state.put("orders", new JSONArray());
        server.state.put("slots", new JSONArray(new ArrayList<>(Arrays.asList(slot("A", day, "10:00", "12:00")))));
        // An everyday repeat that starts today; takeEffectDay is today's date as yyyyMMdd, with
        // the dashes removed.
        server.state.put("repeats", JSON.parseArray("[{id:'R',doctorId:'D0001',repeatType:'everyday',startAt:'14:00',endAt:'15:00',"
                + "takeEffectDay:'" + LocalDate.now().toString().replace("-", "") + "',expireDate:'99999999',deletedDays:[]}]"));
        CalendarActivity calendar = calendarAt(2);
        // The single slot and that day's repeat occurrence, sorted by start.
        assertEquals(Arrays.asList("10:00-12:00", "14:00-15:00"), plan(calendar));

        // edit the single slot: end 12:00 -> 12:30
        AddDatePlanActivity edit = openSlot(calendar, 0);
        edit.findViewById(R.id.tv_end).performClick();
        // pick(2, 2) moves the end from 12:00 to 12:30.
        pick(2, 2);
        edit.findViewById(R.id.btn_add).performClick();
        returned(calendar, edit.getIntent(), edit, R.id.recy_plan);
        assertEquals(Arrays.asList("10:00-12:30", "14:00-15:00"), plan(calendar));

        // the repeat's slot: this day only
        AddDatePlanActivity delete = openSlot(calendar, 1);
        delete.findViewById(R.id.btn_delete).performClick();
        // Deleting for this day only leaves the repeat's other days untouched.
        clickInDialog("只删除当日");
        returned(calendar, delete.getIntent(), delete, R.id.recy_plan);
        assertEquals(Arrays.asList("10:00-12:30"), plan(calendar));

        // the repeat's slot the day after: all future ones
        select(calendar, 3);
        delete = openSlot(calendar, 0);
        delete.findViewById(R.id.btn_delete).performClick();
        // Deleting all future occurrences from day 3 on.
        clickInDialog("删除将来所有");
        returned(calendar, delete.getIntent(), delete, R.id.recy_plan);
        assertEquals(0, plan(calendar).size());
        select(calendar, 1);
        // Day 1 still shows the repeat, so the future deletion starts at the chosen day.
        assertEquals(Arrays.asList("14:00-15:00"), plan(calendar));
    }

    private static AddDatePlanActivity openSlot(CalendarActivity calendar, int row) {
        ((View) rows(calendar, R.id.recy_plan, R.id.tv_title).get(row).getParent()).performClick();
        return open(AddDatePlanActivity.class, next(calendar));
    }

    @Test
    public void editRepeatScheduleFromTheList() throws Exception {
        RepeatTimeManagerActivity manager = open(RepeatTimeManagerActivity.class, new Intent());
        // No repeats are seeded here, so the single weekly Tuesday and Thursday row comes from the
        // server's initial state.
        await(() -> adapter(manager, R.id.recy_repeat_time).getItemCount() == 1);
        assertEquals("每周 周二 周四", row(manager, R.id.recy_repeat_time, R.id.tv_repeat, 0));

        rows(manager, R.id.recy_repeat_time, R.id.tv_edit).get(0).performClick();
        Intent editIntent = next(manager);
        AddDatePlanActivity edit = open(AddDatePlanActivity.class, editIntent);
        // The edit screen shows the chosen repeat's rule and start time.
        assertEquals("周二 周四", text(edit, R.id.tv_repeat_value).trim());
        assertEquals("08:30", text(edit, R.id.tv_start_value));

        edit.findViewById(R.id.rl_repeat).performClick();
        Intent repeatIntent = next(edit);
        DateRepeatActivity repeat = open(DateRepeatActivity.class, repeatIntent);
        // Daily repeat replaces the weekly rule.
        repeat.findViewById(R.id.rb_day).performClick();
        repeat.getActionBarLayoutOld().getRightView().performClick();
        shadowOf(edit).receiveResult(repeatIntent, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());
        edit.findViewById(R.id.btn_add).performClick();
        await(edit::isFinishing);
        assertEquals(200, shadowOf(edit).getResultCode());

        // Once the result arrives, the manager reloads and the row reads 每天, while the server
        // stores repeatType everyday.
        shadowOf(manager).receiveResult(editIntent, 200, null);
        await(() -> "每天".equals(row(manager, R.id.recy_repeat_time, R.id.tv_repeat, 0)));
        assertEquals("每天", row(manager, R.id.recy_repeat_time, R.id.tv_repeat, 0));
        assertEquals("everyday", server.state.getJSONArray("repeats").getJSONObject(0).getString("repeatType"));
    }
}
