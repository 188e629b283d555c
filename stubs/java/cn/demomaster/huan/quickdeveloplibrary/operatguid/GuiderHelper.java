/* Replacement of the maker's UI library class GuiderHelper (not the original), written from its
   callers: shows the guide steps one by one over the activity, framing each target view with a
   line to its message; a tap moves to the next step. */
package cn.demomaster.huan.quickdeveloplibrary.operatguid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GuiderHelper {
    private static GuiderHelper instance;
    private final List<GuiderModel> models = new ArrayList<>();
    private int backgroundColor;
    private int lineColor;
    private int textColor;
    private int lineWidth;
    private int textSize;

    public static GuiderHelper getInstance() {
        if (instance == null) {
            instance = new GuiderHelper();
        }
        return instance;
    }

    public void setGuiderModel(GuiderModel model) {
        models.clear();
        models.add(model);
    }

    public void add(GuiderModel model) {
        if (!models.contains(model)) {
            models.add(model);
        }
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setLineWidth(int width) {
        lineWidth = width;
    }

    public void setTextSize(int px) {
        textSize = px;
    }

    /** Shows the queued steps from the first one (whose target is firstView) and clears the queue. */
    public void startGuider(Activity activity, View firstView, String tag) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(new GuideView(activity, new ArrayList<>(models)), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        models.clear();
    }

    private class GuideView extends View {
        private final List<GuiderModel> steps;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int index;

        GuideView(Context context, List<GuiderModel> steps) {
            super(context);
            this.steps = steps;
            setClickable(true);
        }

        @Override
        public boolean performClick() {
            super.performClick();
            index++;
            if (index >= steps.size()) {
                ((ViewGroup) getParent()).removeView(this);
            } else {
                invalidate();
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(backgroundColor);
            GuiderModel model = steps.get(index);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            float textY = getHeight() / 2f;
            View target = model.getTargetView().get();
            if (target != null && target.isShown()) {
                int[] own = new int[2];
                int[] pos = new int[2];
                getLocationOnScreen(own);
                target.getLocationOnScreen(pos);
                float left = pos[0] - own[0];
                float top = pos[1] - own[1];
                RectF rect = new RectF(left, top, left + target.getWidth(), top + target.getHeight());
                // The message goes below a target in the upper half, above one in the lower half.
                boolean below = rect.centerY() < getHeight() / 2f;
                float lineEnd = below ? rect.bottom + getHeight() / 8f : rect.top - getHeight() / 8f;
                textY = below ? lineEnd + textSize : lineEnd - textSize / 2f;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(model.getLineWidth() > 0 ? model.getLineWidth() : lineWidth);
                paint.setColor(lineColor);
                canvas.drawRect(rect, paint);
                canvas.drawLine(rect.centerX(), below ? rect.bottom : rect.top, rect.centerX(), lineEnd, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            canvas.drawText(model.getMessage(), getWidth() / 2f, textY, paint);
        }
    }
}
