/*
 * Lets a doctor record a diagnosis, an optional operation and written advice for one order, then
 * submit them and settle the order. The two selector labels open DiagnosisSelectorActivity under
 * request code 3000, and onActivityResult stores the picked text in disease or operation depending
 * on the returned resultCode. Submitting checks the inputs, posts them, and only on retCode 0
 * calls vAccountPay, which on success sets result 200 and offers the evaluation screen. One
 * loading dialog is shown before the first request and is dismissed by whichever callback ends the
 * chain.
 */
package com.brividex.cgq.doctor.view.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.model.AppConfig;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import cn.demomaster.huan.doctorbaselibrary.net.RetrofitInterface;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;
import cn.demomaster.huan.doctorbaselibrary.view.activity.order.EvaluateActivity_Doctor;
import cn.demomaster.huan.quickdeveloplibrary.helper.toast.PopToastUtil;
import cn.demomaster.huan.quickdeveloplibrary.util.DisplayUtil;
import cn.demomaster.huan.quickdeveloplibrary.view.loading.LoadingCircleView;
import cn.demomaster.huan.quickdeveloplibrary.widget.dialog.QDActionDialog;
import cn.demomaster.huan.quickdeveloplibrary.widget.dialog.QDDialog;

import com.alibaba.fastjson.JSON;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AdviceAndSuggestionsActivity extends BaseActivity {
    /**
     * Order id taken from the launching extras; it stays null when the extras or key are missing,
     * and recordDiagnoseAdvisory then refuses to submit.
     */
    private String trxId;
    private EditText et_description;
    private TextView tv_diagnosis;
    private TextView tv_operation;
    private TextView tv_submit;
    /**
     * disease and operation are filled only from selector results and advise only from the text
     * box at submit time; operation is never checked, so it may still be null when sent.
     */
    private String disease;
    private String advise;
    private String operation;
    /**
     * Shared by both requests: created in recordDiagnoseAdvisory and dismissed by either its
     * callbacks or those of vAccountPay.
     */
    QDActionDialog qdActionDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adviceandsuggestion);
        getActionBarLayoutOld().setTitle("咨询建议");
        et_description = findViewById(R.id.et_description);
        tv_diagnosis = findViewById(R.id.tv_diagnosis);
        // Both labels use request code 3000; the Type extra (0 diagnosis, 1 operation) tells the
        // selector which list to show, and the result is told apart by resultCode, not by request
        // code.
        tv_diagnosis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,DiagnosisSelectorActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("Type",0);
                intent.putExtras(bundle);
                startActivityForResult(intent,3000,null);
            }
        });
        tv_operation = findViewById(R.id.tv_operation);
        tv_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,DiagnosisSelectorActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("Type",1);
                intent.putExtras(bundle);
                startActivityForResult(intent,3000,null);
            }
        });
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordDiagnoseAdvisory();
            }
        });
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            if (mBundle.containsKey("trxId")) {
                trxId = mBundle.getString("trxId", "");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Selector return path: a missing intent, bundle or "resultData" key leaves the fields
        // unchanged. For example resultCode 1 with resultData "X" sets operation to "X" and shows
        // "X" on tv_operation; any other resultCode is ignored.
        if(requestCode == 3000){
            if(data == null) {
                return;
            }else{
                Bundle bundle = data.getExtras();
                if(bundle != null){
                    boolean hasResult = bundle.containsKey("resultData");
                    if(hasResult){
                        switch (resultCode){
                            case 0:
                                disease = bundle.getString("resultData");
                                tv_diagnosis.setText(bundle.getString("resultData"));
                                break;
                            case 1:
                                operation = bundle.getString("resultData");
                                tv_operation.setText(bundle.getString("resultData"));
                                break;
                                default:
                                    break;
                        }
                    }
                }
            }
        }

        // Request 100 is the evaluation screen; a 200 result from it closes this screen too.
        if (requestCode == 100) {
            switch (resultCode) {
                case 200:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 咨询建议
     */
    private void recordDiagnoseAdvisory() {
        // Checks run in order and stop at the first failure with a toast: order id, then
        // diagnosis, then advice text.
        if(TextUtils.isEmpty(trxId)){
            PopToastUtil.ShowToast(mContext,"订单不能为空");
            return;
        }
        if(TextUtils.isEmpty(disease)){
            PopToastUtil.ShowToast(mContext,"请对病情确诊");
            return;
        }
        if(TextUtils.isEmpty(et_description.getText())){
            PopToastUtil.ShowToast(mContext,"请填写咨询意见");
            return;
        }else{
            advise = et_description.getText().toString();
        }
        // Shown before the request; every path that ends the submission must dismiss it, or it
        // stays on screen.
        qdActionDialog = new QDActionDialog.Builder(mContext)
                .setContentbackgroundColor(mContext.getResources().getColor(R.color.transparent_dark_cc))
                .setBackgroundRadius(30)
                .setTopViewClass(LoadingCircleView.class)
                .setMessage("正在提交数据")
                .create();
        qdActionDialog.show();
        String token = SessionHelper.getToken();
        // jsSign's JSON output is parsed into an RsaModel, which supplies the uuid and encrypted
        // token that go alongside the session id; vAccountPay repeats the same steps to get a
        // fresh pair.
        SecurityHelper.RsaModel rsaModel = JSON.parseObject(SecurityHelper.jsSign(token, true), SecurityHelper.RsaModel.class);
        Map<String, Object> maps = new HashMap<>();
        maps.put("sessionId", SessionHelper.getSessionId());
        maps.put("uuid", rsaModel.getUuid());
        maps.put("token", rsaModel.getEncryptData());
        maps.put("trxId", trxId);
        maps.put("disease", disease);
        maps.put("advise", advise);
        maps.put("operation", operation);
        final String json = JSON.toJSONString(maps);

        // The request runs on an io thread and the callbacks on the main thread, so the toasts and
        // dialog calls run on the UI thread.
        HttpUtils.recordDiagnoseAdvisory(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi t) {
                        Log.i(TAG, "onNext: " + JSON.toJSONString(t));
                        // On success the dialog is deliberately left open; vAccountPay's callbacks
                        // dismiss it once the second request finishes.
                        if (t.getRetCode() == 0) {
                            vAccountPay();
                        } else {
                            qdActionDialog.dismiss();
                            PopToastUtil.ShowToast(mContext, "失败：" + t.getMessage());
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        Log.i(TAG, "onStart:");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        qdActionDialog.dismiss();
                        PopToastUtil.ShowToast(mContext, "失败：" + e.getMessage());
                        Log.i(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete:");
                    }
                });
    }

    /**
     * Second step of submission, called only after the advice was accepted: sends just the order
     * id with a newly signed token, through a Retrofit interface built for the configured server
     * URL.
     */
    private void vAccountPay() {
        String token = SessionHelper.getToken();
        SecurityHelper.RsaModel rsaModel = JSON.parseObject(SecurityHelper.jsSign(token, true), SecurityHelper.RsaModel.class);
        Map<String, Object> maps = new HashMap<>();
        maps.put("sessionId", SessionHelper.getSessionId());
        maps.put("uuid", rsaModel.getUuid());
        maps.put("token", rsaModel.getEncryptData());
        maps.put("trxId", trxId);
        final String json = JSON.toJSONString(maps);

        RetrofitInterface anInterface = cn.demomaster.huan.quickdeveloplibrary.http.HttpUtils.getInstance()
                .getRetrofit(RetrofitInterface.class, AppConfig.getInstance().getServerUrl());
        anInterface.vAccountPay(json).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi t) {
                        Log.i(TAG, "onNext: " + JSON.toJSONString(t));
                        // Result 200 is set before the dialog so the calling screen gets it
                        // whichever button is pressed; a non-zero retCode only shows a toast, and
                        // the loading dialog is then dismissed in onComplete.
                        if (t.getRetCode() == 0) {
                            setResult(200);
                            showEvaluateDialog();
                        } else {
                            PopToastUtil.ShowToast(mContext, "失败：" + t.getMessage());
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        Log.i(TAG, "onStart: ");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An error ends the stream without onComplete, so the dialog must be
                        // dismissed here as well.
                        qdActionDialog.dismiss();
                        PopToastUtil.ShowToast(mContext, "失败：" + e.getMessage());
                        Log.i(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                        // The normal end of the request, reached after onNext for both success and
                        // a non-zero retCode.
                        qdActionDialog.dismiss();
                    }
                });
    }
    /**
     * 订单评价对话框
     */
    private void showEvaluateDialog() {
        // Two actions: "稍后" just closes this screen, and "是" opens the doctor evaluation screen
        // for the same order before closing.
        QDDialog qdDialog = new QDDialog.Builder(mContext)
                .setTitle("")
                .setMessage("现在去评价？")
                .setBackgroundRadius(50)
                .setText_color_foot(mContext.getResources().getColor(R.color.main_color))
                .setGravity_body(Gravity.CENTER)
                .setMinHeight_body(DisplayUtil.dip2px(mContext, 100))
                .addAction("稍后", new QDDialog.OnClickActionListener() {
                    @Override
                    public void onClick(QDDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                }).addAction("是", new QDDialog.OnClickActionListener() {
                    @Override
                    public void onClick(QDDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(mContext, EvaluateActivity_Doctor.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("trxId", trxId);
                        intent.putExtras(bundle);
                        // Request code 100 matches the branch in onActivityResult; setting 200
                        // again repeats the result already set in vAccountPay.
                        startActivityForResult(intent, 100);
                        setResult(200);
                        finish();
                    }
                })
                .create();
        qdDialog.show();
    }
}
