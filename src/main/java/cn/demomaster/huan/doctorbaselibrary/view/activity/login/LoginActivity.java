/*
 * Signs the user in with a phone number and password. login checks both fields, creates a fresh
 * client key pair, and sends phone, password and the public key to the server. On retCode 0 it
 * stores the session through saveSession, starts the app's launch activity and closes. Other
 * retCodes show the server message, and network errors show the error text after a login-failure
 * prefix. saveSession is static and needs only the reply data and the key pair.
 */
package cn.demomaster.huan.doctorbaselibrary.view.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import cn.demomaster.huan.doctorbaselibrary.R;
import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;
import cn.demomaster.huan.quickdeveloplibrary.helper.SharedPreferencesHelper;
import cn.demomaster.huan.quickdeveloplibrary.helper.toast.PopToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 登录页：手机号 + 密码。每次登录生成新的客户端密钥对，把公钥交给服务器；
 * 成功后保存会话并打开应用的启动页面。
 */
public class LoginActivity extends Activity {

    private static final String TAG = "LoginActivity";

    private EditText et_phone;
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        Button btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // Only the phone is trimmed; the password is sent exactly as typed, spaces included.
        String phone = et_phone.getText().toString().trim();
        String password = et_password.getText().toString();
        // Because of the trim, a phone made only of spaces is rejected here too.
        if (TextUtils.isEmpty(phone)) {
            PopToastUtil.ShowToast(this, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            PopToastUtil.ShowToast(this, "请输入密码");
            return;
        }
        // {公钥, 私钥}
        final String[] clientKeys = SecurityHelper.generateKeyPair();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        // Only index 0 is sent; index 1 is kept for saveSession.
        params.put("publicKey", clientKeys[0]);
        HttpUtils.login(JSON.toJSONString(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi commonApi) {
                        if (commonApi.getRetCode() == 0) {
                            // data is turned back into text and parsed again, so it must be a JSON
                            // object.
                            saveSession(JSON.parseObject(commonApi.getData().toString()), clientKeys);
                            // 回到应用的启动页面
                            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                            // getLaunchIntentForPackage returns null when the package has no
                            // launch activity; in that case the screen only closes.
                            if (intent != null) {
                                startActivity(intent);
                            }
                            // Runs whether or not a launch intent was found.
                            finish();
                        } else {
                            PopToastUtil.ShowToast(LoginActivity.this, commonApi.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.e(TAG, "login", e);
                        PopToastUtil.ShowToast(LoginActivity.this, "登录失败：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 保存登录应答 data 中的会话，clientKeys 是 {客户端公钥, 客户端私钥}。
     */
    public static void saveSession(JSONObject data, String[] clientKeys) {
        // Reads userId, sessionId, token and the server's publicKey from data. SessionHelper
        // stores the session together with the client private key, while userId and isFirstLogin
        // go to shared preferences. getBooleanValue gives false when isFirstLogin is missing.
        String userId = data.getString("userId");
        SessionHelper.save(data.getString("sessionId"), data.getString("token"), data.getString("publicKey"),
                clientKeys[1]);
        SharedPreferencesHelper.getInstance().putString("userId", userId);
        SharedPreferencesHelper.getInstance().putBoolean("isFirstLogin", data.getBooleanValue("isFirstLogin"));
    }
}
