package com.brividex.cgq.doctor.order;

import static com.brividex.cgq.doctor.order.OrderTestSupport.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brividex.cgq.doctor.TestSession;
import com.brividex.cgq.server.DoctorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Function;

import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;
import io.reactivex.Observable;

/** The stand-in's order state changes, through the app's client. */
@RunWith(RobolectricTestRunner.class)
public class OrderServerTest {
    private DoctorServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSession.startLoggedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Calls a path with the session and key/value pairs; returns the answer. */
    private CommonApi call(Function<String, Observable<CommonApi>> path, String... pairs) {
        JSONObject req = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true));
        req.put("sessionId", SessionHelper.getSessionId());
        req.put("token", req.getString("encryptData"));
        for (int i = 0; i < pairs.length; i += 2) {
            req.put(pairs[i], pairs[i + 1]);
        }
        return path.apply(req.toJSONString()).blockingFirst();
    }

    private String status(String trxId) {
        return order(server, trxId).getString("status");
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
        JSONArray history = order(server, "T2003").getJSONArray("appointmentTimeChangeDtoList");
        JSONObject refusal = history.getJSONObject(1);
        assertEquals("D refuse 2 T2003-1", refusal.getString("senderRole") + " " + refusal.getString("content") + " "
                + refusal.getIntValue("sequence") + " " + refusal.getString("sourceId"));
        // nothing left to answer
        assertEquals(1, call(HttpUtils::approveAppointTimeChange, "trxId", "T2003", "content", history.getJSONObject(0).getString("content"), "sourceId", "T2003-1").getRetCode());

        String proposed = order(server, "T2005").getJSONArray("appointmentTimeChangeDtoList").getJSONObject(1).getString("content");
        assertEquals(1, call(HttpUtils::approveAppointTimeChange, "trxId", "T2005", "content", "2030-01-01 10:00", "sourceId", "T2005-1").getRetCode());
        assertEquals(0, call(HttpUtils::approveAppointTimeChange, "trxId", "T2005", "content", proposed, "sourceId", "T2005-1").getRetCode());
        assertEquals(proposed, order(server, "T2005").getString("appointmentTime"));
        assertTrue(order(server, "T2005").getJSONArray("appointmentTimeChangeDtoList").isEmpty());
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
