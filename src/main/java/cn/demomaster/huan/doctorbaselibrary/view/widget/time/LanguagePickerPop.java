package cn.demomaster.huan.doctorbaselibrary.view.widget.time;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.demomaster.huan.doctorbaselibrary.adapter.LanguageAdapter;
import cn.demomaster.huan.quickdeveloplibrary.util.DisplayUtil;

/**
 * 语言多选弹窗（底部弹出）：每种语言一个勾选框，初始勾选 setDefaultValue 中逗号分隔的名称
 * （为空时按各项的 isSelected）；点确定后写回各项的 selected 并交给 OnPickListener
 */
public class LanguagePickerPop extends PopupWindow {

    public interface OnPickListener {
        void onPickCompleted(List<LanguageAdapter.LanguageModel> items);
    }

    private LanguagePickerPop(final Builder b) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Context c = b.context;
        int pad = DisplayUtil.dip2px(c, 12);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(c);
        TextView cancel = CommonPickerPop.button(c, b.textCancel, b.colorCancel, b.btnTextSize, pad);
        TextView confirm = CommonPickerPop.button(c, b.textConfirm, b.colorConfirm, b.btnTextSize, pad);
        bar.addView(cancel);
        bar.addView(new View(c), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm);
        root.addView(bar);
        List<String> defaults = TextUtils.isEmpty(b.defaultValue) ? null : Arrays.asList(b.defaultValue.split(","));
        final List<CheckBox> boxes = new ArrayList<>();
        for (LanguageAdapter.LanguageModel model : b.items) {
            CheckBox box = new CheckBox(c);
            box.setText(model.getName());
            box.setTextSize(b.btnTextSize);
            box.setTextColor(b.colorContent);
            box.setPadding(pad, pad, pad, pad);
            box.setChecked(defaults == null ? model.isSelected() : defaults.contains(model.getName()));
            boxes.add(box);
            root.addView(box);
        }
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
                for (int i = 0; i < boxes.size(); i++) {
                    b.items.get(i).setSelected(boxes.get(i).isChecked());
                }
                dismiss();
                b.listener.onPickCompleted(b.items);
            }
        });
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
        private int colorCancel = Color.GRAY;
        private int colorConfirm = Color.BLUE;
        private int colorContent = Color.BLACK;
        private List<LanguageAdapter.LanguageModel> items;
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
            return this;
        }

        public Builder setDate(List<LanguageAdapter.LanguageModel> items) {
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
            colorContent = colorNormal;
            return this;
        }

        public LanguagePickerPop build() {
            return new LanguagePickerPop(this);
        }
    }
}
