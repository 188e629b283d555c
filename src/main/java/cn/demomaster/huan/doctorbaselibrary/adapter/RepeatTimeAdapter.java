/*
 * Binds repeating schedule rules to item_repeat_time rows. Each row shows the time range and a
 * repeat text built from repeatType and repeatValue. The row's edit and delete buttons call the
 * listener given to the constructor. That listener is called without a null check, so it must not
 * be null. The list is held by reference, and the caller removes or edits entries and then
 * notifies the adapter.
 */
package cn.demomaster.huan.doctorbaselibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.demomaster.huan.doctorbaselibrary.R;
import cn.demomaster.huan.doctorbaselibrary.model.api.RepeatTimeModelApi;

/**
 * 重复排期列表：每行为时间段、重复方式（每天 / 每周及星期，repeatValue 0-6 为周一..周日），带编辑和删除
 */
public class RepeatTimeAdapter extends RecyclerView.Adapter<RepeatTimeAdapter.ViewHolder> {
    /**
     * Index i names weekday i, so each code in repeatValue must be between 0 and 6.
     */
    private static final String[] WEEKS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private Context context;
    private List<RepeatTimeModelApi> list;
    private OnItemClickedListener onItemClickedListener;

    public RepeatTimeAdapter(Context context, List<RepeatTimeModelApi> list, OnItemClickedListener onItemClickedListener) {
        this.context = context;
        this.list = list;
        this.onItemClickedListener = onItemClickedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_repeat_time, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        RepeatTimeModelApi model = list.get(position);
        holder.tv_time.setText(model.getStartAt() + "-" + model.getEndAt());
        // Any repeatType other than exactly "week", including null, is shown as daily.
        String repeat = "每天";
        if ("week".equals(model.getRepeatType())) {
            repeat = "每周";
            if (model.getRepeatValue() != null) {
                // repeatValue is a comma-separated list with spaces trimmed, so "0, 2,4" shows 每周
                // 周一 周三 周五. A null value shows only 每周.
                for (String code : model.getRepeatValue().split(",")) {
                    repeat += " " + WEEKS[Integer.valueOf(code.trim())];
                }
            }
        }
        holder.tv_repeat.setText(repeat);
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the button is tapped, not from the bind. The index
                // therefore stays correct after rows above are inserted or removed without
                // rebinding this one.
                onItemClickedListener.onEdit(holder.getAdapterPosition());
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickedListener.onDelete(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time;
        TextView tv_repeat;
        TextView tv_edit;
        TextView tv_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_repeat = itemView.findViewById(R.id.tv_repeat);
            tv_edit = itemView.findViewById(R.id.tv_edit);
            tv_delete = itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Receives the adapter position of the row whose delete or edit button was tapped. The caller
     * looks the rule up in its own list.
     */
    public interface OnItemClickedListener {
        void onDelete(int position);

        void onEdit(int position);
    }
}
