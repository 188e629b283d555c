/*
 * Lets the user change their phone number in two steps. The send-code button posts the entered
 * number with the auth parameters to sendSmsCode, and the submit button posts the number plus the
 * SMS code to changeTelephone. Both go through the inherited request with an ApiCallback whose
 * onSuccess shows a toast. After a successful change it also returns RESULT_OK with the number
 * under "phone" and finishes.
 */
package cn.demomaster.huan.doctorbaselibrary.view.activity.user.patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import cn.demomaster.huan.doctorbaselibrary.R;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import cn.demomaster.huan.doctorbaselibrary.view.activity.base.BaseActivity;
import cn.demomaster.huan.quickdeveloplibrary.helper.toast.PopToastUtil;

/**
 * 修改手机号：向新号码获取验证码（sendSmsCode），凭验证码提交（changeTelephone）；
 * 成功后以 RESULT_OK 返回，结果里带新号码 "phone"
 */
public class ChangeTelephoneActivity extends BaseActivity {

    private EditText et_phone;
    private EditText et_sms_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_telephone);
        getActionBarLayoutOld().setTitle("修改手机号");
        et_phone = findViewById(R.id.et_phone);
        et_sms_code = findViewById(R.id.et_sms_code);
        findViewById(R.id.tv_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTelephone();
            }
        });
    }

    /**
     * Adds the trimmed phone to the map from getAuthParams, so both requests carry the auth fields
     * plus the number; changeTelephone then adds smsCode on top.
     */
    private Map<String, Object> authParams() {
        Map<String, Object> params = getAuthParams();
        params.put("phone", et_phone.getText().toString().trim());
        return params;
    }

    /**
     * Only an empty number, after trimming, is caught here; no format check is made before the
     * request is sent.
     */
    private void sendSmsCode() {
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            PopToastUtil.ShowToast(mContext, "请输入手机号");
            return;
        }
        request(HttpUtils.sendSmsCode(JSON.toJSONString(authParams())), new ApiCallback() {
            @Override
            public void onSuccess(CommonApi commonApi) {
                PopToastUtil.ShowToast(mContext, "验证码已发送");
            }
        });
    }

    private void changeTelephone() {
        String phone = et_phone.getText().toString().trim();
        String smsCode = et_sms_code.getText().toString().trim();
        // The phone is checked before the code, so when both are empty the user sees the phone
        // prompt first and no request is made.
        if (TextUtils.isEmpty(phone)) {
            PopToastUtil.ShowToast(mContext, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            PopToastUtil.ShowToast(mContext, "请输入验证码");
            return;
        }
        Map<String, Object> params = authParams();
        params.put("smsCode", smsCode);
        request(HttpUtils.changeTelephone(JSON.toJSONString(params)), new ApiCallback() {
            @Override
            public void onSuccess(CommonApi commonApi) {
                PopToastUtil.ShowToast(mContext, "修改成功");
                // The result is set before finish so the calling activity receives RESULT_OK
                // together with the number, which is read again from the field at this point.
                Intent intent = new Intent();
                intent.putExtra("phone", et_phone.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
