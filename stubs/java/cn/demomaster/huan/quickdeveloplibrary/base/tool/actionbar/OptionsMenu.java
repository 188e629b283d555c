/* Replacement of the maker's UI library class OptionsMenu (not the original), written from its
   callers: a drop-down menu of icon+title rows under an anchor view, optionally with an arrow,
   that dims the window while it is shown. */
package cn.demomaster.huan.quickdeveloplibrary.base.tool.actionbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.demomaster.huan.quickdeveloplibrary.util.DisplayUtil;

import java.util.List;

public class OptionsMenu {
    private final Builder builder;
    private final PopupWindow popupWindow;

    private OptionsMenu(Builder builder) {
        this.builder = builder;
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    public void show() {
        show(builder.anchor);
    }

    /** Shows the menu below the anchor, right-aligned with it. */
    public void show(View anchor) {
        View content = buildContent(anchor);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        content.measure(unspecified, unspecified);
        popupWindow.setContentView(content);
        setWindowAlpha(builder.alpha);
        popupWindow.showAsDropDown(anchor, anchor.getWidth() - content.getMeasuredWidth(), builder.margin);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = builder.activity.getWindow().getAttributes();
        params.alpha = alpha;
        builder.activity.getWindow().setAttributes(params);
    }

    private View buildContent(View anchor) {
        Activity context = builder.activity;
        int pad = DisplayUtil.dip2px(context, 12);
        LinearLayout outer = new LinearLayout(context);
        outer.setOrientation(LinearLayout.VERTICAL);
        if (builder.withArrow) {
            outer.addView(new ArrowView(context, anchor),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, builder.arrowHeight));
        }
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(builder.backgroundRadius);
        list.setBackground(background);
        if (builder.usePadding) {
            list.setPadding(pad, pad / 2, pad, pad / 2);
        }
        for (int i = 0; i < builder.menus.size(); i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(builder.dividerColor);
                list.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            list.addView(buildRow(context, builder.menus.get(i), pad));
        }
        outer.addView(list);
        return outer;
    }

    private View buildRow(Context context, final Menu menu, int pad) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(context);
        icon.setImageResource(menu.iconId);
        icon.setPadding(0, 0, menu.iconPadding, 0);
        row.addView(icon);
        TextView title = new TextView(context);
        title.setText(menu.title);
        title.setTextColor(builder.textColor);
        title.setTextSize(builder.textSize);
        row.addView(title);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.onMenuItemClicked.onItemClick(menu.position, v);
            }
        });
        return row;
    }

    /** The triangle pointing up at the middle of the anchor. */
    private class ArrowView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final View anchor;

        ArrowView(Context context, View anchor) {
            super(context);
            this.anchor = anchor;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setColor(builder.backgroundColor);
            float centerX = getWidth() - anchor.getWidth() / 2f;
            float halfWidth = builder.arrowWidth / 2f;
            Path path = new Path();
            path.moveTo(centerX - halfWidth, getHeight());
            path.lineTo(centerX, 0);
            path.lineTo(centerX + halfWidth, getHeight());
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    public static class Builder {
        private final Activity activity;
        private OptionsMenu optionsMenu;
        private List<Menu> menus;
        private float alpha;
        private int margin;
        private boolean usePadding;
        private int backgroundColor;
        private int backgroundRadius;
        private boolean withArrow;
        private int arrowWidth;
        private int arrowHeight;
        private int textColor;
        private int textSize;
        private int dividerColor;
        private View anchor;
        private OnMenuItemClicked onMenuItemClicked;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMenus(List<Menu> menus) {
            this.menus = menus;
            return this;
        }

        public Builder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public Builder setUsePadding(boolean usePadding) {
            this.usePadding = usePadding;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder setBackgroundRadius(int radius) {
            backgroundRadius = radius;
            return this;
        }

        public Builder setWithArrow(boolean withArrow) {
            this.withArrow = withArrow;
            return this;
        }

        public Builder setArrowWidth(int arrowWidth) {
            this.arrowWidth = arrowWidth;
            return this;
        }

        public Builder setArrowHeight(int arrowHeight) {
            this.arrowHeight = arrowHeight;
            return this;
        }

        public Builder setTextColor(int color) {
            textColor = color;
            return this;
        }

        public Builder setTextSize(int sp) {
            textSize = sp;
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public Builder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder setOnMenuItemClicked(OnMenuItemClicked listener) {
            onMenuItemClicked = listener;
            return this;
        }

        /** Creates the menu once; later calls return the same one. */
        public OptionsMenu creat() {
            if (optionsMenu == null) {
                optionsMenu = new OptionsMenu(this);
            }
            return optionsMenu;
        }
    }

    public static class Menu {
        private String title;
        private int position;
        private int iconId;
        private int iconPadding;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }

        public void setIconPadding(int iconPadding) {
            this.iconPadding = iconPadding;
        }
    }

    public interface OnMenuItemClicked {
        void onItemClick(int position, View view);
    }
}
