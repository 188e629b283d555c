package com.brividex.cgq.doctor.view.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.demomaster.huan.doctorbaselibrary.model.api.HospitalModelApi;
import cn.demomaster.huan.quickdeveloplibrary.helper.toast.PopToastUtil;

import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.base.BaseActivity;

/**
 * 填写非公立医院的名称，以结果码 200 返回，"hospital" 为只有名称的 HospitalModelApi
 */
public class CustomHospitalActivity extends BaseActivity {

    private EditText et_hospital_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_hospital);
        getActionBarLayoutOld().setTitle("填写医院");
        et_hospital_name = findViewById(R.id.et_hospital_name);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_hospital_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    PopToastUtil.ShowToast(mContext, "请输入医院名称");
                    return;
                }
                HospitalModelApi hospital = new HospitalModelApi();
                hospital.setHospitalName(name);
                Intent intent = new Intent();
                intent.putExtra("hospital", hospital);
                setResult(200, intent);
                finish();
            }
        });
    }
}
