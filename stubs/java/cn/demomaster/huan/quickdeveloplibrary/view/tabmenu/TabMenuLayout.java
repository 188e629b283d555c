/* Replacement of the maker's UI library class TabMenuLayout (not the original), written from its
   callers: a row of tabs; a tap selects the tab and drops down its content in a popup. */
package cn.demomaster.huan.quickdeveloplibrary.view.tabmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabMenuLayout extends LinearLayout {
    private final PopupWindow popupWindow;
    private final List<TabRadioGroup.TabRadioButton> buttons = new ArrayList<>();
    private List<TabMenuModel> models = new ArrayList<>();
    private TabMenuInterface tabMenuInterface;
    private int selected;

    public TabMenuLayout(Context context) {
        this(context, null);
    }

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
            if (button == null) {
                button = new TextTabButton(getContext());
                button.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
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
            if (tabMenuInterface != null) {
                tabMenuInterface.onSelected(buttons.get(index), index, last);
            }
        }
        TabMenuModel model = models.get(index);
        View content = LayoutInflater.from(getContext()).inflate(model.getContentLayoutRes(), null);
        if (model.getOnCreatTabContentView() != null) {
            model.getOnCreatTabContentView().onCreat(content);
        }
        popupWindow.setContentView(content);
        popupWindow.showAsDropDown(this);
    }

    public interface TabMenuInterface {
        String onSelected(TabRadioGroup.TabRadioButton tabButton, int index, int lastIndex);
    }

    /** The button used for a tab that brings none of its own: its name, black when selected. */
    private static class TextTabButton extends TabRadioGroup.TabRadioButton {
        private TextView textView;

        TextTabButton(Context context) {
            super(context);
        }

        @Override
        public void initView(Context context) {
            setGravity(Gravity.CENTER);
            textView = new TextView(context);
            textView.setTextSize(16);
            addView(textView);
        }

        @Override
        public void setState(Boolean isSelect) {
            textView.setTextColor(isSelect ? Color.BLACK : Color.GRAY);
        }

        @Override
        public void setTabName(String tabName) {
            textView.setText(tabName);
        }
    }
}
