package com.brividex.cgq.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.demomaster.huan.doctorbaselibrary.adapter.OrderAdapter;
import cn.demomaster.huan.doctorbaselibrary.adapter.OrderTimeList2Adapter;
import cn.demomaster.huan.doctorbaselibrary.model.AppConfig;
import cn.demomaster.huan.doctorbaselibrary.model.api.AppointmentTimeChangeModel;
import cn.demomaster.huan.doctorbaselibrary.model.api.OrderDoctorModelApi;
import cn.demomaster.huan.doctorbaselibrary.view.activity.order.BaseOrderListActivity;
import cn.demomaster.huan.doctorbaselibrary.view.widget.PopWinDialog;
import cn.demomaster.huan.quickdeveloplibrary.helper.simplepicture.model.Image;
import cn.demomaster.huan.quickdeveloplibrary.helper.simplepicture.model.UrlType;
import cn.demomaster.huan.quickdeveloplibrary.helper.simplepicture.view.SimplePictureGallery;
import cn.demomaster.huan.quickdeveloplibrary.util.QDLogger;

import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.view.activity.order.AdviceAndSuggestionsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a doctor's order list; type picks the row layout: 0 shows the appointment time and
 * its change history, 1 shows start, end and duration with a suggestion button, 2 shows only the
 * ll_item_03 block with times and fee.
 */
public class DoctorOrderAdapter_Ing extends RecyclerView.Adapter<DoctorOrderAdapter_Ing.VH> {
    private BaseOrderListActivity.OnActionClickListener onActionClickListener;
    private List<OrderDoctorModelApi> mDatas;
    /**
     * The context passed in; the static nested VH uses its row view's context instead.
     */
    private Context context;
    private int type;

