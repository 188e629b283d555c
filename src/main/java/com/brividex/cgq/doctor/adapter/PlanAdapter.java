/*
 * Renders bookable time slots from CalendarTimeModel.Bean. A slot that is already appointed shows
 * only its start time on the panel_time_bg02 background and takes no clicks. A free slot shows
 * "start-end" on panel_time_bg01 and forwards taps to the registered listener. The listener is
 * looked up when a tap happens, so it can be set before or after rows are bound.
 */
package com.brividex.cgq.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.demomaster.huan.doctorbaselibrary.model.CalendarTimeModel;

import com.brividex.cgq.doctor.R;

import java.util.List;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.ViewHolder> {
    private Context context;
    private List<CalendarTimeModel.Bean> beans;
    private OnItemClickedListener onItemClickedListener;

    public PlanAdapter(Context context, List<CalendarTimeModel.Bean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_plan_time, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero slots rather than failing.
        return beans == null ? 0 : beans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
        }

        public void onBind(final int position) {
            if (beans != null && position < beans.size()) {
                if (beans.get(position).isAppointmented()) {
                    tv_title.setText(beans.get(position).getStartAt());
                    tv_title.setBackgroundResource(R.drawable.panel_time_bg02);
                    // Holders are recycled, so the listener must be cleared; otherwise a booked
                    // slot would keep the click handler set when the same view last showed a free
                    // slot.
                    itemView.setOnClickListener(null);
                } else {
                    // For example, start "09:00" and end "09:30" show as "09:00-09:30".
                    tv_title.setText(beans.get(position).getStartAt() + "-" + beans.get(position).getEndAt());
                    tv_title.setBackgroundResource(R.drawable.panel_time_bg01);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickedListener != null) {
                                // getAdapterPosition gives the holder's current position at tap
                                // time rather than the one captured when bound, so taps stay
                                // correct after items shift.
                                onItemClickedListener.onClick(v, getAdapterPosition());
                            }
                        }
                    });
                }
            }
        }
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    public interface OnItemClickedListener {
        void onClick(View view, int position);
    }
}
