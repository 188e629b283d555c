/*
 * Binds a caller-owned list of appointment time-change records to item_order_time_change rows.
 * Each row shows who sent the change and what it was. It has no click handling and only one row
 * layout. The labels are fixed Chinese strings chosen from the record's senderRole and content
 * fields.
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
import cn.demomaster.huan.doctorbaselibrary.model.api.AppointmentTimeChangeModel;

/**
 * 预约时间的修改记录：谁（患者/医生）申请改到什么时间，或拒绝了修改
 */
public class OrderTimeList2Adapter extends RecyclerView.Adapter<OrderTimeList2Adapter.ViewHolder> {
    private Context context;
    private List<AppointmentTimeChangeModel> list;

    public OrderTimeList2Adapter(Context context, List<AppointmentTimeChangeModel> list, int type) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_time_change, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppointmentTimeChangeModel model = list.get(position);
        // Any role other than exactly "P", including null, is shown as the doctor.
        holder.tv_sender.setText("P".equals(model.getSenderRole()) ? "患者" : "医生");
        // Only the exact string "refuse" counts as a refusal. Any other content is shown as the
        // requested time, so "10:30" appears as 申请改为 10:30.
        holder.tv_content.setText("refuse".equals(model.getContent()) ? "拒绝修改时间" : "申请改为 " + model.getContent());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the sender and content text views of one change record.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sender;
        TextView tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_sender = itemView.findViewById(R.id.tv_sender);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }
}
