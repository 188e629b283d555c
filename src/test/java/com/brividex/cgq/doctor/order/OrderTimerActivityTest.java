/*
 * Builds OrderTimerActivity with the extras that the main screen would pass for the first
 * in-diagnosis order, read from the TestSession server. It checks the elapsed timer and the stored
 * start value, then taps finish. After that, the server order must be VISITED with a duration, the
 * stored value reset, and the in-diagnosis list empty.
 */
package com.brividex.cgq.doctor.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.demomaster.huan.doctorbaselibrary.model.TimerSpan;
import cn.demomaster.huan.doctorbaselibrary.view.activity.order.EvaluateActivity_Doctor;
import cn.demomaster.huan.doctorbaselibrary.view.activity.order.OrderTimerActivity;

@RunWith(RobolectricTestRunner.class)
public class OrderTimerActivityTest extends TestSession {
    private static JSONArray inDiagnosing() {
        // Blocks on the first answer and re-parses its data as a JSON array of in-diagnosis
        // orders.
        return JSON.parseArray(api().getTrxInDiagnosing(signed()).blockingFirst().getData().toString());
    }

    @Test
    public void timerShowsTheRunningDiagnosisAndFinishingReturns() throws Exception {
        // the extras MainActivity passes for getTrxInDiagnosing's first order
        JSONArray spans = inDiagnosing();
        Bundle bundle = new Bundle();
        bundle.putString("trxId", spans.getJSONObject(0).getString("trxId"));
        bundle.putString("requestName", spans.getJSONObject(0).getString("requestName"));
        bundle.putInt("activiType", 2);
        bundle.putString("targetClassName", EvaluateActivity_Doctor.class.getName());
        // The same JSON is turned into typed TimerSpan objects, so the activity receives a
        // Serializable span rather than raw JSON.
        bundle.putSerializable("TimerSpan", JSON.parseArray(spans.toJSONString(), TimerSpan.class).get(0));
        OrderTimerActivity activity = Robolectric.buildActivity(OrderTimerActivity.class, new Intent().putExtras(bundle)).setup().get();

        assertEquals("心内科  上门问诊", text(activity, R.id.tv_order_name));
        // the seeded diagnosis began 25 minutes ago (to the minute)
        String shown = text(activity, R.id.tv_timer);
        // The seeded start is exact only to the minute and seconds pass while the test runs, so
        // either 25 or 26 minutes is accepted.
        assertTrue(shown, shown.matches("00:2[56]:\\d\\d"));
        // -1 is the default, so a positive value shows the activity stored a start while the timer
        // runs.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getLong(OrderTimerActivity.OrderTimeTmpTag, -1) > 0);

        activity.findViewById(R.id.btn_finish).performClick();
        await(activity::isFinishing);
        assertNull(shadowOf(activity).getNextStartedActivity()); // the evaluation is offered after the advice
        assertEquals("VISITED", order("T3001").getString("status"));
        assertTrue(order("T3001").getString("duration").matches("2[56]分钟"));
        // A default of 0 is passed here, so reading -1 proves the value was written back as -1 on
        // finish rather than simply missing.
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(activity).getLong(OrderTimerActivity.OrderTimeTmpTag, 0));
        assertEquals(0, inDiagnosing().size());
    }
}
