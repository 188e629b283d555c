/*
 * Shows pending doctor orders as list rows: each row carries the request name, patient details,
 * the appointment time, the patient's photos and up to three action buttons. onBindViewHolder
 * fills every view of a recycled row and resets its styling, so no state carries over from the
 * order that used the row before. The type field picks which buttons appear and whether the
 * patient name opens chat, and setType rebinds all rows when it changes. Taps are passed to the
 * OnActionClickListener set through setOnActionClickListener, and each handler finds its order
 * from the holder's position at the time of the tap.
 */
package com.brividex.cgq.doctor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.demomaster.huan.doctorbaselibrary.model.api.OrderDoctorModelApi;
import cn.demomaster.huan.quickdeveloplibrary.helper.simplepicture.model.Image;
import cn.demomaster.huan.quickdeveloplibrary.helper.simplepicture.model.UrlType;
import cn.demomaster.huan.quickdeveloplibrary.helper.simplepicture.view.SimplePictureGallery;
import cn.demomaster.huan.quickdeveloplibrary.util.QDLogger;

import com.brividex.cgq.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class DoctorOrderAdapter_Request extends RecyclerView.Adapter<DoctorOrderAdapter_Request.VH> {
    /**
     * The context this adapter was built with.
     */
    private Context context;
    /**
     * The caller's list, kept by reference: item count and row contents follow that list, and the
     * caller must notify the adapter after changing it.
     */
    private List<OrderDoctorModelApi> mDatas;

    /**
     * Rebinds every row, because the button set and the chat icon on the patient name both depend
     * on type.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * Row mode: 0 shows refuse, chat and accept buttons; 1 shows accept only; any other value
     * shows no buttons.
     */
    private int type;
    /**
     * Handlers call this without a null check, so it must be set before any row is tapped.
     */
    private OnActionClickListener onActionClickListener;

    public DoctorOrderAdapter_Request(Context context, List<OrderDoctorModelApi> mDatas,int type) {
        this.mDatas = mDatas;
        this.context = context;
        this.type =type;
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // Each underscore becomes two spaces, so "A_B" shows as "A  B".
        holder.tvOrderName.setText(mDatas.get(position).getRequestName().replace("_","  "));
        // A missing description and the literal text "null" both show as an empty field.
        holder.tvOrderDesc.setText(mDatas.get(position).getDescByPatient() != null && !mDatas.get(position).getDescByPatient().equals("null") ? mDatas.get(position).getDescByPatient() : "");
        holder.tvOrderAppointmentDate.setText(mDatas.get(position).getAppointmentTime());
        holder.tvOrderAppointmentDatetime.setText(mDatas.get(position).getAppointmentTime());
        holder.tvOrderPatientName.setText(mDatas.get(position).getName());
        // Appending "" hands setText a String whatever type the getter returns.
        holder.tv_order_patient_phone.setText(mDatas.get(position).getPhoneNum()+"");
        if(type==0){
            // In type 0, a row with additional info gets a chat icon on the patient name, and
            // tapping the name opens the same chat callback as the center button; a recycled row
            // without info has both cleared.
            if(  mDatas.get(holder.getAdapterPosition()).getAdditionalInfo()!=null&&mDatas.get(holder.getAdapterPosition()).getAdditionalInfo().size()>0){
                Drawable drawable= context.getResources().getDrawable(R.drawable.btn_chart_bg);
                holder.tvOrderPatientName.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
                holder.tvOrderPatientName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String trxId = mDatas.get(holder.getAdapterPosition()).getTrxId() + "";
                        onActionClickListener.onChat(trxId,mDatas.get(holder.getAdapterPosition()).getAdditionalInfo());
                    }
                });
            }else{
                holder.tvOrderPatientName.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                holder.tvOrderPatientName.setOnClickListener(null);
            }
        }else{
            holder.tvOrderPatientName.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            holder.tvOrderPatientName.setOnClickListener(null);
        }
        // The sex text is cleared when gender is null. Any value other than "M" shows as female.
        if (mDatas.get(position).getGender() != null) {
            holder.tvOrderPatientSex.setText(mDatas.get(position).getGender().equals("M") ? "男" : "女");
        }else{
            holder.tvOrderPatientSex.setText("");
        }
        holder.tvOrderPatientAge.setText(mDatas.get(position).getAge()+"");
        // A value with no space is shown whole; with a space only the first two space-separated
        // parts are joined, so "A B C" shows as "AB".
        String address = mDatas.get(position).getAddress()+"";
        if (!TextUtils.isEmpty(mDatas.get(position).getAddress()) && mDatas.get(position).getAddress().contains(" ")) {
            String[] strings = mDatas.get(position).getAddress().split(" ");
            if(strings.length>=2){
                address=strings[0]+strings[1];
            }
        }
        holder.tvOrderPatientAddress.setText(address);
        // Hidden first so a recycled row never keeps another order's photos; it is shown again
        // only when at least one URL is found.
        holder.ga_picture.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mDatas.get(position).getDescUrlByPatient())) {
            // URLs are separated by ";"; split drops trailing empty parts, so a value of ";"
            // yields no images and the gallery stays hidden.
            final String[] urls = mDatas.get(position).getDescUrlByPatient().split(";");
            QDLogger.i(mDatas.get(position).getDescUrlByPatient() + "," + urls);
            ArrayList<Image> imageArrayList = new ArrayList<>();
            for (String url : urls) {
                imageArrayList.add(new Image(url, UrlType.url));
            }
            if (imageArrayList.size() > 0) {
                holder.ga_picture.setImageList(imageArrayList);
                holder.ga_picture.setShowAdd(false);
                holder.ga_picture.setVisibility(View.VISIBLE);
            }
        }
        // Colors and backgrounds are reset on every bind: left and center use the normal style,
        // right uses the selected style.
        holder.btnOrderBtnLeft.setTextColor(context.getResources().getColor(R.color.main_color_gray_c3));
        holder.btnOrderBtnLeft.setBackground(context.getResources().getDrawable(R.drawable.button_common_small_normal));
        holder.btnOrderBtnCenter.setTextColor(context.getResources().getColor(R.color.main_color_gray_c3));
        holder.btnOrderBtnCenter.setBackground(context.getResources().getDrawable(R.drawable.button_common_small_normal));
        holder.btnOrderBtnRight.setTextColor(context.getResources().getColor(R.color.main_color));
        holder.btnOrderBtnRight.setBackground(context.getResources().getDrawable(R.drawable.button_common_small_selected));
        // All three buttons start hidden; the switch below makes visible only those the current
        // type needs.
        holder.btnOrderBtnLeft.setVisibility(View.GONE);
        holder.btnOrderBtnCenter.setVisibility(View.GONE);
        holder.btnOrderBtnRight.setVisibility(View.GONE);
        // Listeners stay null for buttons the type does not use, and the checks at the end skip
        // setting them.
        View.OnClickListener leftListener = null;
        View.OnClickListener centerListener = null;
        View.OnClickListener rightListener = null;
        switch (type){
            case 0:{
                holder.btnOrderBtnLeft.setVisibility(View.VISIBLE);
                holder.btnOrderBtnCenter.setVisibility(View.VISIBLE);
                holder.btnOrderBtnRight.setVisibility(View.VISIBLE);
                // In type 0 the right button's text is set to the Receipt string; it accepts the
                // order.
                holder.btnOrderBtnRight.setText(context.getResources().getString(R.string.Receipt));
                leftListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time rather than captured at bind time, so
                        // the handler acts on the row's current order.
                        String trxId = mDatas.get(holder.getAdapterPosition()).getTrxId() + "";
                        onActionClickListener.onRefuse(trxId);
                    }
                };
                centerListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String trxId = mDatas.get(holder.getAdapterPosition()).getTrxId() + "";
                        onActionClickListener.onChat(trxId,mDatas.get(holder.getAdapterPosition()).getAdditionalInfo());
                    }
                };
                rightListener =new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String trxId = mDatas.get(holder.getAdapterPosition()).getTrxId() + "";
                        onActionClickListener.onAccept(trxId);
                    }
                };
                break;
            }
                // Type 1 offers only accepting the order from the right button.
                case 1:{
                holder.btnOrderBtnRight.setVisibility(View.VISIBLE);
                    rightListener =new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String trxId = mDatas.get(holder.getAdapterPosition()).getTrxId() + "";
                        onActionClickListener.onAccept(trxId);
                    }
                };
                break;
            }
        }
        // A button that got no new listener keeps its old one, but it was set GONE above, so it
        // cannot be tapped.
        if (rightListener != null) {
            holder.btnOrderBtnRight.setOnClickListener(rightListener);
        }
        if (centerListener != null) {
            holder.btnOrderBtnCenter.setOnClickListener(centerListener);
        }
        if (leftListener != null) {
            holder.btnOrderBtnLeft.setOnClickListener(leftListener);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's context.
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_doctor_request, parent, false);
        VH vh = new VH(view);
        return vh;
    }


    public static class VH extends RecyclerView.ViewHolder {
        TextView tvOrderName;
        TextView tvOrderAppointmentDate;
        TextView tvOrderPatientName;
        TextView tvOrderPatientSex;
        TextView tvOrderPatientAge;
        TextView tvOrderPatientAddress;
        TextView tvOrderAppointmentDatetime;
        TextView tv_order_patient_phone;
        TextView tvOrderDesc;
        SimplePictureGallery ga_picture;
        Button btnOrderBtnRight;
        Button btnOrderBtnLeft;
        Button btnOrderBtnCenter;


        public VH(View view){
            super(view);
            tvOrderName = view.findViewById(R.id.tv_order_name);
            tvOrderAppointmentDate = view.findViewById(R.id.tv_order_appointment_date);
            tvOrderPatientName = view.findViewById(R.id.tv_order_patient_name);
            tvOrderPatientSex = view.findViewById(R.id.tv_order_patient_sex);
            tvOrderPatientAge = view.findViewById(R.id.tv_order_patient_age);
            tvOrderPatientAddress = view.findViewById(R.id.tv_order_patient_address);
            tvOrderAppointmentDatetime = view.findViewById(R.id.tv_order_appointment_datetime);
            tv_order_patient_phone = view.findViewById(R.id.tv_order_patient_phone);
            tvOrderDesc = view.findViewById(R.id.tv_order_desc);
            btnOrderBtnRight = view.findViewById(R.id.btn_order_btn_right);
            btnOrderBtnLeft = view.findViewById(R.id.btn_order_btn_left);
            btnOrderBtnCenter = view.findViewById(R.id.btn_order_btn_center);
            ga_picture = view.findViewById(R.id.ga_picture);
            // Set once per holder: the photo gallery shows five images per row, allows previewing
            // and never shows an add tile.
            ga_picture.setSpanCount(5);
            ga_picture.setCanPreview(true);
            ga_picture.setShowAdd(false);
        }

    }

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }

    /**
     * Every trxId arrives as a string built by concatenation, so a null id is passed as "null".
     * The left button calls onRefuse, the center button and the patient name call onChat, and the
     * right button calls onAccept.
     */
    public interface OnActionClickListener {
        void onModifyTime(String trxId);

        void onRefuse(String trxId);

        void onChat(String trxId, List<OrderDoctorModelApi.AdditionalInfo> additionalInfo);

        void onAccept(String trxId);
    }
}
