/*
 * Builds the day list for the home calendar from java.util.Calendar. The list starts on the Monday
 * of the current week and runs in whole weeks. DateTimeUtil supplies the consecutive dates and the
 * week names, and each CalendarTimeItemModel gets its date, week name and today flag. Slot data is
 * not set here.
 */
package cn.demomaster.huan.doctorbaselibrary.helper;

import cn.demomaster.huan.doctorbaselibrary.model.CalendarTimeItemModel;
import cn.demomaster.huan.doctorbaselibrary.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 首页日历的日期列表。
 */
public class DateTimeHelper {

    private static final int DAYS_PER_WEEK = 7;
    // 列表至少要包含今天之后的 14 天
    private static final int DAYS_AHEAD = 14;

    /**
     * 从本周一开始、按整周排列的日期，包含今天和之后的 {@value #DAYS_AHEAD} 天。
     */
    public static List<CalendarTimeItemModel> getDateTimeList() {
        Calendar calendar = Calendar.getInstance();
        // 今天是本周的第几天，周一为 0，周日为 6
        int todayIndex = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % DAYS_PER_WEEK;
        // Today's string is read before the calendar is moved back to Monday.
        String today = new DateTimeUtil.MyDate(calendar).getYearMonthDay();

        calendar.add(Calendar.DAY_OF_MONTH, -todayIndex);
        // Counts enough whole weeks to reach today plus 14 days. For a Wednesday (index 2),
        // (2+14)/7+1 = 3 weeks, or 21 days, and the last day is 18 days after today.
        int weeks = (todayIndex + DAYS_AHEAD) / DAYS_PER_WEEK + 1;
        List<CalendarTimeItemModel> list = new ArrayList<>();
        for (DateTimeUtil.MyDate myDate : DateTimeUtil.getDateAsCount(calendar.getTime(), weeks * DAYS_PER_WEEK)) {
            CalendarTimeItemModel model = new CalendarTimeItemModel();
            model.setDate(myDate.getYearMonthDay());
            model.setWeek(DateTimeUtil.getWeekName(model.getDate()));
            // Comparing formatted date strings marks today whatever the time of day.
            model.setToday(model.getDate().equals(today));
            list.add(model);
        }
        return list;
    }
}
