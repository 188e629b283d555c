/* Replacement of the maker's UI library class LoadingCircleView (not the original), written from its
   callers: Android's spinning progress circle, in white. */
package cn.demomaster.huan.quickdeveloplibrary.view.loading;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.ProgressBar;

public class LoadingCircleView extends ProgressBar {

    public LoadingCircleView(Context context) {
        super(context);
        setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
    }
}
