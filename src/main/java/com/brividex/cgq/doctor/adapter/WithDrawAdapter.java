/*
 * Binds account detail entries to rows showing each entry's type, date and amount. The list passed
 * to the constructor is kept by reference and read on every bind, so it must be non-null for
 * getItemCount.
 */
package com.brividex.cgq.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.demomaster.huan.doctorbaselibrary.model.api.WithDrawModel;

import com.brividex.cgq.doctor.R;

import java.util.List;

public class WithDrawAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
      private  int type;
      /**
       * Overwritten on every bind, so it holds the type code of whichever row was bound last, not
       * of any fixed row.
       */
      private String typeCode="";
    private Context context;
    private List<WithDrawModel.DoctorAccountDetailsBean> mDatas;
    public WithDrawAdapter(Context context, List<WithDrawModel.DoctorAccountDetailsBean> datas) {
        mDatas = datas;
        this.context=context;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored one.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates VH.
        VH vh = (VH) holder;
        typeCode = mDatas.get(position).getTypeCode();
        vh.tv_fill_identity.setText(mDatas.get(position).getType());
        vh.tv_date_identity.setText(mDatas.get(position).getDate());
        vh.tv_amount_identity.setText(mDatas.get(position).getAmount());


    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class VH extends RecyclerView.ViewHolder {

      /**
       * The three views are found once in the constructor and reused each time the holder is
       * rebound.
       */
      TextView tv_fill_identity,tv_date_identity,tv_amount_identity;

        public VH(View itemView) {
            super(itemView);
            tv_fill_identity=itemView.findViewById(R.id.tv_fill_identity);
            tv_date_identity=itemView.findViewById(R.id.tv_date_identity);
            tv_amount_identity=itemView.findViewById(R.id.tv_amount_identity);

        }
    }
}
