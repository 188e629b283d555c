/*
 * Adapts the library's DatePickerPopWin to this package's picker style. The Builder forwards the
 * year range and the initial date at once, and on build copies the shared PickerBuilder text, size
 * and colour settings onto the library builder. The library callback's integer year, month and day
 * are turned into strings with String.valueOf, so there is no zero padding, and its dateDesc
 * argument is dropped.
 */
package cn.demomaster.huan.doctorbaselibrary.view.widget.time;

import android.app.Activity;
import android.content.Context;

import cn.demomaster.huan.quickdeveloplibrary.view.pickview.DatePickerPopWin;

/**
 * 年月日选择弹窗（底部弹出），选中结果以字符串交给 OnDatePickedListener：年 "2026"，月 "5"，日 "1"
 */
public class DatePickerPopWinView {

    public interface OnDatePickedListener {
        void onDatePickCompleted(String year, String month, String day);
    }

    private final DatePickerPopWin popWin;

    private DatePickerPopWinView(DatePickerPopWin popWin) {
        this.popWin = popWin;
    }

    public void showPopWin(Activity activity) {
        popWin.showPopWin(activity);
    }

    public static class Builder extends PickerBuilder<Builder> {
        private final DatePickerPopWin.Builder builder;

        public Builder(Context context, final OnDatePickedListener listener) {
            super(context);
            builder = new DatePickerPopWin.Builder(context, new DatePickerPopWin.OnDatePickedListener() {
                @Override
                public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                    listener.onDatePickCompleted(String.valueOf(year), String.valueOf(month), String.valueOf(day));
                }
            });
        }

        public Builder minYear(int year) {
            builder.minYear(year);
            return this;
        }

        public Builder maxYear(int year) {
            builder.maxYear(year);
            return this;
        }

        /** yyyy-MM-dd */
        public Builder dateChose(String date) {
            builder.dateChose(date);
            return this;
        }

        /**
         * The style fields inherited from PickerBuilder are read only here, so their setters must
         * be called before build; later calls don't reach the built popup.
         */
        public DatePickerPopWinView build() {
            return new DatePickerPopWinView(builder.textConfirm(textConfirm).textCancel(textCancel)
                    .btnTextSize(btnTextSize).viewTextSize(viewTextSize)
                    .colorCancel(colorCancel).colorConfirm(colorConfirm).colorSignText(colorSignText)
                    .colorContentText(colorContent, colorContentSelected, colorContent).build());
        }
    }
}
