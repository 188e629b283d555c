/*
 * Lists hospital names, one text view per row, and passes taps to an optional
 * OnItemClickedListener. Each row's view also carries the hospital code as its tag, so the
 * receiver can read it from the tapped view along with the row position.
 */
package com.brividex.cgq.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.demomaster.huan.doctorbaselibrary.model.api.HospitalModelApi;

import com.brividex.cgq.doctor.R;

import java.util.List;

public class HospitalAdapter extends RecyclerView.Adapter<HospitalAdapter.VH> {

    private Context context;
    private List<HospitalModelApi> mDatas;
    /**
     * May stay null; taps are then ignored.
     */
    OnItemClickedListener onItemClickedListener;

    public HospitalAdapter(Context context, List<HospitalModelApi> mDatas) {
        this.mDatas = mDatas;
        this.context=context;
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        holder.tvDoctorName.setText(mDatas.get(position).getHospitalName());
        // The hospital code is stored on the view so click handlers can read it without looking up
        // the list.
        holder.tvDoctorName.setTag(mDatas.get(position).getHospitalCode());
        holder.tvDoctorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickedListener!=null){
                    // Reports the holder's position at tap time, so it matches the current item
                    // even after the list has shifted.
                    onItemClickedListener.onClick(v,holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_doctor_simple, parent, false);
        VH vh = new VH(view);
        return vh;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class VH extends RecyclerView.ViewHolder {

        TextView tvDoctorName;

        public VH(View v) {
            super(v);
            tvDoctorName =  v.findViewById(R.id.tv_doctor_name);
        }

    }

    /**
     * Can be set or replaced at any time, since the listener is read at each tap rather than at
     * bind time.
     */
    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener){
        this.onItemClickedListener=onItemClickedListener;
    }

    public interface OnItemClickedListener{
        void onClick(View view,int position);
    }
}
