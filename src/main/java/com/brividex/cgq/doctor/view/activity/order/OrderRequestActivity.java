package com.brividex.cgq.doctor.view.activity.order;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.adapter.DoctorOrderAdapter_Request;

import java.util.ArrayList;
import java.util.List;

import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.model.api.OrderDoctorModelApi;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import cn.demomaster.huan.doctorbaselibrary.view.activity.order.BaseOrderListActivity;

/**
 * 订单请求：患者的预约，接单或拒绝，查看补充信息
 */
public class OrderRequestActivity extends BaseOrderListActivity implements DoctorOrderAdapter_Request.OnActionClickListener {
    private List<OrderDoctorModelApi> orders = new ArrayList<>();
    private DoctorOrderAdapter_Request adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_request);
        getActionBarLayoutOld().setTitle("订单请求");
        RecyclerView recy_order = findViewById(R.id.recy_order);
        recy_order.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DoctorOrderAdapter_Request(this, orders, 0);
        adapter.setOnActionClickListener(this);
        recy_order.setAdapter(adapter);
    }

    @Override
    public void onVerifyTokenSuccess() {
        reload();
    }

    @Override
    public void reload() {
        request(HttpUtils.getRequestList(JSON.toJSONString(getAuthParams())), new ApiCallback() {
            @Override
            public void onSuccess(CommonApi commonApi) {
                orders.clear();
                orders.addAll(JSON.parseArray(commonApi.getData().toString(), OrderDoctorModelApi.class));
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefuse(String trxId) {
        doAction(HttpUtils.refuseRequest(JSON.toJSONString(getParams(trxId))), "已拒绝");
    }

    @Override
    public void onChat(String trxId, List<OrderDoctorModelApi.AdditionalInfo> additionalInfo) {
        onChat(trxId, additionalInfo, false);
    }
}
