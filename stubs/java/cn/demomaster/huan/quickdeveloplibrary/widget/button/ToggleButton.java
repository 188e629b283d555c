/* Replacement of the maker's UI library class ToggleButton (not the original), written from its
   callers: an on/off switch that reports each change to its listener. */
package cn.demomaster.huan.quickdeveloplibrary.widget.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {
    private static final float KNOB_INSET = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int toogleColor;
    private boolean on;
    private OnToggleChangeListener listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** The track colour while on. */
    public void setToogleColor(int color) {
        toogleColor = color;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        on = !on;
        invalidate();
        listener.onToggle(on);
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float width = getWidth();
        float radius = height / 2;
        paint.setColor(on ? toogleColor : Color.LTGRAY);
        canvas.drawRoundRect(0, 0, width, height, radius, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(on ? width - radius : radius, radius, radius - KNOB_INSET, paint);
    }

    public interface OnToggleChangeListener {
        void onToggle(boolean on);
    }
}
