package cn.demomaster.huan.doctorbaselibrary.view.widget.time;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import cn.demomaster.huan.quickdeveloplibrary.util.DisplayUtil;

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
        Context c = b.context;
        int pad = DisplayUtil.dip2px(c, 12);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(c);
        TextView cancel = button(c, b.textCancel, b.colorCancel, b.btnTextSize, pad);
        TextView confirm = button(c, b.textConfirm, b.colorConfirm, b.btnTextSize, pad);
        bar.addView(cancel);
        bar.addView(new View(c), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm);
        root.addView(bar);
        final NumberPicker picker = new NumberPicker(c);
        picker.setMinValue(0);
        picker.setMaxValue(b.items.size() - 1);
        picker.setDisplayedValues(b.items.toArray(new String[0]));
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (b.items.indexOf(b.defaultValue) > 0) {
            picker.setValue(b.items.indexOf(b.defaultValue));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(b.colorSelected);
            picker.setTextSize(b.viewTextSize);
        }
        root.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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
                int index = picker.getValue();
                b.listener.onPickCompleted(b.items, b.items.get(index), index);
            }
        });
    }

    static TextView button(Context c, String text, int color, int size, int pad) {
        TextView view = new TextView(c);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(size);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public void showPopWin(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public static class Builder {
        private final Context context;
        private final OnPickListener listener;
        private String textConfirm = "确定";
        private String textCancel = "取消";
        private int btnTextSize = 16;
        private int viewTextSize = 25;
        private int colorCancel = Color.GRAY;
        private int colorConfirm = Color.BLUE;
        private int colorSelected = Color.BLACK;
        private List<String> items;
        private String defaultValue;

        public Builder(Context context, OnPickListener listener) {
            this.context = context;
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

        public Builder viewTextSize(int size) {
            viewTextSize = size;
            return this;
        }

        public Builder setDate(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder setDefaultValue(String value) {
            defaultValue = value;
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

        public Builder colorContentText(int colorNormal, int colorSelected, int colorNormalBottom) {
            this.colorSelected = colorSelected;
            return this;
        }

        public CommonPickerPop build() {
            return new CommonPickerPop(this);
        }
    }
}
