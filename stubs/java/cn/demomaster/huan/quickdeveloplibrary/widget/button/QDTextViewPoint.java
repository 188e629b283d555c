/* Replacement of the maker's UI library class QDTextViewPoint (not the original), written from its
   callers: a TextView that can show a red badge with a short text in its top-right corner. */
package cn.demomaster.huan.quickdeveloplibrary.widget.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.demomaster.huan.quickdeveloplibrary.util.DisplayUtil;

public class QDTextViewPoint extends TextView {
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showPoint;
    private String pointText = "";

    public QDTextViewPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DisplayUtil.dip2px(context, 10));
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
        invalidate();
    }

    public void setPointText(String pointText) {
        this.pointText = pointText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showPoint) {
            return;
        }
        // The badge grows with its text but is never smaller than 8dp in radius.
        float radius = Math.max(DisplayUtil.dip2px(getContext(), 8), textPaint.measureText(pointText) / 2 + 4);
        float centerX = getWidth() - radius;
        float baseline = radius - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawCircle(centerX, radius, radius, pointPaint);
        canvas.drawText(pointText, centerX, baseline, textPaint);
    }
}
