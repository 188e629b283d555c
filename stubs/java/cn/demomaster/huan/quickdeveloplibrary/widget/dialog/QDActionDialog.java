/* Replacement of the maker's UI library class QDActionDialog (not the original), written from its
   callers: a rounded, non-cancelable box with a top view (e.g. a spinner) and a message. */
package cn.demomaster.huan.quickdeveloplibrary.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.demomaster.huan.quickdeveloplibrary.util.DisplayUtil;

public class QDActionDialog extends Dialog {

    private QDActionDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        Context context = builder.context;
        int pad = DisplayUtil.dip2px(context, 20);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.contentBackgroundColor);
        background.setCornerRadius(builder.backgroundRadius);
        box.setBackground(background);
        try {
            box.addView((View) builder.topViewClass.getConstructor(Context.class).newInstance(context));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("top view needs a (Context) constructor", e);
        }
        TextView message = new TextView(context);
        message.setText(builder.message);
        message.setTextColor(Color.WHITE);
        message.setTextSize(14);
        message.setPadding(0, pad / 2, 0, 0);
        box.addView(message);
        setContentView(box);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static class Builder {
        private final Context context;
        private int contentBackgroundColor;
        private float backgroundRadius;
        private Class<?> topViewClass;
        private String message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentbackgroundColor(int color) {
            contentBackgroundColor = color;
            return this;
        }

        public Builder setBackgroundRadius(float radius) {
            backgroundRadius = radius;
            return this;
        }

        /** A View class with a (Context) constructor, shown above the message. */
        public Builder setTopViewClass(Class<?> topViewClass) {
            this.topViewClass = topViewClass;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public QDActionDialog create() {
            return new QDActionDialog(this);
        }
    }
}
