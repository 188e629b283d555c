package com.brividex.cgq.doctor.view.activity.order;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.adapter.PhotoAdapter;
import com.brividex.cgq.doctor.base.BaseActivity;

import java.util.Map;

/**
 * 订单详情：按 trxId 从服务器取订单，图片用 PhotoAdapter 显示
 */
public class OrderDetailActivity extends BaseActivity {
    private String trxId;
    private PhotoAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        getActionBarLayoutOld().setTitle("订单详情");
        if (mBundle != null) {
            trxId = mBundle.getString("trxId");
        }
        RecyclerView recyPhoto = findViewById(R.id.recy_photo);
        recyPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        photoAdapter = new PhotoAdapter(this);
        recyPhoto.setAdapter(photoAdapter);
    }

    @Override
    public void onVerifyTokenSuccess() {
        Map<String, Object> maps = getAuthParams();
        maps.put("trxId", trxId);
        request(HttpUtils.getTrxDetailInfo(JSON.toJSONString(maps)), new ApiCallback() {
            @Override
            public void onSuccess(CommonApi commonApi) {
                show(JSON.parseObject(commonApi.getData().toString()));
            }
        });
    }

    private void show(JSONObject order) {
        setText(R.id.tv_request_name, order.getString("requestName").replace("_", "   "));
        setText(R.id.tv_patient, "患者：" + order.getString("name") + "  "
                + ("F".equals(order.getString("gender")) ? "女" : "男") + "  " + order.getString("age") + "岁");
        setText(R.id.tv_phone, "电话：" + order.getString("phoneNum"));
        setText(R.id.tv_address, "地址：" + order.getString("address"));
        setText(R.id.tv_time, "时间：" + order.getString("startAt") + " - " + order.getString("endAt"));
        setText(R.id.tv_fee, "费用：" + order.getString("fee") + "元");
        setText(R.id.tv_desc, "病情描述：" + order.getString("descByPatient"));
        setText(R.id.tv_disease, "诊断：" + order.getString("disease"));
        setText(R.id.tv_operation, "建议手术：" + (order.getString("operation") == null ? "无" : order.getString("operation")));
        setText(R.id.tv_advise, "咨询建议：" + order.getString("advise"));
        photoAdapter.updateList(order.getJSONArray("pictures").toJavaList(String.class));
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
