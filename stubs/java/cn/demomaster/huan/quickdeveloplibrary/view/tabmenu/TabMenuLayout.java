/* Replacement of the maker's UI library class TabMenuLayout (not the original), written from its
   callers: a row of tabs; a tap selects the tab and drops down its content in a popup. */
package cn.demomaster.huan.quickdeveloplibrary.view.tabmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public class TabMenuLayout extends LinearLayout {
    private final PopupWindow popupWindow;
    private final List<TabRadioGroup.TabRadioButton> buttons = new ArrayList<>();
    private List<TabMenuModel> models;
    private TabMenuInterface tabMenuInterface;
    private int selected;

    public TabMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void setData(List<TabMenuModel> models, TabMenuInterface tabMenuInterface) {
        this.models = models;
        this.tabMenuInterface = tabMenuInterface;
        removeAllViews();
        buttons.clear();
        selected = 0;
        for (int i = 0; i < models.size(); i++) {
            final int index = i;
            TabRadioGroup.TabRadioButton button = models.get(i).getTabButtonView();
            button.setTabName(models.get(i).getTabName());
            button.setState(i == 0);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(index);
                }
            });
            buttons.add(button);
            addView(button);
        }
    }

    private void onTabClick(int index) {
        if (index != selected) {
            int last = selected;
            selected = index;
            buttons.get(last).setState(false);
            buttons.get(index).setState(true);
            tabMenuInterface.onSelected(buttons.get(index), index, last);
        }
        TabMenuModel model = models.get(index);
        View content = LayoutInflater.from(getContext()).inflate(model.getContentLayoutRes(), null);
        model.getOnCreatTabContentView().onCreat(content);
        popupWindow.setContentView(content);
        popupWindow.showAsDropDown(this);
    }

    public interface TabMenuInterface {
        String onSelected(TabRadioGroup.TabRadioButton tabButton, int index, int lastIndex);
    }
}
