/*
 * A bottom popup listing one CheckBox per LanguageModel in a vertical column. The first checks
 * come from the comma-separated default names when these are given, and otherwise from each
 * model's isSelected. On confirm the box states are written back into the same model objects, in
 * order, and that list goes to the listener, so the caller's models change.
 */
package cn.demomaster.huan.doctorbaselibrary.view.widget.time;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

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
        int pad = DisplayUtil.dip2px(b.context, 12);
        LinearLayout list = new LinearLayout(b.context);
        list.setOrientation(LinearLayout.VERTICAL);
        // The split is on bare commas with no trimming. "中文,English" matches names exactly, while
        // "中文, English" looks for " English" with a leading space.
        List<String> defaults = TextUtils.isEmpty(b.defaultValue) ? null : Arrays.asList(b.defaultValue.split(","));
        final List<CheckBox> boxes = new ArrayList<>();
        for (LanguageAdapter.LanguageModel model : b.items) {
            CheckBox box = new CheckBox(b.context);
            box.setText(model.getName());
            box.setTextSize(b.btnTextSize);
            box.setTextColor(b.colorContent);
            box.setPadding(pad, pad, pad, pad);
            // A non-empty default overrides every model's stored selection, and it unchecks any
            // model whose name it does not include.
            box.setChecked(defaults == null ? model.isSelected() : defaults.contains(model.getName()));
            boxes.add(box);
            list.addView(box);
        }
        b.frame(this, null, list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boxes were added in item order, so index i ties each box to its model.
                for (int i = 0; i < boxes.size(); i++) {
                    b.items.get(i).setSelected(boxes.get(i).isChecked());
                }
                b.listener.onPickCompleted(b.items);
            }
        });
    }

    public void showPopWin(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public static class Builder extends PickerBuilder<Builder> {
        private final OnPickListener listener;
        private List<LanguageAdapter.LanguageModel> items;
        private String defaultValue;

        public Builder(Context context, OnPickListener listener) {
            super(context);
            this.listener = listener;
        }

        /**
         * Must be set before build, because the constructor iterates this list directly.
         */
        public Builder setDate(List<LanguageAdapter.LanguageModel> items) {
            this.items = items;
            return this;
        }

        public Builder setDefaultValue(String value) {
            defaultValue = value;
            return this;
        }

        public LanguagePickerPop build() {
            return new LanguagePickerPop(this);
        }
    }
}