    /**
     * Rebinds every row, since type decides which blocks and buttons each row shows.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    public DoctorOrderAdapter_Ing(Context mContext, List<OrderDoctorModelApi> mDatas, int style) {
        this.mDatas = mDatas;
        context = mContext;
        type = style;
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // Underscores become two spaces, e.g. "A_B" shows as "A  B".
        holder.tvOrderName.setText(mDatas.get(position).getRequestName().replace("_", "  "));
        //相关问题和描述
        holder.tvOrderDesc.setText((mDatas.get(position).getDescByPatient() != null && !mDatas.get(position).getDescByPatient().equals("null")) ? mDatas.get(position).getDescByPatient() : "");
        holder.tvOrderAppointmentDate.setText(mDatas.get(position).getCreatedAt());//下单时间
        holder.tvOrderAppointmentDatetime.setText(mDatas.get(position).getAppointmentTime());//上门时间
        holder.tv_start_datetime.setText(mDatas.get(position).getStartAt());
        holder.tv_end_datetime.setText(mDatas.get(position).getEndAt());
        holder.tv_datetime.setText(mDatas.get(position).getDuration());
        holder.tvOrderPatientName.setText(mDatas.get(position).getName());
        // Concatenating with "" turns a non-String value into text; a null becomes the literal
        // text "null".
        holder.tv_order_patient_phone.setText(mDatas.get(position).getPhoneNum() + "");
        // Holders are recycled, so with no additional info both the icon and the click listener
        // are cleared; otherwise a reused row would keep the previous order's chat icon and
        // action.
        if (mDatas.get(holder.getAdapterPosition()).getAdditionalInfo() == null || mDatas.get(holder.getAdapterPosition()).getAdditionalInfo().size() <= 0) {
            holder.tvOrderPatientName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.tvOrderPatientName.setOnClickListener(null);
        } else {
            //设置右侧图标
            Drawable drawableLeft = context.getResources().getDrawable(R.mipmap.ic_chat_small_normal);
            holder.tvOrderPatientName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeft, null);
            holder.tvOrderPatientName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a row that has moved since binding
                    // still acts on its current order.
                    String trxId = "" + mDatas.get(holder.getAdapterPosition()).getTrxId();
                    showChatDialog(trxId, mDatas.get(holder.getAdapterPosition()).getAdditionalInfo(), false);
                }
            });

        }
        // Type 2 shows only ll_item_03; every other type shows only ll_item_01.
        if (type != 2) {
            holder.ll_item_01.setVisibility(View.VISIBLE);
            holder.ll_item_03.setVisibility(View.GONE);
        } else {
            holder.ll_item_03.setVisibility(View.VISIBLE);
            holder.ll_item_01.setVisibility(View.GONE);
        }
        //相关图片
        holder.ga_picture.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mDatas.get(position).getDescUrlByPatient())) {
            String str = mDatas.get(position).getDescUrlByPatient();
            // URLs are ";"-separated, e.g. "a;b" gives two images; split drops trailing empty
            // parts, so "a;" gives one and ";" gives none.
            String[] arr = str.split(";");
            QDLogger.i(mDatas.get(position).getDescUrlByPatient()+","+arr);

            ArrayList<Image> picList = new ArrayList<>();
            for (String a : arr) {
                picList.add(new Image(a, UrlType.url));
            }
            // Needed because input such as ";" passes the isEmpty check but yields an empty array.
            if (picList.size() > 0) {
                holder.ga_picture.setImageList(picList);
                holder.ga_picture.setShowAdd(false);
                holder.ga_picture.setVisibility(View.VISIBLE);
            }
        }
        OrderAdapter.OrderState orderState = OrderAdapter.OrderState.NONE;
        // This side's role letter, compared with the sender role of the latest time-change record:
        // "P" when the app runs as patient, "D" otherwise.
        String role = "D";
        if (AppConfig.getInstance().isPatient()) {
            role = "P";
        }
        if (type != 2) {
            // Only type 0 lists the time-change history; other types hide the list so a recycled
            // row does not show it.
            if (type == 0 && mDatas.get(position).getAppointmentTimeChangeDtoList() != null) {
                holder.onBind(mDatas.get(position).getAppointmentTimeChangeDtoList(), 1);
                holder.recyclerView_time.setVisibility(View.VISIBLE);
            } else {
                holder.recyclerView_time.setVisibility(View.GONE);
            }
            if (mDatas.get(position).getGender() != null) {
                // Only "M" maps to 男; any other non-null value shows 女.
                holder.tvOrderPatientSex.setText(mDatas.get(position).getGender().equals("M") ? "男" : "女");
            } else {
                holder.tvOrderPatientSex.setText("");
            }
            holder.tvOrderPatientAge.setText("" + mDatas.get(position).getAge());
            holder.tvOrderPatientAddress.setText(mDatas.get(position).getAddress() + "");

            // Every button is restyled and hidden before the order state decides which ones to
            // show, because a recycled row may carry another state's buttons.
            holder.btnOrderBtnLeft.setTextColor(context.getResources().getColor(R.color.main_color_gray_c3));
            holder.btnOrderBtnLeft.setBackground(context.getResources().getDrawable(R.drawable.button_common_small_normal));
            holder.btnOrderBtnCenter.setTextColor(context.getResources().getColor(R.color.main_color_gray_c3));
            holder.btnOrderBtnCenter.setBackground(context.getResources().getDrawable(R.drawable.button_common_small_normal));
            holder.btnOrderBtnRight.setTextColor(context.getResources().getColor(R.color.main_color));
            holder.btnOrderBtnRight.setBackground(context.getResources().getDrawable(R.drawable.button_common_small_selected));
            holder.btnOrderBtnLeft.setVisibility(View.GONE);
            holder.btnOrderBtnCenter.setVisibility(View.GONE);
            holder.btnOrderBtnRight.setVisibility(View.GONE);
            holder.btn_suggest.setVisibility(View.GONE);
        }
        //挂号的转台改变信息
        switch (type) {
            case 0:
                holder.tr_start_time.setVisibility(View.GONE);
                holder.tr_datetime.setVisibility(View.GONE);
                holder.tr_end_time.setVisibility(View.GONE);
                holder.tr_order_appointment_datetime.setVisibility(View.VISIBLE);
                List<AppointmentTimeChangeModel> list = mDatas.get(position).getAppointmentTimeChangeDtoList();
                if (list != null && list.size() > 0) {
                    // The last entry is taken as the latest change, so the order of the list
                    // decides the state.
                    AppointmentTimeChangeModel timeChangeModelNow = list.get(list.size() - 1);
                    String tag = list.get(list.size() - 1).getSenderRole();
                    // A change sent by this side, or with no sender role, needs no action here, so
                    // no buttons are shown.
                    if (tag == null || tag.equals(role)) {
                        orderState = OrderAdapter.OrderState.NONE;
                    } else {
                        if (timeChangeModelNow.getContent().equals("refuse")) {
                            // A refusal as the third entry leaves the state NONE, so no buttons
                            // appear after consecutive refusals.
                            if (list.size() == 3) {
                                // 过滤 连续拒绝
                            } else {
                                orderState = OrderAdapter.OrderState.REFUSE;
                            }
                        } else if (timeChangeModelNow.getSequence() == 2) {
                            //修改 时间 未接受 请求
                            orderState = OrderAdapter.OrderState.REFUSE_MODIFY;
                        } else {
                            //其他
                            //修改 时间 未接受 请求
                            orderState = OrderAdapter.OrderState.MODIFY_TIME;
                        }
                    }
                } else {
                    // With no change history, only a change chance of exactly 1 gives ACCEPTED;
                    // any other value leaves NONE and no buttons.
                    if (mDatas.get(position).getAppointmentTimeChangeChance() == 1) {
                        orderState = OrderAdapter.OrderState.ACCEPTED;
                    }
                }
                break;
            case 1:
                orderState = OrderAdapter.OrderState.NONE;
                holder.tr_start_time.setVisibility(View.VISIBLE);
                holder.tr_datetime.setVisibility(View.VISIBLE);
                holder.tr_end_time.setVisibility(View.VISIBLE);
                holder.tr_order_appointment_datetime.setVisibility(View.GONE);
                holder.btn_suggest.setVisibility(View.VISIBLE);
                // The suggestion screen receives the order's trxId as text under the key "trxId".
                holder.btn_suggest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AdviceAndSuggestionsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("trxId", "" + mDatas.get(holder.getAdapterPosition()).getTrxId());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                break;
            case 2:
                orderState = OrderAdapter.OrderState.NONE;
                holder.tv_order_start_datetime.setText(mDatas.get(position).getStartAt());
                holder.tv_order_end_datetime.setText(mDatas.get(position).getEndAt());
                // Fee is shown with a 元 suffix, e.g. 50 shows as "50元".
                holder.tv_order_free.setText(mDatas.get(position).getFee() + "元");
                break;
            default:
                break;
        }
        // Type 2 rows have no action buttons, so state handling is skipped.
        if (type != 2) {
            View.OnClickListener clickListenerLeft = null;
            View.OnClickListener clickListenerRight = null;
            // Buttons were hidden above, so each state only turns on the ones it needs; NONE shows
            // none.
            switch (orderState) {
                case NONE:
                    //无按钮
                    break;
                case ACCEPTED:
                    holder.btnOrderBtnLeft.setVisibility(View.VISIBLE);
                    holder.btnOrderBtnRight.setVisibility(View.VISIBLE);
                    holder.btnOrderBtnLeft.setText("取消订单");
                    clickListenerLeft = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String trxId = "" + mDatas.get(holder.getAdapterPosition()).getTrxId();
                            onActionClickListener.onCancel(trxId);
                        }
                    };
                    holder.btnOrderBtnRight.setText("修改时间");
                    clickListenerRight = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //修改时间
                            String trxId = "" + mDatas.get(holder.getAdapterPosition()).getTrxId();
                            onActionClickListener.onModifyTime(trxId);
                        }
                    };
                    break;
                case MODIFY_TIME:
                    holder.btnOrderBtnLeft.setVisibility(View.VISIBLE);
                    holder.btnOrderBtnRight.setVisibility(View.VISIBLE);
                    holder.btnOrderBtnLeft.setText("拒绝");
                    clickListenerLeft = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String trxId = "" + mDatas.get(holder.getAdapterPosition()).getTrxId();
                            List<AppointmentTimeChangeModel> list = mDatas.get(holder.getAdapterPosition()).getAppointmentTimeChangeDtoList();
                            AppointmentTimeChangeModel timeChangeModelNow = list.get(list.size() - 1);
                            // When the latest change has no source id, its own id is sent as text
                            // instead.
                            String sourceId = timeChangeModelNow.getSourceId() == null ? "" + timeChangeModelNow.getId() : timeChangeModelNow.getSourceId();
                            onActionClickListener.refuseAppointTimeChange(trxId, sourceId);
                        }
                    };
                    holder.btnOrderBtnRight.setText("同意");
                    clickListenerRight = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //同意修改订单
                            String trxId = "" + mDatas.get(holder.getAdapterPosition()).getTrxId();
                            List<AppointmentTimeChangeModel> list = mDatas.get(holder.getAdapterPosition()).getAppointmentTimeChangeDtoList();
                            AppointmentTimeChangeModel timeChangeModelNow = list.get(list.size() - 1);
                            String sourceId = timeChangeModelNow.getSourceId() == null ? "" + timeChangeModelNow.getId() : timeChangeModelNow.getSourceId();
                            onActionClickListener.approveAppointTimeChange(trxId, timeChangeModelNow.getContent(), sourceId);
                        }
                    };
                    break;
                case REFUSE:
                    List<AppointmentTimeChangeModel> list = mDatas.get(holder.getAdapterPosition()).getAppointmentTimeChangeDtoList();
                    AppointmentTimeChangeModel timeChangeModelNow = list.get(list.size() - 1);
                    if (timeChangeModelNow.getSenderRole() != null && !timeChangeModelNow.getSenderRole().equals(role)) {

                        holder.btnOrderBtnLeft.setVisibility(View.VISIBLE);
                        holder.btnOrderBtnLeft.setText(context.getResources().getString(R.string.Cancel_order));
                        clickListenerLeft = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String trxId = "" + mDatas.get(holder.getAdapterPosition()).getTrxId();
                                onActionClickListener.onCancel(trxId);
                            }
                        };

                        holder.btnOrderBtnRight.setVisibility(View.VISIBLE);
                        holder.btnOrderBtnRight.setText(context.getResources().getString(R.string.Maintain_the_original_time));
                        clickListenerRight = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String trxId = "" + mDatas.get(holder.getAdapterPosition()).getTrxId();
                                List<AppointmentTimeChangeModel> list = mDatas.get(holder.getAdapterPosition()).getAppointmentTimeChangeDtoList();
                                AppointmentTimeChangeModel timeChangeModelNow = list.get(list.size() - 1);
                                String sourceId = timeChangeModelNow.getSourceId() == null ? "" + timeChangeModelNow.getId() : timeChangeModelNow.getSourceId();
                                // Keeping the original time sends only the trxId.
                                onActionClickListener.keepPreviousTime(trxId);
                            }
                        };
                    }
                    break;
                case REFUSE_MODIFY:
                    holder.btnOrderBtnLeft.setVisibility(View.VISIBLE);
                    holder.btnOrderBtnLeft.setText("取消订单");
                    clickListenerLeft = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String trxId = "" + mDatas.get(holder.getAdapterPosition()).getTrxId();
                            onActionClickListener.onCancel(trxId);
                        }
                    };
                    holder.btnOrderBtnRight.setVisibility(View.VISIBLE);
                    holder.btnOrderBtnRight.setText("同意");
                    clickListenerRight = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //同意修改订单
                            String trxId = "" + mDatas.get(holder.getAdapterPosition()).getTrxId();
                            List<AppointmentTimeChangeModel> list = mDatas.get(holder.getAdapterPosition()).getAppointmentTimeChangeDtoList();
                            AppointmentTimeChangeModel timeChangeModelNow = list.get(list.size() - 1);
                            // Same fallback as above: the record id is used when there is no
                            // source id.
                            String sourceId = timeChangeModelNow.getSourceId() == null ? timeChangeModelNow.getId() + "" : timeChangeModelNow.getSourceId();
                            onActionClickListener.approveAppointTimeChange(trxId, timeChangeModelNow.getContent(), sourceId);
                        }
                    };
                    break;
                default:
                    break;
            }
            // A listener is replaced only when the state built one; otherwise the hidden button
            // keeps its earlier listener.
            if (clickListenerRight != null) {
                holder.btnOrderBtnRight.setOnClickListener(clickListenerRight);
            }
            if (clickListenerLeft != null) {
                holder.btnOrderBtnLeft.setOnClickListener(clickListenerLeft);
            }
        }
    }

    /**
     * 接受接单提示
     */
    private void showAcceptDialog(String recordId) {
        // Forwards straight to the listener; no dialog is shown.
        onActionClickListener.onAccept(recordId);
    }

