/*
 * A plain data holder for one selectable hour: its hour text, the minute labels under it and its
 * date. DayTimePickerPopWin treats a null child as an hour with no minutes.
 */
package cn.demomaster.huan.doctorbaselibrary.view.widget.time;

import java.util.List;

/**
 * 时间选择的一个小时：hour 为小时（"8"），child 为可选的分钟（"00","15"...），date 为 yyyy-MM-dd
 */
public class HourModel {
    private String hour;
    private List<String> child;
    private String date;

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public List<String> getChild() {
        return child;
    }

    public void setChild(List<String> child) {
        this.child = child;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
