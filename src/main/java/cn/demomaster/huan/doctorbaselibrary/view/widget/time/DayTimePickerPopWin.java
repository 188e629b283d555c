/*
 * A bottom popup with two linked NumberPickers: hours built from the HourModel list, and minutes
 * taken from the selected hour's child list. Changing the hour reloads the minute wheel and resets
 * it to its first entry. The title comes from the first HourModel's date joined with the year,
 * month and day marks. Confirm reports the selected HourModel and minute string.
 */
package cn.demomaster.huan.doctorbaselibrary.view.widget.time;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 时、分选择弹窗（底部弹出）：小时轮为 HourModel 列表，分钟轮为所选小时的 child；
 * 标题为所选日期，用 setSignText 的年、月、日连接；确定回调 onTimePickCompleted(小时, 分钟)
 */
public class DayTimePickerPopWin extends PopupWindow {

    public interface OnTimePickListener {
        void onTimePickCompleted(HourModel hourModel, String minute);
    }

    /**
     * Kept so that minutes and dateTitle can read the hour list and the marks. It is assigned
     * first because dateTitle runs on the very next line.
     */
    private final Builder b;

    private DayTimePickerPopWin(Builder builder) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        b = builder;
        TextView title = b.text(dateTitle(), b.colorSignText, b.btnTextSize);
        title.setGravity(Gravity.CENTER);
        LinearLayout pickers = new LinearLayout(b.context);
        pickers.setGravity(Gravity.CENTER);
        final NumberPicker hourPicker = b.picker();
        final NumberPicker minutePicker = b.picker();
        pickers.addView(hourPicker);
        pickers.addView(b.text(":", b.colorContentSelected, b.viewTextSize));
        pickers.addView(minutePicker);

        List<String> hours = new ArrayList<>();
        for (HourModel hourModel : b.hours) {
            // Hours must be decimal integer strings, or Integer.valueOf throws
            // NumberFormatException. Single digits get a leading zero, so "8" shows as "08" and
            // "14" stays "14".
            int hour = Integer.valueOf(hourModel.getHour());
            hours.add(hour < 10 ? "0" + hour : String.valueOf(hour));
        }
        PickerBuilder.fill(hourPicker, hours, b.defHourIndex);
        // The default minute index applies only to the initial hour's minutes, because this wheel
        // is filled from the hour picker's current value.
        PickerBuilder.fill(minutePicker, minutes(hourPicker.getValue()), b.defMinuteIndex);
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Each hour has its own minute list, so the wheel is refilled and set back to
                // index 0.
                PickerBuilder.fill(minutePicker, minutes(newVal), 0);
            }
        });
        b.frame(this, title, pickers, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> minutes = minutes(hourPicker.getValue());
                // An hour without minutes has nothing to report, so confirm does nothing for it.
                if (!minutes.isEmpty()) {
                    b.listener.onTimePickCompleted(b.hours.get(hourPicker.getValue()), minutes.get(minutePicker.getValue()));
                }
            }
        });
    }

    private List<String> minutes(int hourIndex) {
        // An out-of-range index or a null child gives a new empty list; otherwise the model's own
        // list is returned.
        if (hourIndex >= b.hours.size() || b.hours.get(hourIndex).getChild() == null) {
            return new ArrayList<>();
        }
        return b.hours.get(hourIndex).getChild();
    }

    /** 所选日期 yyyy-MM-dd 以年月日标记显示，如 2024年05月03日 */
    private String dateTitle() {
        // Only the first hour's date is used. An empty list, a null date, or a date that does not
        // split into three parts gives an empty title.
        String date = b.hours.isEmpty() ? null : b.hours.get(0).getDate();
        String[] parts = date == null ? new String[0] : date.split("-");
        if (parts.length != 3) {
            return "";
        }
        return parts[0] + b.signYear + parts[1] + b.signMonth + parts[2] + b.signDay;
    }

    public void showPopWin(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public static class Builder extends PickerBuilder<Builder> {
        private final List<HourModel> hours;
        private final OnTimePickListener listener;
        private int defHourIndex;
        private int defMinuteIndex;
        private String signYear = "年";
        private String signMonth = "月";
        private String signDay = "日";

        public Builder(Context context, List<HourModel> hours, OnTimePickListener listener) {
            super(context);
            this.hours = hours;
            this.listener = listener;
        }

        /** 默认选中的小时下标和该小时内的分钟下标 */
        public Builder setDefIndex(int hourIndex, int minuteIndex) {
            defHourIndex = hourIndex;
            defMinuteIndex = minuteIndex;
            return this;
        }

        /** 标题日期的年、月、日标记 */
        public Builder setSignText(String year, String month, String day) {
            signYear = year;
            signMonth = month;
            signDay = day;
            return this;
        }

        public DayTimePickerPopWin build() {
            return new DayTimePickerPopWin(this);
        }
    }
}
