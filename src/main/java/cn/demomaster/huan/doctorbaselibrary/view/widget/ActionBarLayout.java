/*
 * Builds an action bar entirely in code as a vertical column: a 48dp-high white row, with the
 * ActionBarTip strip below it. The row holds a back icon, a centre area with the title, a
 * NumImageView badge icon and an ImageTextView on the right. Clicking the title calls the tip's
 * load, which reaches whatever listener was set through getActionBarTip. Callers reach the parts
 * through the getters to set text, icons and click listeners, since nothing here gives the left or
 * right buttons a click handler.
 */
package cn.demomaster.huan.doctorbaselibrary.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.demomaster.huan.doctorbaselibrary.R;
import cn.demomaster.huan.doctorbaselibrary.view.activity.setting.NumImageView;
import cn.demomaster.huan.quickdeveloplibrary.util.DisplayUtil;
import cn.demomaster.huan.quickdeveloplibrary.widget.ImageTextView;

/**
 * 标题栏：左侧按钮、标题（中间，可叠加 getHeadlayoutResID() 的布局）、消息图标、右侧按钮和下方的提示条。
 */
public class ActionBarLayout extends LinearLayout {

    private final ImageView leftView;
    private final TextView titleView;
    private final ImageTextView rightView;
    private final LinearLayout barView;
    private final ActionBarTip actionBarTip;

    public ActionBarLayout(Context context, int headLayoutResID) {
        super(context);
        setOrientation(VERTICAL);
        // One 48dp size gives the left and right buttons square cells and fixes the height of the
        // whole row.
        int size = DisplayUtil.dip2px(context, 48);
        barView = new LinearLayout(context);
        barView.setGravity(Gravity.CENTER_VERTICAL);
        barView.setBackgroundColor(getResources().getColor(R.color.white));
        leftView = new ImageView(context);
        leftView.setImageResource(android.R.drawable.ic_menu_revert);
        leftView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        barView.addView(leftView, new LayoutParams(size, size));

        // The frame stacks an optional custom header over the title. The title fills the frame and
        // stays centred even when a header covers it.
        FrameLayout center = new FrameLayout(context);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        center.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Zero means no extra header. Otherwise the layout is inflated with the frame as parent,
        // only to get its layout params, and is added afterwards so it draws on top of the title.
        if (headLayoutResID != 0) {
            center.addView(LayoutInflater.from(context).inflate(headLayoutResID, center, false));
        }
        // Width 0 with weight 1 gives the centre all the width that the left button, badge icon
        // and right button leave over.
        barView.addView(center, new LayoutParams(0, size, 1));

        NumImageView notification = new NumImageView(context);
        // The fixed id lets code find the badge icon through getContentView and findViewById, and
        // set its count.
        notification.setId(R.id.iv_actionbar_common_notification);
        notification.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        barView.addView(notification, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size));
        rightView = new ImageTextView(context);
        rightView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rightView.setTextColor(getResources().getColor(R.color.main_color));
        barView.addView(rightView, new LayoutParams(size, size));
        addView(barView);

        actionBarTip = new ActionBarTip(context);
        addView(actionBarTip);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                actionBarTip.load();
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public ImageView getLeftView() {
        return leftView;
    }

    /**
     * Returns the title text view itself, not the frame that may also hold the custom header.
     */
    public View getCenterView() {
        return titleView;
    }

    public ImageTextView getRightView() {
        return rightView;
    }

    /** 标题栏本身（含消息图标 iv_actionbar_common_notification） */
    public View getContentView() {
        return barView;
    }

    public ActionBarTip getActionBarTip() {
        return actionBarTip;
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    /**
     * Has the same effect as setOnRightClickListener.
     */
    public void setRightOnClickListener(OnClickListener listener) {
        setOnRightClickListener(listener);
    }
}
