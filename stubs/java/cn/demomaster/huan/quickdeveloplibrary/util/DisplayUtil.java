/* Replacement of the maker's UI library class DisplayUtil (not the original), written from its
   callers: converts dp to pixels. */
package cn.demomaster.huan.quickdeveloplibrary.util;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
