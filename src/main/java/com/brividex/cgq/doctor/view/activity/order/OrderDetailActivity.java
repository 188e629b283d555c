package com.brividex.cgq.doctor.view.activity.order;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;
import cn.demomaster.huan.quickdeveloplibrary.helper.toast.PopToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.adapter.PhotoAdapter;
import com.brividex.cgq.doctor.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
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
        SecurityHelper.RsaModel rsaModel = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true), SecurityHelper.RsaModel.class);
        Map<String, Object> maps = new HashMap<>();
        maps.put("sessionId", SessionHelper.getSessionId());
        maps.put("uuid", rsaModel.getUuid());
        maps.put("token", rsaModel.getEncryptData());
        maps.put("trxId", trxId);
        HttpUtils.getTrxDetailInfo(JSON.toJSONString(maps))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi t) {
                        if (t.getRetCode() == 0) {
                            show(JSON.parseObject(t.getData().toString()));
                        } else {
                            PopToastUtil.ShowToast(mContext, "失败：" + t.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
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
