/*
 * A plain bean for one calendar cell. DateTimeHelper sets the date, week name and today flag. The
 * slot list stays null until it is assigned, and DateTimeAdapter shows a null list as an empty
 * cell.
 */
package cn.demomaster.huan.doctorbaselibrary.model;

import java.util.List;

/**
 * 日历上的一天：日期 "yyyy-MM-dd"、星期名、是否今天，以及这天的空闲时段。
 */
public class CalendarTimeItemModel {
    private String date;
    private String week;
    private boolean today;
    /**
     * The same Bean objects the caller passes in are kept, so changing a Bean elsewhere also
     * changes what this day shows.
     */
    private List<CalendarTimeModel.Bean> vacantTimeArrangement;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public List<CalendarTimeModel.Bean> getVacantTimeArrangement() {
        return vacantTimeArrangement;
    }

    public void setVacantTimeArrangement(List<CalendarTimeModel.Bean> vacantTimeArrangement) {
        this.vacantTimeArrangement = vacantTimeArrangement;
    }
}
