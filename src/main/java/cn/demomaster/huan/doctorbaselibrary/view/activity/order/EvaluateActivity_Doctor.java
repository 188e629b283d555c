package cn.demomaster.huan.doctorbaselibrary.view.activity.order;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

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
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 医生评价患者：评分与评语，提交到服务器
 */
public class EvaluateActivity_Doctor extends BaseActivity {
    private String trxId;
    private RatingBar rb_score;
    private EditText et_comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_doctor);
        getActionBarLayoutOld().setTitle("评价");
        rb_score = findViewById(R.id.rb_score);
        et_comment = findViewById(R.id.et_comment);
        if (mBundle != null) {
            trxId = mBundle.getString("trxId");
        }
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluate();
            }
        });
    }

    private void evaluate() {
        int score = (int) rb_score.getRating();
        if (score < 1) {
            PopToastUtil.ShowToast(mContext, "请为患者评分");
            return;
        }
        SecurityHelper.RsaModel rsaModel = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true), SecurityHelper.RsaModel.class);
        Map<String, Object> maps = new HashMap<>();
        maps.put("sessionId", SessionHelper.getSessionId());
        maps.put("uuid", rsaModel.getUuid());
        maps.put("token", rsaModel.getEncryptData());
        maps.put("trxId", trxId);
        maps.put("score", score);
        maps.put("comment", et_comment.getText().toString());
        HttpUtils.evaluate(JSON.toJSONString(maps))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi t) {
                        if (t.getRetCode() == 0) {
                            PopToastUtil.ShowToast(mContext, "评价成功");
                            setResult(200);
                            finish();
                        } else {
                            PopToastUtil.ShowToast(mContext, "失败：" + t.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());
                        PopToastUtil.ShowToast(mContext, "网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
