package com.brividex.cgq.doctor.view.activity.order;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.adapter.DoctorOrderAdapter_Ing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.model.api.OrderDoctorModelApi;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import cn.demomaster.huan.doctorbaselibrary.view.activity.order.BaseOrderListActivity;

/**
 * 进行中的订单：待上门（0，含改时间记录）、已上门（1，可写咨询建议）、已结束（2，含费用）
 */
public class OrderIngActivity extends BaseOrderListActivity implements BaseOrderListActivity.OnActionClickListener {
    private List<OrderDoctorModelApi> orders = new ArrayList<>();
    private DoctorOrderAdapter_Ing adapter;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_ing);
        getActionBarLayoutOld().setTitle("进行中的订单");
        RecyclerView recy_order = findViewById(R.id.recy_order);
        recy_order.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DoctorOrderAdapter_Ing(this, orders, type);
        adapter.setOnActionClickListener(this);
        recy_order.setAdapter(adapter);
        ((RadioGroup) findViewById(R.id.rg_tab)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                type = checkedId == R.id.rb_visited ? 1 : checkedId == R.id.rb_closed ? 2 : 0;
                orders.clear();
                adapter.setType(type);
                reload();
            }
        });
    }

    @Override
    public void onVerifyTokenSuccess() {
        reload();
    }

    @Override
    public void reload() {
        final int requestType = type;
        Map<String, Object> map = getAuthParams();
        map.put("type", requestType);
        request(HttpUtils.getTrxList(JSON.toJSONString(map)), new ApiCallback() {
            @Override
            public void onSuccess(CommonApi commonApi) {
                if (requestType == type) {
                    orders.clear();
                    orders.addAll(JSON.parseArray(commonApi.getData().toString(), OrderDoctorModelApi.class));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
