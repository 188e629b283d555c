package com.brividex.cgq.doctor.schedule;

import static com.brividex.cgq.doctor.schedule.ScheduleJobsTest.next;
import static com.brividex.cgq.doctor.schedule.ScheduleJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.demomaster.huan.doctorbaselibrary.model.CalendarTimeModel;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.model.api.RepeatTimeModelApi;
import cn.demomaster.huan.doctorbaselibrary.net.RetrofitInterface;
import io.reactivex.Observable;

/** The rules the schedule jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest extends TestSession {
    static final String[] WEEKS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    @Before
    public void setUp() {
        server.state.put("slots", new JSONArray());
        server.state.put("repeats", new JSONArray());
    }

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
        Method sort = CalendarActivity.class.getDeclaredMethod("sortAppointmentTime", List.class, List.class);
        sort.setAccessible(true);
        List<CalendarTimeModel.Bean> beans = new ArrayList<>(Arrays.asList(bean("13:00", "15:00"), bean("09:30", "11:00"), bean("08:00", "09:00")));
        List<String> booked = new ArrayList<>(Arrays.asList("12:15", "14:00", "09:00", "07:30"));
        List<CalendarTimeModel.Bean> merged = (List<CalendarTimeModel.Bean>) sort.invoke(calendar, beans, booked);
        List<String> shown = new ArrayList<>();
        for (CalendarTimeModel.Bean b : merged) {
            shown.add(b.isAppointmented() ? "*" + b.getStartAt() : b.getStartAt() + "-" + b.getEndAt());
        }
        assertEquals(Arrays.asList("*07:30", "08:00-09:00", "*09:00", "09:30-11:00", "*12:15", "13:00-15:00", "*14:00"), shown);
    }

    private AddDatePlanActivity addFor(LocalDate day) {
        Bundle bundle = new Bundle();
        bundle.putString("Date", day.toString());
        return open(AddDatePlanActivity.class, new Intent().putExtras(bundle));
    }

    private static String[] wheel(int index) {
        return find(popup().getContentView(), NumberPicker.class).get(index).getDisplayedValues();
    }

    @Test
    public void startAndEndPickersKeepTheirBounds() {
        AddDatePlanActivity add = addFor(LocalDate.now().plusDays(1));
        add.findViewById(R.id.tv_end).performClick();
        assertEquals("请先选择开始时间", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.tv_start).performClick();
        String[] hours = wheel(0);
        assertEquals(12, hours.length);
        assertEquals("08", hours[0]);
        assertEquals("19", hours[11]);
        assertEquals(Arrays.asList("00", "15", "30", "45"), Arrays.asList(wheel(1)));
        turn(find(popup().getContentView(), NumberPicker.class).get(0), 11);
        assertEquals(Arrays.asList("00", "15", "30"), Arrays.asList(wheel(1)));
        pick(2, 1);
        assertEquals("10:15", text(add, R.id.tv_start_value));

        // the end is at least 30 minutes later, at most 20:00
        add.findViewById(R.id.tv_end).performClick();
        hours = wheel(0);
        assertEquals("10", hours[0]);
        assertEquals("20", hours[hours.length - 1]);
        assertEquals(Arrays.asList("45"), Arrays.asList(wheel(1)));
        turn(find(popup().getContentView(), NumberPicker.class).get(0), hours.length - 1);
        assertEquals(Arrays.asList("00"), Arrays.asList(wheel(1)));
        pick(hours.length - 1, 0);
        assertEquals("20:00", text(add, R.id.tv_end_value));
    }

    @Test
    public void repeatChoiceRoundTrip() {
        AddDatePlanActivity add = addFor(LocalDate.now().plusDays(1));
        add.findViewById(R.id.rl_repeat).performClick();
        Intent request = next(add);
        DateRepeatActivity repeat = open(DateRepeatActivity.class, request);
        repeat.findViewById(R.id.rb_week).performClick();
        repeat.findViewById(R.id.cb_week_01).performClick();
        repeat.findViewById(R.id.cb_week_07).performClick();
        repeat.getActionBarLayoutOld().getRightView().performClick();
        shadowOf(add).receiveResult(request, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());
        assertEquals("周一 周日", text(add, R.id.tv_repeat_value));

        // the choice goes back to the repeat screen
        add.findViewById(R.id.rl_repeat).performClick();
        DateRepeatActivity again = open(DateRepeatActivity.class, next(add));
        List<Boolean> checked = new ArrayList<>();
        for (int id : ScheduleJobsTest.WEEK_BOXES) {
            checked.add(((CheckBox) again.findViewById(id)).isChecked());
        }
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
            bundle.putSerializable("repeatTimeModelApi", model);
            AddDatePlanActivity edit = open(AddDatePlanActivity.class, new Intent().putExtras(bundle));
            assertEquals(value.equals("6") ? "周日" : "周一 周日", text(edit, R.id.tv_repeat_value).trim());
        }
    }

    // ---- the server's range computation

    @SuppressWarnings("unchecked")
    private static JSONObject call(String method, Object... keyValues) throws Exception {
        CommonApi answer = ((Observable<CommonApi>) RetrofitInterface.class.getMethod(method, String.class).invoke(api(), signed(keyValues))).blockingFirst();
        assertEquals(answer.getMessage(), 0, answer.getRetCode());
        return JSON.parseObject(JSON.toJSONString(answer));
    }

    /** "startAt-endAt" of each vacant slot on each day +0..+13. */
    private static List<String> days() throws Exception {
        LocalDate today = LocalDate.now();
        JSONObject vacant = call("getTimeArrangement", "startDate", today.toString(), "endDate", today.plusDays(13).toString())
                .getJSONObject("data").getJSONObject("vacantTimeArrangement");
        List<String> days = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            String text = "";
            for (Object o : vacant.getJSONArray(today.plusDays(i).toString())) {
                text += ((JSONObject) o).getString("startAt") + "-" + ((JSONObject) o).getString("endAt") + " ";
            }
            days.add(text.trim());
        }
        return days;
    }

    @Test
    public void serverComputesRepeatsWithinTheirDaysAndExpiry() throws Exception {
        LocalDate today = LocalDate.now();
        int weekday = today.plusDays(2).getDayOfWeek().getValue() - 1;
        call("updateTimeSchedule", "date", today.plusDays(1).toString(), "startAt", "08:00", "endAt", "09:00",
                "repeatType", "everyday", "repeatExpireAt", today.plusDays(4).toString());
        call("updateTimeSchedule", "date", today.plusDays(2).toString(), "startAt", "08:30", "endAt", "10:00",
                "repeatType", "week", "weekRepeat", String.valueOf(weekday));
        List<String> days = days();
        for (int i = 0; i < 14; i++) {
            boolean daily = i >= 1 && i <= 4;
            boolean weekly = i >= 2 && (i - 2) % 7 == 0;
            assertEquals("day +" + i, daily && weekly ? "08:00-10:00" : daily ? "08:00-09:00" : weekly ? "08:30-10:00" : "", days.get(i));
        }

        // one day deleted, then all from day +9 on
        JSONArray merged = call("getTimeArrangement", "startDate", today.plusDays(2).toString(), "endDate", today.plusDays(2).toString())
                .getJSONObject("data").getJSONObject("vacantTimeArrangement").getJSONArray(today.plusDays(2).toString());
        assertEquals(2, merged.getJSONObject(0).getJSONArray("repeatIds").size());
        String weeklyId = server.state.getJSONArray("repeats").getJSONObject(1).getString("id");
        call("deleteTimeArrangement", "date", today.plusDays(2).toString(), "rawIds", "", "repeatIds", "[\"" + weeklyId + "\"]");
        call("invalidRepeatTimeSchedule", "date", today.plusDays(9).toString(), "repeatId", weeklyId);
        days = days();
        assertEquals("08:00-09:00", days.get(2));
        assertEquals("", days.get(9));
        assertEquals(today.plusDays(8).toString().replace("-", ""), server.state.getJSONArray("repeats").getJSONObject(1).getString("expireDate"));
        assertEquals(2, call("getRepeatTimeSchedules").getJSONArray("data").size());
    }
}