    /**
     * 打开聊天
     */
    private void showChatDialog(String sourceId, List<OrderDoctorModelApi.AdditionalInfo> additionalInfo, boolean flag) {
        // The trxId is passed in the sourceId slot; the flag is forwarded unchanged.
        onActionClickListener.onChat(sourceId, additionalInfo, flag);
    }

    /**
     * 取消订单提示
     */
    private void showCancelDialog(final String recordId) {

        // Left button "坚持取消" confirms and cancels the order; the right button only closes the
        // dialog.
        PopWinDialog dialog = new PopWinDialog(context, "可在距约定时间的6小时前向接单专家发出更改服务时间和/或地址的请求; 距离预约时间2小时外免费取消，2小时内取消将收取费用的7", "坚持取消", "放弃取消");
        dialog.setOnClickListener_left(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClickListener.onCancel(recordId);
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // Row count follows the list passed to the constructor, so changes to that list need a
        // notify call to show.
        return mDatas.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the parent's layout params apply and RecyclerView
        // attaches the view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_order_doctor, parent, false);
        VH holder = new VH(itemView);
        return holder;
    }

    /**
     * Caches the row's views once; the picture grid and time list are set up here, and the time
     * list gets its adapter in onBind.
     */
    public static class VH extends RecyclerView.ViewHolder {
        TextView tvOrderName;
        TextView tvOrderAppointmentDate;
        TextView tvOrderPatientName;
        TextView tvOrderPatientSex;
        TextView tvOrderPatientAge;
        TextView tvOrderPatientAddress;
        TextView tvOrderAppointmentDatetime;
        TextView tv_start_datetime;
        TextView tv_end_datetime;
        TextView tv_datetime;
        TextView tvOrderDesc;
        TextView tv_charge_tip, tv_order_start_datetime, tv_order_end_datetime, tv_order_free, tv_order_patient_phone;
        LinearLayout ll_item_01, ll_item_03;
        TableRow tr_order_appointment_datetime, tr_start_time, tr_end_time, tr_datetime;
        /*按钮布局*/
        Button btnOrderBtnRight;
        Button btnOrderBtnLeft;
        Button btnOrderBtnCenter;
        TextView btn_suggest;
        SimplePictureGallery ga_picture;
        OrderTimeList2Adapter orderTimeListAdapter;
        RecyclerView recyclerView_time;

        public VH(View itemView) {
            super(itemView);
            tvOrderName = itemView.findViewById(R.id.tv_order_name);
            tvOrderAppointmentDate = itemView.findViewById(R.id.tv_order_appointment_date);
            tvOrderPatientName = itemView.findViewById(R.id.tv_order_patient_name);
            tvOrderPatientSex = itemView.findViewById(R.id.tv_order_patient_sex);
            tvOrderPatientAge = itemView.findViewById(R.id.tv_order_patient_age);
            tvOrderPatientAddress = itemView.findViewById(R.id.tv_order_patient_address);
            tvOrderAppointmentDatetime = itemView.findViewById(R.id.tv_order_appointment_datetime);
            tv_start_datetime = itemView.findViewById(R.id.tv_start_datetime);
            tv_end_datetime = itemView.findViewById(R.id.tv_end_datetime);
            tv_datetime = itemView.findViewById(R.id.tv_datetime);
            tvOrderDesc = itemView.findViewById(R.id.tv_order_desc);
            tv_charge_tip = itemView.findViewById(R.id.tv_charge_tip);

            tv_order_start_datetime = itemView.findViewById(R.id.tv_order_start_datetime);
            tv_order_end_datetime = itemView.findViewById(R.id.tv_order_end_datetime);
            tv_order_free = itemView.findViewById(R.id.tv_order_free);
            tv_order_patient_phone = itemView.findViewById(R.id.tv_order_patient_phone);
            ll_item_01 = itemView.findViewById(R.id.ll_item_01);
            ll_item_03 = itemView.findViewById(R.id.ll_item_03);
            tr_order_appointment_datetime = itemView.findViewById(R.id.tr_order_appointment_datetime);
            tr_start_time = itemView.findViewById(R.id.tr_start_time);
            tr_end_time = itemView.findViewById(R.id.tr_end_time);
            tr_datetime = itemView.findViewById(R.id.tr_datetime);
            btnOrderBtnRight = itemView.findViewById(R.id.btn_order_btn_right);
            btnOrderBtnLeft = itemView.findViewById(R.id.btn_order_btn_left);
            btnOrderBtnCenter = itemView.findViewById(R.id.btn_order_btn_center);
            btn_suggest = itemView.findViewById(R.id.btn_suggest);
            ga_picture = itemView.findViewById(R.id.ga_picture);
            // The picture grid shows five per row, allows preview and never shows an add tile.
            ga_picture.setSpanCount(5);
            ga_picture.setCanPreview(true);
            ga_picture.setShowAdd(false);
            recyclerView_time = itemView.findViewById(R.id.recyclerView);
            // The time list's layout manager uses the row view's own context.
            LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
            recyclerView_time.setLayoutManager(manager);

            recyclerView_time.setAdapter(orderTimeListAdapter);
            // 设置增加或删除条目的动画
            recyclerView_time.setItemAnimator(new DefaultItemAnimator());

        }

        /**
         * A new time-change adapter is created on every bind, so a recycled row never shows the
         * previous order's history.
         */
        public void onBind(List<AppointmentTimeChangeModel> list, int type) {
            orderTimeListAdapter = new OrderTimeList2Adapter(itemView.getContext(), list, type);
            recyclerView_time.setAdapter(orderTimeListAdapter);
        }
    }

    /**
     * Must be set before any button is tapped, since every action goes through this listener.
     */
    public void setOnActionClickListener(BaseOrderListActivity.OnActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }
}
