/*
 * Shows a running timer for an order under diagnosis. onCreate reads the order from the extras and
 * takes the start time from the TimerSpan when it parses, otherwise uses the current time. It
 * stores that start under OrderTimeTmpTag and starts a main-thread tick that redraws the elapsed
 * time every second. Finishing the diagnosis on the server resets the stored value to -1 and
 * closes the screen, and onDestroy stops the tick.
 */
package cn.demomaster.huan.doctorbaselibrary.view.activity.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import cn.demomaster.huan.doctorbaselibrary.R;
import cn.demomaster.huan.doctorbaselibrary.model.TimerSpan;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import cn.demomaster.huan.doctorbaselibrary.view.activity.base.BaseActivity;
import cn.demomaster.huan.quickdeveloplibrary.helper.SharedPreferencesHelper;

/**
 * 诊断计时：显示诊断中的订单和从诊断开始起的时长；结束诊断后回到上一页
 */
public class OrderTimerActivity extends BaseActivity {
    /** 诊断开始时间（毫秒）的偏好键，-1 表示没有诊断中的订单 */
    public static final String OrderTimeTmpTag = "OrderTimeTmpTag";
    private String trxId;
    private long startTime;
    private TextView tv_timer;
    /**
     * Bound to the main looper so that tick can update tv_timer directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Clamped at 0, so a start time in the future shows 00:00:00 instead of a negative
            // value.
            long seconds = Math.max(0, (System.currentTimeMillis() - startTime) / 1000);
            // For 3725 seconds: 3725/3600 = 1, 3725/60%60 = 2 and 3725%60 = 5, shown as 01:02:05.
            // Hours don't wrap, so 100 hours shows as 100.
            tv_timer.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            // Reposts itself until onDestroy removes it. Each tick recomputes from startTime, so a
            // late tick doesn't make the shown value drift.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_timer);
        getActionBarLayoutOld().setTitle("诊断中");
        trxId = mBundle.getString("trxId");
        ((TextView) findViewById(R.id.tv_order_name)).setText(mBundle.getString("requestName", "").replace("_", "  "));
        tv_timer = findViewById(R.id.tv_timer);
        // Stays at the current time when there is no TimerSpan, it has no start time, or the start
        // time fails to parse.
        startTime = System.currentTimeMillis();
        TimerSpan timerSpan = (TimerSpan) mBundle.getSerializable("TimerSpan");
        if (timerSpan != null && timerSpan.getStartTime() != null) {
            try {
                // The format has only minute precision and uses the device time zone, so elapsed
                // seconds count from the start of that minute.
                startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(timerSpan.getStartTime()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Written on every open, so reopening the screen overwrites any start time stored earlier.
        SharedPreferencesHelper.getInstance().setLong(OrderTimeTmpTag, startTime);
        handler.post(tick);
        findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDiagnosing();
            }
        });
    }

    private void finishDiagnosing() {
        Map<String, Object> map = getAuthParams();
        map.put("trxId", trxId);
        request(HttpUtils.finishDiagnosing(JSON.toJSONString(map)), new ApiCallback() {
            @Override
            public void onSuccess(CommonApi commonApi) {
                // Reset only after the server confirms; a failed request leaves both the stored
                // start time and the screen in place.
                SharedPreferencesHelper.getInstance().setLong(OrderTimeTmpTag, -1);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing the callback stops the self-reposting tick before the activity is torn down.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
