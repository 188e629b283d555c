package cn.demomaster.huan.doctorbaselibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.demomaster.huan.doctorbaselibrary.helper.DateTimeHelper;
import cn.demomaster.huan.doctorbaselibrary.model.CalendarTimeItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilTest {

    private static String format(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /** The home calendar: whole weeks Monday..Sunday, today once in the first week, today+14 inside. */
    @Test
    public void gridIsWholeWeeksFromMondayAndHoldsTwoWeeksAhead() {
        List<CalendarTimeItemModel> list = DateTimeHelper.getDateTimeList();
        assertEquals(0, list.size() % 7);
        assertEquals("周一", list.get(0).getWeek());
        assertEquals("周日", list.get(list.size() - 1).getWeek());

        Calendar calendar = Calendar.getInstance();
        String today = format(calendar);
        int todayIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isToday()) {
                assertEquals("today appears once", -1, todayIndex);
                todayIndex = i;
            }
        }
        assertEquals(today, list.get(todayIndex).getDate());
        assertTrue(todayIndex < 7);
        calendar.add(Calendar.DAY_OF_MONTH, 14);
        assertEquals(format(calendar), list.get(todayIndex + 14).getDate());
        assertEquals(today, DateTimeUtil.getToday().getYearMonthDay());
    }

    @Test
    public void dateHelpers() {
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(2024, Calendar.DECEMBER, 30);
        List<DateTimeUtil.MyDate> days = DateTimeUtil.getDateAsCount(start.getTime(), 4);
        assertEquals(4, days.size());
        assertEquals("2024-12-30", days.get(0).getYearMonthDay());
        assertEquals("2025-01-02", days.get(3).getYearMonthDay());
        DateTimeUtil.MyDate last = days.get(3);
        // month and day come back zero-padded
        assertEquals("2025-01-02", last.getYear() + "-" + last.getMonth() + "-" + last.getDay());

        assertEquals("周一", DateTimeUtil.getWeekName("2024-12-30"));
        assertEquals("周日", DateTimeUtil.getWeekName("2025-01-05"));
        assertEquals("周六", DateTimeUtil.getWeekName("2024-02-24"));

        assertEquals(29, DateTimeUtil.MaxDayFromDay_OF_MONTH(2024, 2));
        assertEquals(28, DateTimeUtil.MaxDayFromDay_OF_MONTH(2023, 2));
        assertEquals(31, DateTimeUtil.MaxDayFromDay_OF_MONTH(2024, 12));
        assertEquals(30, DateTimeUtil.MaxDayFromDay_OF_MONTH(2024, 4));
    }
}
