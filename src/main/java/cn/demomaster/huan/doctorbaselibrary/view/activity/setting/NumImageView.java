/*
 * Draws a red circular badge with a white count over the icon's top-right corner, after the normal
 * image is drawn. setNum stores the count and invalidates the view so onDraw repaints, and a count
 * of zero or less draws no badge.
 */
package cn.demomaster.huan.doctorbaselibrary.view.activity.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 右上角带数字角标的图标，数量大于 0 时显示。
 */
public class NumImageView extends ImageView {

    private int num;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumImageView(Context context) {
        this(context, null);
    }

    public NumImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNum(int num) {
        this.num = num;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (num <= 0) {
            return;
        }
        // The badge radius is a fifth of the shorter side. A 100×100 view gives radius 20, circle
        // centre (80, 20), text size 28 and text baseline 30, and counts above 99 print as "99+".
        float radius = Math.min(getWidth(), getHeight()) / 5f;
        float cx = getWidth() - radius;
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, radius, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(radius * 1.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(num > 99 ? "99+" : String.valueOf(num), cx, radius * 1.5f, paint);
    }
}
