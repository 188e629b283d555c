package com.brividex.cgq.doctor.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brividex.cgq.doctor.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Function;

import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import io.reactivex.Observable;

/** The stand-in's order state changes, through the app's client. */
@RunWith(RobolectricTestRunner.class)
public class OrderServerTest extends TestSession {

    /** Calls a path with the session and key/value pairs; returns the answer. */
    private static CommonApi call(Function<String, Observable<CommonApi>> path, Object... pairs) {
        return path.apply(signed(pairs)).blockingFirst();
    }

    private String status(String trxId) {
        return order(trxId).getString("status");
    }

    @Test
    public void acceptAndRefuseOnlyTheDoctorsRequestedOrders() {
        assertEquals(0, call(HttpUtils::acceptRequest, "trxId", "T1001").getRetCode());
        assertEquals("ACCEPTED", status("T1001"));
        assertEquals("订单状态不允许此操作", call(HttpUtils::refuseRequest, "trxId", "T1001").getMessage());
        assertEquals(0, call(HttpUtils::refuseRequest, "trxId", "T1002").getRetCode());
        assertEquals("REFUSED", status("T1002"));
        // another doctor's order
        assertEquals("订单不存在", call(HttpUtils::acceptRequest, "trxId", "T7001").getMessage());
        assertEquals("REQUESTED", status("T7001"));
        assertEquals(401, HttpUtils.acceptRequest("{\"trxId\":\"T1003\",\"sessionId\":\"x\",\"token\":\"y\"}").blockingFirst().getRetCode());
        assertEquals("REQUESTED", status("T1003"));
    }

    @Test
    public void timeChangesAreApprovedOrRefusedBySource() {
        assertEquals(1, call(HttpUtils::refuseAppointTimeChange, "trxId", "T2003", "sourceId", "T2004-1").getRetCode());
        assertEquals(0, call(HttpUtils::refuseAppointTimeChange, "trxId", "T2003", "sourceId", "T2003-1").getRetCode());
        JSONArray history = order("T2003").getJSONArray("appointmentTimeChangeDtoList");
        JSONObject refusal = history.getJSONObject(1);
        assertEquals("D refuse 2 T2003-1", refusal.getString("senderRole") + " " + refusal.getString("content") + " "
                + refusal.getIntValue("sequence") + " " + refusal.getString("sourceId"));
        // nothing left to answer
        assertEquals(1, call(HttpUtils::approveAppointTimeChange, "trxId", "T2003", "content", history.getJSONObject(0).getString("content"), "sourceId", "T2003-1").getRetCode());

        String proposed = order("T2005").getJSONArray("appointmentTimeChangeDtoList").getJSONObject(1).getString("content");
        assertEquals(1, call(HttpUtils::approveAppointTimeChange, "trxId", "T2005", "content", "2030-01-01 10:00", "sourceId", "T2005-1").getRetCode());
        assertEquals(0, call(HttpUtils::approveAppointTimeChange, "trxId", "T2005", "content", proposed, "sourceId", "T2005-1").getRetCode());
        assertEquals(proposed, order("T2005").getString("appointmentTime"));
        assertTrue(order("T2005").getJSONArray("appointmentTimeChangeDtoList").isEmpty());
        // a pending change or no chance left: no new proposal
        assertEquals(1, call(HttpUtils::modifyAppointTime, "trxId", "T2006", "appointmentTime", "2030-01-01 10:00").getRetCode());
        assertEquals(1, call(HttpUtils::modifyAppointTime, "trxId", "T2005", "appointmentTime", "2030-01-01 10:00").getRetCode());
    }

    @Test
    public void statisticsAreCountedFromTheOrders() {
        JSONObject counts = JSON.parseObject(call(HttpUtils::getTrxStatisticInfo).getData().toString());
        assertEquals("3 9 5", counts.getIntValue("appliedRequestNum") + " " + counts.getIntValue("ongoingRequestNum") + " " + counts.getIntValue("completeRequestNum"));
        call(HttpUtils::acceptRequest, "trxId", "T1001");
        call(HttpUtils::cancelTrx, "trxId", "T2001");
        counts = JSON.parseObject(call(HttpUtils::getTrxStatisticInfo).getData().toString());
        assertEquals("2 9 5", counts.getIntValue("appliedRequestNum") + " " + counts.getIntValue("ongoingRequestNum") + " " + counts.getIntValue("completeRequestNum"));
    }
}
