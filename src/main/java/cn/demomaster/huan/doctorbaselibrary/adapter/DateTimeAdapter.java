/*
 * Binds a caller-owned list of calendar days to cells of item_date_time. For each day it builds a
 * multi-line slot text from the day's vacant slot list and colours the day and the slots depending
 * on whether the day is today. A click handler is installed on every bind and forwards the day's
 * full date string to the listener set with setOnItemClick. Without a listener, taps are ignored.
 * The list is held by reference, so the caller updates it and then notifies the adapter.
 */
package cn.demomaster.huan.doctorbaselibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.demomaster.huan.doctorbaselibrary.R;
import cn.demomaster.huan.doctorbaselibrary.model.CalendarTimeItemModel;
import cn.demomaster.huan.doctorbaselibrary.model.CalendarTimeModel;

/**
 * 首页两周日期格子：星期、日期，以及当天的空闲时段（09:00-12:00）和已预约时间（10:00 已约）；今天高亮，点击回调日期
 */
public class DateTimeAdapter extends RecyclerView.Adapter<DateTimeAdapter.VH> {

    public interface OnItemClickListener {
        void onClick(View view, int position, String date);
    }

    private final Context context;
    private final List<CalendarTimeItemModel> models;
    private OnItemClickListener onItemClickListener;

    public DateTimeAdapter(Context context, List<CalendarTimeItemModel> models) {
        this.context = context;
        this.models = models;
    }

    public void setOnItemClick(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(context).inflate(R.layout.item_date_time, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
        final CalendarTimeItemModel model = models.get(position);
        holder.tv_week_name.setText(model.getWeek());
        // substring(8) keeps the characters after "yyyy-MM-", so a date ending in "-05" shows as
        // 05. The date must therefore have at least 8 characters.
        holder.tv_day_name.setText(model.getDate().substring(8));
        StringBuilder times = new StringBuilder();
        // A day with no slot list leaves the builder empty. The setText below then clears any text
        // left over from a recycled cell.
        if (model.getVacantTimeArrangement() != null) {
            for (CalendarTimeModel.Bean bean : model.getVacantTimeArrangement()) {
                // A newline is added before every slot except the first, so the slots appear one
                // per line with no trailing blank line.
                if (times.length() > 0) {
                    times.append("\n");
                }
                // A booked slot shows its start time plus the booked string resource, such as
                // "10:00 " followed by that text. A free slot shows start and end joined by "-".
                times.append(bean.isAppointmented() ? bean.getStartAt() + " " + context.getString(R.string.booked)
                        : bean.getStartAt() + "-" + bean.getEndAt());
            }
        }
        holder.tv_times.setText(times);
        // Both branches pick a colour, so a recycled cell that used to be today gets the grey
        // back.
        int color = context.getResources().getColor(model.isToday() ? R.color.main_color : R.color.main_color_gray_46);
        holder.tv_day_name.setTextColor(color);
        holder.tv_times.setTextColor(color);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The callback receives the full "yyyy-MM-dd" string, not the two-digit day
                    // shown in the cell.
                    onItemClickListener.onClick(v, position, model.getDate());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Static, so it holds no reference to the adapter. It caches the three text views of one cell.
     */
    static class VH extends RecyclerView.ViewHolder {
        TextView tv_week_name, tv_day_name, tv_times;

        VH(View itemView) {
            super(itemView);
            tv_week_name = itemView.findViewById(R.id.tv_week_name);
            tv_day_name = itemView.findViewById(R.id.tv_day_name);
            tv_times = itemView.findViewById(R.id.tv_times);
        }
    }
}
