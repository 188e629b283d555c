/*
 * Supplies day items to an AutoCenterHorizontalScrollView: getItemView builds each item's view,
 * and onSelectStateChanged restyles it when the scroll view reports selection changes. A selected
 * item shows its week name on a circle and a longer month-and-day label, while unselected items
 * show only the two-digit day. refreshUI then walks every item already in the scroll view to
 * recolor week names by their position relative to the selected one. The date list and the scroll
 * view are both held by reference from the constructor.
 */
package com.brividex.cgq.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.demomaster.huan.doctorbaselibrary.model.CalendarTimeItemModel;
import cn.demomaster.huan.quickdeveloplibrary.widget.AutoCenterHorizontalScrollView;

import com.brividex.cgq.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalAdapter implements AutoCenterHorizontalScrollView.HAdapter {
    List<CalendarTimeItemModel> dateTimeModels = new ArrayList<>();
    private AutoCenterHorizontalScrollView autoCenterHorizontalScrollView;

    public HorizontalAdapter(Context context,List<CalendarTimeItemModel> dateTimeModels,AutoCenterHorizontalScrollView autoCenterHorizontalScrollView) {
        this.dateTimeModels = dateTimeModels;
        this.context = context;
        this.autoCenterHorizontalScrollView=autoCenterHorizontalScrollView;
    }

    @Override
    public int getCount() {
        return dateTimeModels.size();
    }

    private Context context;

    public static class HViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_week_name;
        public TextView tv_day_name;

        public HViewHolder(View convertView) {
            super(convertView);
            tv_week_name = convertView.findViewById(R.id.tv_week_name);

            tv_day_name = convertView.findViewById(R.id.tv_day_name);

        }

    }

    @Override
    public RecyclerView.ViewHolder getItemView(int position) {
        HViewHolder hViewHolder;
        View view = LayoutInflater.from(context).inflate(R.layout.item_warp, null, false);
        hViewHolder = new HViewHolder(view);
        hViewHolder.tv_week_name.setBackground(null);
        hViewHolder.tv_week_name.setTextColor(context.getResources().getColor(R.color.main_color_gray_46));
        hViewHolder.tv_day_name.setTextColor(context.getResources().getColor(R.color.main_color_gray_46));
        hViewHolder.tv_week_name.setText(dateTimeModels.get(position).getWeek() );
        // Characters 8 and 9 of a date in year-month-day form with dashes, which is the two-digit
        // day of month.
        hViewHolder.tv_day_name.setText(dateTimeModels.get(position).getDate().substring(8,10));
        return hViewHolder;
    }
    /**
     * Adds no zero padding: 5 gives "5".
     */
    public static String formatNumber(int num) {
        return String.valueOf(num);
    }
    /**
     * Needs each date to hold three dash-separated numeric parts, as Integer.valueOf throws on any
     * other part.
     */
    @Override
    public void onSelectStateChanged(RecyclerView.ViewHolder holder, int curPosition, boolean isSelect) {
        if (isSelect) {
            HViewHolder hViewHolder = (HViewHolder) holder;
            hViewHolder.tv_week_name.setBackground(context.getResources().getDrawable(R.drawable.image_circle_head_bg_02));
            hViewHolder.tv_week_name.setTextColor(context.getResources().getColor(R.color.white));
            hViewHolder.tv_day_name.setTextColor(context.getResources().getColor(R.color.main_color));
            String[] strings = dateTimeModels.get(curPosition).getDate().split("-");
            // Parsing drops leading zeros, so parts "07" and "05" give 7 and 5 before the month
            // and day characters are added.
            String monthDay = formatNumber(Integer.valueOf(strings[1])) + "月" + formatNumber(Integer.valueOf(strings[2])) + "日";
            hViewHolder.tv_day_name.setText(monthDay);
            // Recolors every item's week label, not just this one, so the ones before and after
            // the selected item look different.
            this.refreshUI(curPosition);

        } else {
            HViewHolder hViewHolder = (HViewHolder) holder;
            hViewHolder.tv_week_name.setBackground(null);
            hViewHolder.tv_week_name.setTextColor(context.getResources().getColor(R.color.main_color_gray_46));
            hViewHolder.tv_day_name.setTextColor(context.getResources().getColor(R.color.main_color_gray_46));
            // Deselecting puts back the two-digit day text that replaced the month-day label while
            // selected.
            hViewHolder.tv_day_name.setText(dateTimeModels.get(curPosition).getDate().substring(8,10));
        }
    }

    /**
     * 刷新ui
     */
    public void refreshUI(int selectIndex) {
        // Expects the scroll view's first child to be a ViewGroup holding one item per date, each
        // containing a tv_week_name view.
        int childCount = ((ViewGroup)autoCenterHorizontalScrollView.getChildAt(0)).getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = ((ViewGroup)autoCenterHorizontalScrollView.getChildAt(0)).getChildAt(i);
            TextView tv_week_name = view.findViewById(R.id.tv_week_name);
            // Items before the selected index get the plain gray, the selected one white, and
            // later ones the faded gray: with index 2, items 0 and 1 are gray and 3 onward are
            // faded.
            if (i < selectIndex) {
                tv_week_name.setTextColor(context.getResources().getColor(R.color.main_color_gray_46));
            } else if (i == selectIndex) {
                tv_week_name.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                tv_week_name.setTextColor(context.getResources().getColor(R.color.main_color_gray_46_a65));
            }
        }
    }

}
