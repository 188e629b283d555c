/* Replacement of the maker's UI library class QDDialog (not the original), written from its
   callers: a rounded white dialog with an optional title, a message and a row of action buttons. */
package cn.demomaster.huan.quickdeveloplibrary.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.demomaster.huan.quickdeveloplibrary.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class QDDialog extends Dialog {
    private static final float DEFAULT_WIDTH_RATIO = 0.8f;

    private QDDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = builder.context;
        int pad = DisplayUtil.dip2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(builder.backgroundRadius);
        root.setBackground(background);
        if (!TextUtils.isEmpty(builder.title)) {
            TextView header = new TextView(context);
            header.setText(builder.title);
            header.setTextSize(18);
            header.setTextColor(Color.BLACK);
            header.setGravity(builder.gravityHeader);
            header.setPadding(pad, pad, pad, 0);
            root.addView(header);
        }
        TextView body = new TextView(context);
        body.setText(builder.message);
        body.setTextSize(16);
        body.setTextColor(builder.textColorBody);
        body.setGravity(builder.gravityBody);
        body.setMinHeight(builder.minHeightBody);
        body.setPadding(pad, pad, pad, pad);
        root.addView(body);
        if (!builder.actions.isEmpty()) {
            root.addView(line(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            LinearLayout foot = new LinearLayout(context);
            for (int i = 0; i < builder.actions.size(); i++) {
                if (i > 0) {
                    foot.addView(line(context), new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
                }
                final OnClickActionListener listener = builder.listeners.get(i);
                TextView button = new TextView(context);
                button.setText(builder.actions.get(i));
                button.setTextSize(16);
                button.setTextColor(builder.textColorFoot);
                button.setGravity(builder.gravityFoot);
                button.setPadding(pad, pad, pad, pad);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(QDDialog.this);
                    }
                });
                foot.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(foot);
        }
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int width = builder.width > 0
                ? builder.width
                : (int) (context.getResources().getDisplayMetrics().widthPixels * DEFAULT_WIDTH_RATIO);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static View line(Context context) {
        View line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        return line;
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private int backgroundRadius;
        private int width;
        private int minHeightBody;
        private int textColorFoot = Color.BLACK;
        private int textColorBody = Color.DKGRAY;
        private int gravityHeader = Gravity.CENTER;
        private int gravityBody = Gravity.CENTER;
        private int gravityFoot = Gravity.CENTER;
        private final List<String> actions = new ArrayList<>();
        private final List<OnClickActionListener> listeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setBackgroundRadius(int radius) {
            backgroundRadius = radius;
            return this;
        }

        /** Width in pixels; 0 = 80% of the screen. */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setMinHeight_body(int minHeight) {
            minHeightBody = minHeight;
            return this;
        }

        public Builder setText_color_foot(int color) {
            textColorFoot = color;
            return this;
        }

        public Builder setText_color_body(int color) {
            textColorBody = color;
            return this;
        }

        public Builder setGravity_header(int gravity) {
            gravityHeader = gravity;
            return this;
        }

        public Builder setGravity_body(int gravity) {
            gravityBody = gravity;
            return this;
        }

        public Builder setGravity_foot(int gravity) {
            gravityFoot = gravity;
            return this;
        }

        public Builder addAction(String text, OnClickActionListener listener) {
            actions.add(text);
            listeners.add(listener);
            return this;
        }

        public QDDialog create() {
            return new QDDialog(this);
        }
    }

    public interface OnClickActionListener {
        void onClick(QDDialog dialog);
    }
}
