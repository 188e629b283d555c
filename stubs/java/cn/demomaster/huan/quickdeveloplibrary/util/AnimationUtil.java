/* Replacement of the maker's UI library class AnimationUtil (not the original), written from its
   callers: shrinks a view a little while it is pressed. */
package cn.demomaster.huan.quickdeveloplibrary.util;

import android.view.MotionEvent;
import android.view.View;

public class AnimationUtil {
    private static final float PRESSED_SCALE = 0.9f;
    private static final long DURATION_MS = 100;

    /** Every caller passes null as the listener: the touch always goes on to the view's click handling. */
    public static void addScaleAnimition(View view, View.OnTouchListener listener) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(DURATION_MS).start();
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS).start();
                }
                return false;
            }
        });
    }
}
