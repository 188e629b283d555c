/*
 * A bottom popup with one NumberPicker over a list of strings. The private constructor reads
 * everything from the Builder: PickerBuilder.fill loads the items and starts at the default
 * value's position. b.frame then wraps the picker with a confirm action that reports the list, the
 * chosen text and its index. setDate must be called before build, because the constructor uses the
 * list directly.
 */
package cn.demomaster.huan.doctorbaselibrary.view.widget.time;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 单选滚轮弹窗（底部弹出）：在 setDate 的选项中选一个，默认停在 setDefaultValue 的那一项；
 * 点确定后交给 OnPickListener（全部选项、选中的文字、序号）
 */
public class CommonPickerPop extends PopupWindow {

    public interface OnPickListener {
        void onPickCompleted(List<String> items, String text, int index);
    }

    private CommonPickerPop(final Builder b) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final NumberPicker picker = b.picker();
        // indexOf finds the first item equal to the default value, so when there are duplicates
        // the earliest one is preselected.
        PickerBuilder.fill(picker, b.items, b.items.indexOf(b.defaultValue));
        b.frame(this, null, picker, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's value is used directly as the index into the list.
                int index = picker.getValue();
                b.listener.onPickCompleted(b.items, b.items.get(index), index);
            }
        });
    }

    /**
     * Anchored to the activity's decor view at the bottom edge.
     */
    public void showPopWin(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public static class Builder extends PickerBuilder<Builder> {
        private final OnPickListener listener;
        private List<String> items;
        private String defaultValue;

        public Builder(Context context, OnPickListener listener) {
            super(context);
            this.listener = listener;
        }

        public Builder setDate(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder setDefaultValue(String value) {
            defaultValue = value;
            return this;
        }

        public CommonPickerPop build() {
            return new CommonPickerPop(this);
        }
    }
}
