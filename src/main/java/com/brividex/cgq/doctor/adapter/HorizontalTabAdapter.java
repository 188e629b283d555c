/*
 * Provides area tabs to an AutoCenterHorizontalScrollView: getItemView builds one title view per
 * area, and onSelectStateChanged colors the title when the scroll view selects or deselects it.
 */
package com.brividex.cgq.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.demomaster.huan.doctorbaselibrary.model.AreaModel;
import cn.demomaster.huan.quickdeveloplibrary.widget.AutoCenterHorizontalScrollView;

import com.brividex.cgq.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalTabAdapter implements AutoCenterHorizontalScrollView.HAdapter {
    List<AreaModel> areaModels = new ArrayList<>();

    public HorizontalTabAdapter(Context context,List<AreaModel> areaModels) {
        this.areaModels = areaModels;
        this.context = context;
    }

    @Override
    public int getCount() {
        return areaModels.size();
    }

    private Context context;

    public static class HViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;

        public HViewHolder(View convertView) {
            super(convertView);
            tv_title = convertView.findViewById(R.id.tv_title);
        }

    }

    @Override
    public RecyclerView.ViewHolder getItemView(int position) {
        HViewHolder hViewHolder;
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab_hospital, null, false);
        hViewHolder = new HViewHolder(view);
        hViewHolder.tv_title.setText(areaModels.get(position).getAreaName());
        return hViewHolder;
    }

    @Override
    public void onSelectStateChanged(RecyclerView.ViewHolder holder, int curPosition, boolean isSelect) {
        if (isSelect) {
            HViewHolder hViewHolder = (HViewHolder) holder;
            hViewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            HViewHolder hViewHolder = (HViewHolder) holder;
            hViewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.main_color_gray_46));
        }
    }
}
