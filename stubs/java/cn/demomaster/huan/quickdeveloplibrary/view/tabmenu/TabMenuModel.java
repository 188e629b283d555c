/* Replacement of the maker's UI library class TabMenuModel (not the original), written from its
   callers: one tab of a TabMenuLayout (name, drop-down content layout and its set-up callback). */
package cn.demomaster.huan.quickdeveloplibrary.view.tabmenu;

import android.view.View;

public class TabMenuModel {
    private final String tabName;
    private final int contentLayoutRes;
    private final OnCreatTabContentView onCreatTabContentView;
    private TabRadioGroup.TabRadioButton tabButtonView;

    public TabMenuModel(String tabName, int contentLayoutRes, OnCreatTabContentView onCreatTabContentView) {
        this.tabName = tabName;
        this.contentLayoutRes = contentLayoutRes;
        this.onCreatTabContentView = onCreatTabContentView;
    }

    public String getTabName() {
        return tabName;
    }

    public int getContentLayoutRes() {
        return contentLayoutRes;
    }

    public OnCreatTabContentView getOnCreatTabContentView() {
        return onCreatTabContentView;
    }

    public TabRadioGroup.TabRadioButton getTabButtonView() {
        return tabButtonView;
    }

    public void setTabButtonView(TabRadioGroup.TabRadioButton tabButtonView) {
        this.tabButtonView = tabButtonView;
    }

    public interface OnCreatTabContentView {
        void onCreat(View contentView);
    }
}
