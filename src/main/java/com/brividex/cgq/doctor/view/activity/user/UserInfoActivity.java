/*
 * Builds the doctor's account screen. It connects a row of menu views to their navigation targets.
 * On creation it starts two independent signed requests: one fills the balance view with a
 * decrypted amount, and the other loads the doctor profile into the shared UserHelper and records
 * whether the doctor is authorised. Both requests follow the same shape: the session token is
 * signed by SecurityHelper, the resulting uuid and encrypted data are sent as JSON along with the
 * session id, the call runs on the IO scheduler, and the result is handled on the main thread. The
 * two responses may arrive in either order, and neither depends on the other. Logging out goes
 * through a confirmation dialog that clears app state, removes the push alias and closes the
 * screen.
 */
package com.brividex.cgq.doctor.view.activity.user;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.helper.UserHelper;
import cn.demomaster.huan.doctorbaselibrary.model.AppConfig;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.model.api.DoctorModelApi_D;
import cn.demomaster.huan.doctorbaselibrary.net.RetrofitInterface;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;
import cn.demomaster.huan.doctorbaselibrary.util.AppStateUtil;
import cn.demomaster.huan.doctorbaselibrary.view.activity.setting.HelpCenterActivity;
import cn.demomaster.huan.doctorbaselibrary.view.activity.setting.SaleServiceActivity;
import cn.demomaster.huan.doctorbaselibrary.view.activity.setting.ShareActivity;
import cn.demomaster.huan.quickdeveloplibrary.helper.toast.PopToastUtil;
import cn.demomaster.huan.quickdeveloplibrary.http.HttpUtils;
import cn.demomaster.huan.quickdeveloplibrary.util.DisplayUtil;
import cn.demomaster.huan.quickdeveloplibrary.widget.dialog.QDDialog;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.base.BaseActivity;
import com.brividex.cgq.doctor.view.activity.DateManager.RepeatTimeManagerActivity;
import com.brividex.cgq.doctor.view.activity.about.AboutActivity;
import com.brividex.cgq.doctor.view.activity.doctor.DoctorInfoActivity;
import com.brividex.cgq.doctor.view.activity.fill.FillInfoActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * One listener, this activity, handles clicks for every menu view registered in onCreate.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_userInfo;
    private TextView tv_time_manager;
    private TextView tv_withdraw;
    private TextView tv_bank;
    private TextView tv_help;
    private TextView tv_menu_about;
    private TextView tv_share;

    private Button btn_cash;

    private TextView tv_menu_feedback;
    private TextView tv_amount;
    /**
     * Profile parsed from the authorisation response; it stays null until that response succeeds
     * with retCode 0.
     */
    DoctorModelApi_D doctorModelApi;

    /**
     * True only when the profile's isAuth field equals "Y"; any other value, including null, gives
     * false, and it stays false if the request fails.
     */
    private Boolean isAuth =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or every lookup returns
        // null.
        setContentView(R.layout.activity_user_info);
        findViewById(R.id.tv_exit).setOnClickListener(this);
        getActionBarLayoutOld().setTitle("");
        tv_bank=findViewById(R.id.tv_bank);
        tv_bank.setOnClickListener(this);
        btn_cash=findViewById(R.id.btn_cash);
        btn_cash.setOnClickListener(this);
        tv_time_manager=findViewById(R.id.tv_time_manager);
        tv_time_manager.setOnClickListener(this);
        tv_userInfo=findViewById(R.id.tv_info);
        tv_userInfo.setOnClickListener(this);
        // tv_amount gets no click listener; it only displays the balance written by getAmount.
        tv_amount=findViewById(R.id.tv_amount);
        tv_help =findViewById(R.id.tv_help);
        tv_help.setOnClickListener(this);
        tv_share=findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        tv_menu_feedback = findViewById(R.id.tv_menu_feedback);
        tv_menu_feedback.setOnClickListener(this);
        tv_menu_about = findViewById(R.id.tv_menu_about);
        tv_menu_about.setOnClickListener(this);
        tv_withdraw=findViewById(R.id.tv_withdraw);
        tv_withdraw.setOnClickListener(this);
        // Both requests start only after every view is bound, because their main-thread callbacks
        // write into tv_amount and the shared user state.
        getAmount();
        isProfessionAuth();
    }

    private void getAmount() {
        String token = SessionHelper.getToken();
        // The JSON returned by jsSign is parsed into an RsaModel, whose uuid and encrypted data
        // become the request credentials; isProfessionAuth repeats the same steps.
        SecurityHelper.RsaModel rsaModel = JSON.parseObject(SecurityHelper.jsSign(token,true),SecurityHelper.RsaModel.class);
        Map params = new HashMap();
        params.put("sessionId",SessionHelper.getSessionId());
        params.put("uuid",rsaModel.getUuid());
        params.put("token",rsaModel.getEncryptData());
        // The ios key is stored with a null value; fastjson's default toJSONString skips null map
        // values, so the key is left out of the sent JSON.
        params.put("ios",null);
        String json =JSON.toJSONString(params);
        Log.d(TAG,"getAmount request");
        // The body is posted as UTF-8 JSON to the server URL from AppConfig. subscribeOn moves the
        // network call off the UI thread, and observeOn brings the result back to it so the view
        // can be updated.
        HttpUtils.getInstance().getRetrofit(RetrofitInterface.class,AppConfig.getInstance().getServerUrl()).getAccountAmount(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .subscribeOn(Schedulers.io()) //订阅事件运行在IO线程
                .observeOn(AndroidSchedulers.mainThread()) //观察者事件运行在主线程
                .subscribe(new DisposableObserver<CommonApi>() {//链式调用：订阅
                    @Override
                    public void onNext(@NonNull CommonApi commonApi) {
                        Log.i(TAG, "onNext:"+JSON.toJSONString(commonApi));
                        // Only retCode 0 counts as success; any other code is just logged, and the
                        // balance view keeps whatever text it already had.
                        if(commonApi.getRetCode()==0) {
                            JSONObject jsonObject = JSON.parseObject(commonApi.getData().toString());
                            // The amount arrives encrypted together with its own uuid; both are
                            // passed with the client private key to decryptData, and the plain
                            // result is shown unchanged.
                            String amount = SecurityHelper.decryptData(jsonObject.get("amount").toString(),jsonObject.get("uuid").toString(),SessionHelper.getClientPrivatekey());
                            tv_amount.setText(amount);
                            Log.i(TAG, "onNext:成功 ");
                        }else {
                            Log.i(TAG, "onNext:失败 ");

                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        Log.i(TAG, "onStart: ");
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // Network or parsing failures are only logged; the user sees nothing and
                        // the balance is not touched.
                        Log.i(TAG, "onError: "+throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");

                    }
                });
    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        // Any id not listed here falls through with no action.
        switch (view.getId()){
            case R.id.tv_info:
                startActivity(DoctorInfoActivity.class);
                break;
            case R.id.tv_bank:
                startActivity(BankListActivity.class);
                break;
            case R.id.tv_time_manager:
                bundle = new Bundle();
                // The time manager is opened with position 0 passed in its bundle.
                bundle.putInt("position",0);
                startActivity(RepeatTimeManagerActivity.class,bundle);
                break;
            case R.id.btn_cash:
                startActivity(BankCashActivity.class);
                break;
            case R.id.tv_withdraw:
                startActivity(FillInfoActivity.class);
                break;
            case R.id.tv_help:
                startActivity(HelpCenterActivity.class);
                break;
            case R.id.tv_share:
                startActivity(ShareActivity.class);
                break;
            case R.id.tv_menu_feedback:
                startActivity(SaleServiceActivity.class);
                break;
            case R.id.tv_menu_about:
                startActivity(AboutActivity.class);
                break;
            case R.id.tv_exit:
                exitApplication();
                break;
        }
    }

    /**
     * Uses the same signed-request steps as getAmount, minus the ios key, but goes through the
     * library's isProfessionAuth helper instead of calling the Retrofit interface directly.
     */
    private void isProfessionAuth() {
        String token = SessionHelper.getToken();
        SecurityHelper.RsaModel rsaModel = JSON.parseObject(SecurityHelper.jsSign(token,true),SecurityHelper.RsaModel.class);
        Map params = new HashMap();
        params.put("sessionId", SessionHelper.getSessionId());
        params.put("uuid",rsaModel.getUuid());
        params.put("token",rsaModel.getEncryptData());
        String json =JSON.toJSONString(params);
        Log.d(TAG,"isProfessionAuth request");
        cn.demomaster.huan.doctorbaselibrary.net.HttpUtils.isProfessionAuth(json).subscribeOn(Schedulers.io()) //订阅事件运行在IO线程
                .observeOn(AndroidSchedulers.mainThread()) //观察者事件运行在主线程
                .subscribe(new DisposableObserver<CommonApi>() {//链式调用：订阅
                    @Override
                    public void onNext(@NonNull CommonApi commonApi) {

                        Log.i(TAG, "onNext: "+ JSON.toJSONString(commonApi));

                        if (commonApi.getRetCode() == 0) {

                            doctorModelApi = JSON.parseObject(commonApi.getData().toString(), DoctorModelApi_D.class);
                            // The parsed profile is shared through the UserHelper singleton, so
                            // other screens can read it once this callback has run.
                            UserHelper.getInstance().setDoctorModelApi(doctorModelApi) ;
                            isAuth = "Y".equals(doctorModelApi.getIsAuth());
                        } else {
                            // Unlike getAmount, a non-zero code here is shown to the user as a
                            // toast containing the server message.
                            PopToastUtil.ShowToast(mContext, "失败：" + commonApi.getMessage());
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        Log.i(TAG, "onStart: ");
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // Errors are only logged; doctorModelApi and isAuth keep their previous
                        // values, which are null and false on first load.
                        Log.i(TAG, "onError: "+throwable.getMessage());

                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");

                    }
                });

    }

    /**
     * 退出
     */
    public void exitApplication() {
        // The dialog has two actions: cancel only dismisses it, while exit runs the logout steps
        // in order.
        new QDDialog.Builder(mContext)
                .setMessage("是否确定退出当前账号？")
                .setWidth(DisplayUtil.dip2px(mContext, 260))
                .setBackgroundRadius(30)
                .setText_color_foot(mContext.getResources().getColor(R.color.main_color))
                .setGravity_body( Gravity.CENTER_HORIZONTAL | Gravity.CENTER)
                .setText_color_body(mContext.getResources().getColor(R.color.main_color_gray_46))
                .setMinHeight_body(DisplayUtil.dip2px(mContext, 100))
                .addAction("取消", new QDDialog.OnClickActionListener() {
                    @Override
                    public void onClick(QDDialog qdDialog) {
                        qdDialog.dismiss();
                    }
                }).addAction("退出", new QDDialog.OnClickActionListener() {
            @Override
            public void onClick(QDDialog qdDialog) {
                // The dialog is dismissed first so it is no longer attached when finish() destroys
                // the activity.
                qdDialog.dismiss();
                AppStateUtil.getInstance().logout(mContext);
                // Removes this device's push alias, using sequence number 1, so pushes aimed at
                // the logged-out account's alias no longer reach it.
                JPushInterface.deleteAlias(mContext,1);
                finish();
            }
        })
                .create().show();
    }
}
