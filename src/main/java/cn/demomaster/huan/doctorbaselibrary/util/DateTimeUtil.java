/*
 * Produces date values for display: the current day, a run of consecutive days, the weekday label
 * for a date string and the length of a month. MyDate copies a Calendar's fields into padded
 * strings, and its getYearMonthDay output matches the pattern that getWeekName parses.
 */
package cn.demomaster.huan.doctorbaselibrary.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期工具。日期文本的格式都是 "yyyy-MM-dd"。
 */
public class DateTimeUtil {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    // 按 Calendar.DAY_OF_WEEK 的顺序，从周日开始
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static MyDate getToday() {
        return new MyDate(Calendar.getInstance());
    }

    /**
     * 从 date 这天起连续 count 天。
     */
    public static List<MyDate> getDateAsCount(Date date, int count) {
        List<MyDate> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Each MyDate copies the fields when it is built, so moving the shared calendar forward
        // leaves earlier entries unchanged; add() carries over month ends, so the day after a
        // month's last day comes out as day 01 of the next month. A count of zero or less returns
        // an empty list.
        for (int i = 0; i < count; i++) {
            list.add(new MyDate(calendar));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    /**
     * "yyyy-MM-dd" 是星期几，如 "周一"。
     */
    public static String getWeekName(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting SUNDAY gives an
        // index from 0 to 6; Monday, value 2, picks index 1.
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
    }

    /**
     * 某年某月（month 从 1 开始）的天数。
     */
    public static int MaxDayFromDay_OF_MONTH(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() wipes the current time so no leftover field affects the result, and Calendar
        // months start at 0, hence month - 1. February gives 29 in a leap year and 28 otherwise; a
        // lenient Calendar turns month 13 into January of the next year, giving 31.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * 某一时刻的年月日（月、日补足两位）和时分。
     */
    public static class MyDate {
        private String year;
        private String month;
        private String day;
        private int hour;
        private int minute;

        public MyDate(Calendar calendar) {
            year = String.valueOf(calendar.get(Calendar.YEAR));
            // MONTH is zero-based, so one is added; twoDigits turns 7 into "07", while the year is
            // not padded.
            month = twoDigits(calendar.get(Calendar.MONTH) + 1);
            day = twoDigits(calendar.get(Calendar.DAY_OF_MONTH));
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }

        public String getYear() {
            return year;
        }

        public String getMonth() {
            return month;
        }

        public String getDay() {
            return day;
        }

        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }

        /**
         * "yyyy-MM-dd"
         */
        public String getYearMonthDay() {
            return year + "-" + month + "-" + day;
        }
    }
}
