/* Replacement of the maker's UI library class TabRadioGroup (not the original), written from its
   callers: holds the base class of a tab button used by TabMenuLayout. */
package cn.demomaster.huan.quickdeveloplibrary.view.tabmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TabRadioGroup {

    /** A tab button; every constructor calls initView(context) to build its children. */
    public abstract static class TabRadioButton extends LinearLayout {

        public TabRadioButton(Context context) {
            super(context);
            initView(context);
        }

        public TabRadioButton(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public TabRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        public abstract void setState(Boolean isSelect);

        public abstract void setTabName(String tabName);

        public abstract void initView(Context context);
    }
}
