/*
 * A titleless dialog built in code, with the message text on top and a row of two equal-width
 * buttons below. Both buttons dismiss the dialog. The left one then runs the listener given to
 * setOnClickListener_left, if one is set, while the right one, tinted with main_color, only
 * dismisses.
 */
package cn.demomaster.huan.doctorbaselibrary.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.demomaster.huan.doctorbaselibrary.R;
import cn.demomaster.huan.quickdeveloplibrary.util.DisplayUtil;

/**
 * 提示框：提示文字，左右两个按钮；左按钮执行 setOnClickListener_left 的操作，两个按钮都关闭提示框
 */
public class PopWinDialog extends Dialog {
    private View.OnClickListener onClickListener_left;

    public PopWinDialog(Context context, String message, String leftText, String rightText) {
        super(context);
        // Must come before setContentView, because Android does not allow window features to be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = DisplayUtil.dip2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(context.getResources().getColor(R.color.white));
        TextView tv_message = new TextView(context);
        tv_message.setText(message);
        tv_message.setPadding(pad, pad, pad, pad);
        root.addView(tv_message);
        LinearLayout foot = new LinearLayout(context);
        TextView btn_left = button(context, leftText, pad);
        TextView btn_right = button(context, rightText, pad);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and a null listener just
                // closes it.
                dismiss();
                if (onClickListener_left != null) {
                    onClickListener_left.onClick(v);
                }
            }
        });
        btn_right.setTextColor(context.getResources().getColor(R.color.main_color));
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Width 0 with weight 1 for both buttons splits the row into two equal halves, whatever
        // the text lengths.
        foot.addView(btn_left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        foot.addView(btn_right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(foot);
        setContentView(root);
    }

    /**
     * Gives both buttons the same styling: centred text with the same padding as the message.
     */
    private TextView button(Context context, String text, int pad) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    public void setOnClickListener_left(View.OnClickListener onClickListener_left) {
        this.onClickListener_left = onClickListener_left;
    }
}
