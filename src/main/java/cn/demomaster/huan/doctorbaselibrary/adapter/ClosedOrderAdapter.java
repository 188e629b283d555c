/*
 * Binds a caller-owned list of order summaries to item_order_closed rows, showing each order's
 * request name and start time. Taps are reported through an optional listener. The list is held by
 * reference, so the caller must change it and call the adapter's notify methods itself. No paging
 * or view types are used; every row has the same layout.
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
import cn.demomaster.huan.doctorbaselibrary.model.api.ClosedOrderModelApi;

/**
 * 已完成订单列表（本月）：服务名称与开始时间
 */
public class ClosedOrderAdapter extends RecyclerView.Adapter<ClosedOrderAdapter.ViewHolder> {
    private Context context;
    private List<ClosedOrderModelApi.OrderInfo> list;
    private OnItemClickListener onItemClickListener;

    public ClosedOrderAdapter(Context context, List<ClosedOrderModelApi.OrderInfo> list, int type, String requestType) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_closed, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ClosedOrderModelApi.OrderInfo model = list.get(position);
        // Each underscore becomes three spaces, so a request name "A_B" shows as "A   B".
        holder.tv_category.setText(model.getRequestName().replace("_", "   "));
        holder.tv_startTime.setText(model.getStartAt());
        // A new click listener is set on every bind. It captures the position and model from that
        // bind, so a recycled row always reports what it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setOnItemClickListener has been given a listener.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position, model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the two text views once per inflated row, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_category;
        TextView tv_startTime;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_category = itemView.findViewById(R.id.tv_category);
            tv_startTime = itemView.findViewById(R.id.tv_startTime);
        }
    }

    /**
     * Receives the tapped row view, its adapter position at bind time, and the order shown in that
     * row.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ClosedOrderModelApi.OrderInfo model);
    }
}
