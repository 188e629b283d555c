/*
 * Base screen that builds the same title bar as BaseActivity and then hides it. Subclasses can
 * bring it back through actionBarInterface.
 */
package cn.demomaster.huan.doctorbaselibrary.view.activity.base;

import android.view.View;

import cn.demomaster.huan.doctorbaselibrary.view.widget.ActionBarLayout;

/**
 * 不显示标题栏的基础页面；需要时由 actionBarInterface.show() 显示。
 */
public class BaseActivity_NoActionBar extends BaseActivity {

    public ActionBarLayout actionBarInterface;

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Read after super.setContentView, because only that call creates the bar; the field stays
        // null until then.
        actionBarInterface = getActionBarLayoutOld();
        actionBarInterface.setVisibility(View.GONE);
    }
}
