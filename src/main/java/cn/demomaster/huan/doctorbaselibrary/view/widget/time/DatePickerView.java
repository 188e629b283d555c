/*
 * Builds a single-column date wheel inside a container the caller supplies, not in a window of its
 * own. The constructor turns each MyDate into a month-day-weekday label, finds the default date's
 * position and fills a NumberPicker. It then clears the container and adds a button bar and the
 * centred wheel. The bar's cancel action snaps the wheel back to the default, and confirm reports
 * the chosen date and its label.
 */
package cn.demomaster.huan.doctorbaselibrary.view.widget.time;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import cn.demomaster.huan.doctorbaselibrary.util.DateTimeUtil;

/**
 * 日期轮（放进给定的容器里，如标签菜单的弹出内容）：每项为 "MM月dd日 周X"；
 * 确定回调 onTimePickCompleted(所选日期 yyyy-MM-dd, 该项文字)，取消回到默认项
 */
public class DatePickerView {

    public interface OnTimePickListener {
        void onTimePickCompleted(String stringMonthDay, String date);
    }

    private DatePickerView(final Builder b) {
        final List<String> items = new ArrayList<>();
        int defIndex = 0;
        // Labels and dates share one index, which is what lets confirm map the wheel value back to
        // a date.
        for (int i = 0; i < b.dates.size(); i++) {
            DateTimeUtil.MyDate myDate = b.dates.get(i);
            items.add(myDate.getMonth() + "月" + myDate.getDay() + "日 " + DateTimeUtil.getWeekName(myDate.getYearMonthDay()));
            // Matching compares the yyyy-MM-dd strings. If several dates match, the last one wins,
            // and if none match the wheel starts at 0.
            if (myDate.getYearMonthDay().equals(b.defaultDate)) {
                defIndex = i;
            }
        }
        final int defaultIndex = defIndex;
        final NumberPicker picker = b.picker();
        PickerBuilder.fill(picker, items, defaultIndex);

        // The Builder's view must be a ViewGroup, or this cast throws ClassCastException; its old
        // children are removed first.
        ViewGroup container = (ViewGroup) b.view;
        container.removeAllViews();
        container.addView(b.bar(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.setValue(defaultIndex);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty date list there is nothing to report, so confirm does nothing.
                if (!items.isEmpty()) {
                    b.listener.onTimePickCompleted(b.dates.get(picker.getValue()).getYearMonthDay(), items.get(picker.getValue()));
                }
            }
        }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout wheel = new LinearLayout(b.context);
        wheel.setGravity(Gravity.CENTER);
        wheel.addView(picker);
        container.addView(wheel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static class Builder extends PickerBuilder<Builder> {
        private final View view;
        private final OnTimePickListener listener;
        /**
         * Starts as an empty list, so when setDate is never called the loop is skipped and confirm
         * reports nothing.
         */
        private List<DateTimeUtil.MyDate> dates = new ArrayList<>();
        private String defaultDate;

        /** view：放日期轮的容器（ViewGroup），原有内容被替换 */
        public Builder(Context context, View view, OnTimePickListener listener) {
            super(context);
            this.view = view;
            this.listener = listener;
        }

        public Builder setDate(List<DateTimeUtil.MyDate> dates) {
            this.dates = dates;
            return this;
        }

        /** 默认选中的日期 yyyy-MM-dd，不在列表中时选第一项 */
        public Builder setDefaultPosition(String date) {
            defaultDate = date;
            return this;
        }

        public DatePickerView build() {
            return new DatePickerView(this);
        }
    }
}
