/*
 * Adapts a list of FatherData groups to a two-level expandable list. Each group has a title and a
 * list of closed-order entries: groups render as dated headers and children render as single
 * orders. The list given to the constructor or to refreshData is read directly rather than copied,
 * so the header count and child rows come from whatever it holds at bind time. Header views switch
 * their arrow icon and label on the expansion state and show the count stored on each FatherData,
 * which setList keeps in step with the list size.
 */
package com.brividex.cgq.doctor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.demomaster.huan.doctorbaselibrary.model.api.ClosedOrderModelApi;

import com.brividex.cgq.doctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开的已完成预约列表 二级列表
 */
public class OrderCompleteExPandAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * The empty default is replaced at once by the constructor's list, so it is never read.
     */
    private ArrayList<FatherData> data_list = new ArrayList<>();
    private LayoutInflater mInflater;

    public OrderCompleteExPandAdapter(Context context, ArrayList<FatherData> list) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.data_list = list;
    }

    //刷新UI
    public void refreshData(ArrayList<FatherData> list) {
        // Swaps the list reference and asks the view to rebind every visible row; no per-item
        // change events are sent.
        this.data_list = list;
        this.notifyDataSetChanged();
    }

    // 返回父列表个数
    @Override
    public int getGroupCount() {
        return data_list.size();
    }

    // 返回子列表个数
    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group needs a non-null list from setList, since getList is dereferenced directly
        // here and in getChild and getChildView.
        return data_list.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data_list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data_list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only childPosition is returned, so the first child of every group gets id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        HolderViewFather group;
        // The first inflate stores a holder in the view's tag, and recycled views reuse it instead
        // of calling findViewById again.
        if (convertView == null) {
            group = new HolderViewFather();
            convertView = mInflater.inflate(R.layout.item_order_closed_title, parent, false);
            group.titleView = convertView.findViewById(R.id.tv_date);
            group.tv_count = convertView.findViewById(R.id.tv_count);
            convertView.setTag(group);
        } else {
            group = (HolderViewFather) convertView.getTag();
        }
        // A collapsed header shows the closed arrow and "查看全部(n)", an expanded one the opened
        // arrow and "收起(n)", where n is the stored count, not the list size read here.
        if (!isExpanded) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_arrow_small_closed);
            group.tv_count.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            group.tv_count.setText("查看全部(" + data_list.get(groupPosition).getCount() + ")");
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_arrow_small_opened);
            group.tv_count.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            group.tv_count.setText("收起(" + data_list.get(groupPosition).getCount() + ")");

        }
        String dateStr = data_list.get(groupPosition).getTitle();
        // Six-character titles are read as year plus month, e.g. "202403" becomes "2024年3月",
        // because Integer.valueOf drops the month's leading zero; any other length, or null, is
        // shown unchanged, and the last two characters must be digits.
        if (dateStr != null && dateStr.length() == 6) {
            dateStr = dateStr.substring(0, 4) + "年" + Integer.valueOf(dateStr.substring(4, 6)) + "月";
        }
        group.titleView.setText(dateStr);
        return convertView;
    }

    @Override
    public int getGroupTypeCount() {

        // Keeps the framework default, so every header uses the same layout.
        return super.getGroupTypeCount();
    }

    private class HolderViewFather {
        TextView titleView;
        TextView tv_count;
    }

    private class HolderView {
        TextView titleView;
        TextView tv_startTime;
    }


    /**
     * 设置子视图的显示文字
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        HolderView child;
        if (convertView == null) {
            child = new HolderView();
            convertView = mInflater.inflate(R.layout.item_order_closed, parent, false);
            child.titleView = convertView.findViewById(R.id.tv_category);
            child.tv_startTime = convertView.findViewById(R.id.tv_startTime);
            convertView.setTag(child);
        } else {
            child = (HolderView) convertView.getTag();
        }
        // Underscores become three spaces, e.g. "A_B" shows as "A   B"; the request name must be
        // non-null for replace to run.
        String requestName = data_list.get(groupPosition).getList().get(childPosition).getRequestName().replace("_", "   ");
        child.titleView.setText(requestName);
        child.tv_startTime.setText(data_list.get(groupPosition).getList().get(childPosition).getStartAt());
        return convertView;
    }

    /**
     * 子节点是否可选
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Returning true lets taps on order rows reach the list's child-click listener.
        return true;
    }


    /**
     * One header's data: its title, its orders, and the count shown in the header.
     */
    public static class FatherData {

        private String title;
        private List<ClosedOrderModelApi.OrderInfo> list;

        private int count;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ClosedOrderModelApi.OrderInfo> getList() {
            return list;
        }

        public void setList(List<ClosedOrderModelApi.OrderInfo> list) {
            this.list = list;
            // A null list leaves the previous count in place, and setCount can still set a count
            // that differs from the list size.
            if (list != null) {
                setCount(list.size());
            }
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
