/*
 * Lists a doctor's account entries, one row per entry, showing its type, referral name, date,
 * amount and pre-tax amount. onBindViewHolder also picks the caption before the name from the
 * entry's type code, while VH looks up the six text views that binding fills.
 */
package com.brividex.cgq.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.demomaster.huan.doctorbaselibrary.model.api.FillModel;

import com.brividex.cgq.doctor.R;

import java.util.List;

public class FillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FillModel.DoctorAccountDetailsBean> mDatas;
    private Context context;
    /**
     * Overwritten on every bind with the current entry's code and read only within that bind.
     */
    private String typeCode = "";
    private String type;

    public FillAdapter(Context context, List<FillModel.DoctorAccountDetailsBean> mDatas, String type) {
        this.mDatas = mDatas;
        this.context = context;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fill_info, parent, false);
        VH vh = new VH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VH holderReal = (VH) holder;
        typeCode = mDatas.get(position).getTypeCode();
        holderReal.tv_fill.setText(mDatas.get(position).getType());
        holderReal.tv_order_name.setText(mDatas.get(position).getReferralName());
        holderReal.tv_date.setText(mDatas.get(position).getDate());
        holderReal.tv_amount.setText(mDatas.get(position).getAmount());
        holderReal.tv_amount_order.setText(mDatas.get(position).getAmountBeforTax());
        // Codes "1" and "2" both get the referrer caption and "3" gets the order-number caption;
        // any other code leaves the caption empty.
        if (typeCode.equals("1")) {
            holderReal.tv_order.setText("推荐人：");
        } else if (typeCode.equals("2")) {
            holderReal.tv_order.setText("推荐人：");
        } else if (typeCode.equals("3")) {
            holderReal.tv_order.setText("订单号：");
        } else {
            holderReal.tv_order.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class VH extends RecyclerView.ViewHolder {
        TextView tv_date_identity;
        TextView tv_date;
        TextView tv_amount_identity;
        TextView tv_amount;
        TextView tv_fill_identity;
        TextView tv_fill;
        TextView tv_amount_order_identity;
        TextView tv_amount_order;
        TextView tv_order_identity;
        TextView tv_order,tv_order_name;


        /**
         * Only the six views written in onBindViewHolder are looked up here.
         */
        public VH(View view){
            super(view);
            tv_fill = view.findViewById(R.id.tv_fill);
            tv_order = view.findViewById(R.id.tv_order);
            tv_date = view.findViewById(R.id.tv_date);
            tv_amount = view.findViewById(R.id.tv_amount);
            tv_amount_order = view.findViewById(R.id.tv_amount_order);
            tv_order_name = view.findViewById(R.id.tv_order_name);
        }
    }
}
