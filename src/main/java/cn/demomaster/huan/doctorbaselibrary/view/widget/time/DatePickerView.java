package cn.demomaster.huan.doctorbaselibrary.view.widget.time;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.demomaster.huan.doctorbaselibrary.util.DateTimeUtil;
import cn.demomaster.huan.quickdeveloplibrary.util.DisplayUtil;

/**
 * 日期轮（放进给定的容器里，如标签菜单的弹出内容）：每项为 "MM月dd日 周X"；
 * 确定回调 onTimePickCompleted(所选日期 yyyy-MM-dd, 该项文字)，取消回到默认项
 */
public class DatePickerView {

    public interface OnTimePickListener {
        void onTimePickCompleted(String stringMonthDay, String date);
    }

    private final Builder b;
    private final NumberPicker picker;

    private DatePickerView(Builder builder) {
        b = builder;
        Context c = b.context;
        int pad = DisplayUtil.dip2px(c, 12);
        LinearLayout bar = new LinearLayout(c);
        TextView cancel = button(b.textCancel, b.colorCancel, pad);
        TextView confirm = button(b.textConfirm, b.colorConfirm, pad);
        bar.addView(cancel);
        bar.addView(new View(c), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm);

        final List<String> items = new ArrayList<>();
        int defIndex = 0;
        for (int i = 0; i < b.dates.size(); i++) {
            DateTimeUtil.MyDate myDate = b.dates.get(i);
            items.add(myDate.getMonth() + "月" + myDate.getDay() + "日 " + DateTimeUtil.getWeekName(myDate.getYearMonthDay()));
            if (myDate.getYearMonthDay().equals(b.defaultDate)) {
                defIndex = i;
            }
        }
        final int defaultIndex = defIndex;
        picker = new NumberPicker(c);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(b.colorContentSelected);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.viewTextSize,
                    c.getResources().getDisplayMetrics()));
        }
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(items.size() - 1, 0));
        picker.setDisplayedValues(items.isEmpty() ? new String[]{"--"} : items.toArray(new String[0]));
        picker.setValue(defaultIndex);

        ViewGroup container = (ViewGroup) b.view;
        container.removeAllViews();
        container.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout wheel = new LinearLayout(c);
        wheel.setGravity(Gravity.CENTER);
        wheel.addView(picker);
        container.addView(wheel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.setValue(defaultIndex);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!items.isEmpty()) {
                    b.listener.onTimePickCompleted(b.dates.get(picker.getValue()).getYearMonthDay(), items.get(picker.getValue()));
                }
            }
        });
    }

    private TextView button(String text, int color, int pad) {
        TextView view = new TextView(b.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(b.btnTextSize);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public static class Builder {
        private final Context context;
        private final View view;
        private final OnTimePickListener listener;
        private String textConfirm = "确定";
        private String textCancel = "取消";
        private int btnTextSize = 16;
        private int viewTextSize = 20;
        private List<DateTimeUtil.MyDate> dates = new ArrayList<>();
        private String defaultDate;
        private int colorCancel = Color.GRAY;
        private int colorConfirm = Color.BLUE;
        private int colorContentSelected = Color.BLACK;

        /** view：放日期轮的容器（ViewGroup），原有内容被替换 */
        public Builder(Context context, View view, OnTimePickListener listener) {
            this.context = context;
            this.view = view;
            this.listener = listener;
        }

        public Builder textConfirm(String text) {
            textConfirm = text;
            return this;
        }

        public Builder textCancel(String text) {
            textCancel = text;
            return this;
        }

        public Builder btnTextSize(int sp) {
            btnTextSize = sp;
            return this;
        }

        public Builder viewTextSize(int sp) {
            viewTextSize = sp;
            return this;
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

        public Builder colorCancel(int color) {
            colorCancel = color;
            return this;
        }

        public Builder colorConfirm(int color) {
            colorConfirm = color;
            return this;
        }

        /** 日期轮没有年月日标记，此颜色不使用 */
        public Builder colorSignText(int color) {
            return this;
        }

        /** NumberPicker 的各项只有一种颜色：取选中项的颜色 */
        public Builder colorContentText(int colorAbove, int colorSelected, int colorBelow) {
            colorContentSelected = colorSelected;
            return this;
        }

        public DatePickerView build() {
            return new DatePickerView(this);
        }
    }
}
