package cn.demomaster.huan.doctorbaselibrary.view.widget.time;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.demomaster.huan.quickdeveloplibrary.util.DisplayUtil;

/**
 * 时、分选择弹窗（底部弹出）：小时轮为 HourModel 列表，分钟轮为所选小时的 child；
 * 标题为所选日期，用 setSignText 的年、月、日连接；确定回调 onTimePickCompleted(小时, 分钟)
 */
public class DayTimePickerPopWin extends PopupWindow {

    public interface OnTimePickListener {
        void onTimePickCompleted(HourModel hourModel, String minute);
    }

    private final Builder b;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    private DayTimePickerPopWin(Builder builder) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        b = builder;
        Context c = b.context;
        int pad = DisplayUtil.dip2px(c, 12);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(c);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(b.textCancel, b.colorCancel, b.btnTextSize, pad);
        TextView confirm = text(b.textConfirm, b.colorConfirm, b.btnTextSize, pad);
        TextView title = text(dateTitle(), b.colorSignText, b.btnTextSize, pad);
        title.setGravity(Gravity.CENTER);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout pickers = new LinearLayout(c);
        pickers.setGravity(Gravity.CENTER);
        hourPicker = picker();
        minutePicker = picker();
        pickers.addView(hourPicker);
        pickers.addView(text(":", b.colorContentSelected, b.viewTextSize, pad));
        pickers.addView(minutePicker);
        root.addView(pickers);

        List<String> hours = new ArrayList<>();
        for (HourModel hourModel : b.hours) {
            int hour = Integer.valueOf(hourModel.getHour());
            hours.add(hour < 10 ? "0" + hour : String.valueOf(hour));
        }
        fill(hourPicker, hours, b.defHourIndex);
        fill(minutePicker, minutes(hourPicker.getValue()), b.defMinuteIndex);
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(minutePicker, minutes(newVal), 0);
            }
        });

        setContentView(root);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                List<String> minutes = minutes(hourPicker.getValue());
                if (!minutes.isEmpty()) {
                    b.listener.onTimePickCompleted(b.hours.get(hourPicker.getValue()), minutes.get(minutePicker.getValue()));
                }
            }
        });
    }

    private List<String> minutes(int hourIndex) {
        if (hourIndex >= b.hours.size() || b.hours.get(hourIndex).getChild() == null) {
            return new ArrayList<>();
        }
        return b.hours.get(hourIndex).getChild();
    }

    /** 所选日期 yyyy-MM-dd 以年月日标记显示，如 2024年05月03日 */
    private String dateTitle() {
        String date = b.hours.isEmpty() ? null : b.hours.get(0).getDate();
        String[] parts = date == null ? new String[0] : date.split("-");
        if (parts.length != 3) {
            return "";
        }
        return parts[0] + b.signYear + parts[1] + b.signMonth + parts[2] + b.signDay;
    }

    private TextView text(String text, int color, int sp, int pad) {
        TextView view = new TextView(b.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(sp);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private NumberPicker picker() {
        NumberPicker picker = new NumberPicker(b.context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(b.colorContentSelected);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.viewTextSize,
                    b.context.getResources().getDisplayMetrics()));
        }
        return picker;
    }

    /** 轮子显示 values，选中 index；没有可选值时显示 "--" */
    private static void fill(NumberPicker picker, List<String> values, int index) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(values.size() - 1, 0));
        picker.setDisplayedValues(values.isEmpty() ? new String[]{"--"} : values.toArray(new String[0]));
        picker.setValue(Math.max(0, Math.min(index, values.size() - 1)));
    }

    public void showPopWin(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public static class Builder {
        private final Context context;
        private final List<HourModel> hours;
        private final OnTimePickListener listener;
        private String textConfirm = "确定";
        private String textCancel = "取消";
        private int btnTextSize = 16;
        private int viewTextSize = 25;
        private int defHourIndex;
        private int defMinuteIndex;
        private int colorCancel = Color.GRAY;
        private int colorConfirm = Color.BLUE;
        private int colorSignText = Color.BLACK;
        private int colorContentSelected = Color.BLACK;
        private String signYear = "年";
        private String signMonth = "月";
        private String signDay = "日";

        public Builder(Context context, List<HourModel> hours, OnTimePickListener listener) {
            this.context = context;
            this.hours = hours;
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

        /** 默认选中的小时下标和该小时内的分钟下标 */
        public Builder setDefIndex(int hourIndex, int minuteIndex) {
            defHourIndex = hourIndex;
            defMinuteIndex = minuteIndex;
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

        public Builder colorSignText(int color) {
            colorSignText = color;
            return this;
        }

        /** NumberPicker 的各项只有一种颜色：取选中项的颜色 */
        public Builder colorContentText(int colorAbove, int colorSelected, int colorBelow) {
            colorContentSelected = colorSelected;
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
