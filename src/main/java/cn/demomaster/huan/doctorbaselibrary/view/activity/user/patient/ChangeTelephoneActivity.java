package cn.demomaster.huan.doctorbaselibrary.view.activity.user.patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import cn.demomaster.huan.doctorbaselibrary.R;
import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;
import cn.demomaster.huan.doctorbaselibrary.view.activity.base.BaseActivity;
import cn.demomaster.huan.quickdeveloplibrary.helper.toast.PopToastUtil;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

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

    private Map<String, String> authParams() {
        SecurityHelper.RsaModel rsaModel = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true), SecurityHelper.RsaModel.class);
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SessionHelper.getSessionId());
        params.put("uuid", rsaModel.getUuid());
        params.put("token", rsaModel.getEncryptData());
        params.put("phone", et_phone.getText().toString().trim());
        return params;
    }

    private void sendSmsCode() {
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            PopToastUtil.ShowToast(mContext, "请输入手机号");
            return;
        }
        request(HttpUtils.sendSmsCode(JSON.toJSONString(authParams())), false);
    }

    private void changeTelephone() {
        String phone = et_phone.getText().toString().trim();
        String smsCode = et_sms_code.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            PopToastUtil.ShowToast(mContext, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            PopToastUtil.ShowToast(mContext, "请输入验证码");
            return;
        }
        Map<String, String> params = authParams();
        params.put("smsCode", smsCode);
        request(HttpUtils.changeTelephone(JSON.toJSONString(params)), true);
    }

    private void request(Observable<CommonApi> observable, final boolean change) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi commonApi) {
                        if (commonApi.getRetCode() != 0) {
                            PopToastUtil.ShowToast(mContext, "失败：" + commonApi.getMessage());
                        } else if (change) {
                            PopToastUtil.ShowToast(mContext, "修改成功");
                            Intent intent = new Intent();
                            intent.putExtra("phone", et_phone.getText().toString().trim());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            PopToastUtil.ShowToast(mContext, "验证码已发送");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());
                        PopToastUtil.ShowToast(mContext, "失败：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
