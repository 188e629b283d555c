/*
 * Lets the doctor rate the patient of one order. It reads trxId from the extras, takes a star
 * score and a comment, and submits them with the session parameters through request. On success it
 * shows a toast, sets result code 200 for the caller and finishes.
 */
package cn.demomaster.huan.doctorbaselibrary.view.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import cn.demomaster.huan.doctorbaselibrary.R;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import cn.demomaster.huan.doctorbaselibrary.view.activity.base.BaseActivity;
import cn.demomaster.huan.quickdeveloplibrary.helper.toast.PopToastUtil;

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
            // trxId stays null when the intent carried no extras.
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
        // The cast truncates, so a rating of 3.5 is sent as 3, and 0.5 becomes 0, which the check
        // below rejects.
        int score = (int) rb_score.getRating();
        if (score < 1) {
            PopToastUtil.ShowToast(mContext, "请为患者评分");
            return;
        }
        Map<String, Object> maps = getAuthParams();
        maps.put("trxId", trxId);
        maps.put("score", score);
        // The comment may be empty; only the score is required.
        maps.put("comment", et_comment.getText().toString());
        request(HttpUtils.evaluate(JSON.toJSONString(maps)), new ApiCallback() {
            @Override
            public void onSuccess(CommonApi commonApi) {
                PopToastUtil.ShowToast(mContext, "评价成功");
                // 200 is a custom result code, not RESULT_OK (-1), so the caller has to compare
                // against 200.
                setResult(200);
                finish();
            }
        });
    }
}
