package com.brividex.cgq.doctor.advice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.TestSession;
import com.brividex.cgq.doctor.adapter.OrderCompleteExPandAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import cn.demomaster.huan.doctorbaselibrary.model.api.ClosedOrderModelApi;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;

@RunWith(RobolectricTestRunner.class)
public class AdviceRulesTest extends TestSession {

    private static JSONObject closedTrxInfo(String type) {
        CommonApi api = api().closedTrxInfo(signed("type", type)).blockingFirst();
        assertEquals(0, api.getRetCode());
        return JSON.parseObject(api.getData().toString());
    }

    private static CommonApi vAccountPay(String trxId) {
        return api().vAccountPay(signed("trxId", trxId)).blockingFirst();
    }

    private static CommonApi recordDiagnoseAdvisory(String trxId, String disease, String advise) {
        return api().recordDiagnoseAdvisory(signed("trxId", trxId, "disease", disease, "advise", advise)).blockingFirst();
    }

    /** The month header's title and count texts. */
    private String[] header(String title, int count, boolean expanded) {
        OrderCompleteExPandAdapter.FatherData group = new OrderCompleteExPandAdapter.FatherData();
        group.setTitle(title);
        group.setList(new ArrayList<>(Arrays.asList(new ClosedOrderModelApi.OrderInfo[count])));
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        View row = new OrderCompleteExPandAdapter(activity, new ArrayList<>(Arrays.asList(group)))
                .getGroupView(0, expanded, null, new FrameLayout(activity));
        return new String[] {text(row, R.id.tv_date), text(row, R.id.tv_count)};
    }

    @Test
    public void monthTitleIsYearAndMonthWithCount() {
        assertEquals(Arrays.asList("2024年5月", "查看全部(3)"), Arrays.asList(header("202405", 3, false)));
        assertEquals(Arrays.asList("2019年12月", "收起(1)"), Arrays.asList(header("201912", 1, true)));
        assertEquals("本月", header("本月", 0, false)[0]);
    }

    @Test
    public void serverGroupsClosedOrdersByStartMonth() {
        JSONObject all = closedTrxInfo("ALL");
        int total = 0;
        for (Map.Entry<String, Object> month : all.getJSONObject("requestInfoMonthMap").entrySet()) {
            for (Object o : (JSONArray) month.getValue()) {
                String startAt = ((JSONObject) o).getString("startAt");
                assertEquals(month.getKey(), startAt.substring(0, 4) + startAt.substring(5, 7));
                assertEquals("CLOSED", order(((JSONObject) o).getString("trxId")).getString("status"));
                total++;
            }
        }
        assertEquals(total, all.getIntValue("totalNum"));
        String thisMonth = new SimpleDateFormat("yyyyMM").format(new Date());
        JSONObject current = closedTrxInfo("CURRENTMON");
        assertEquals(all.getJSONObject("requestInfoMonthMap").getJSONArray(thisMonth), current.getJSONArray("requestBriefInfoDtos"));
        assertEquals(current.getJSONArray("requestBriefInfoDtos").size(), current.getIntValue("currentMonNum"));
    }

    @Test
    public void serverClosesOnlyAnAdvisedOrderOnceAndBooksTheFee() {
        JSONObject requested = firstOrder("REQUESTED");
        assertEquals(1, recordDiagnoseAdvisory(requested.getString("trxId"), "肺炎", "多休息").getRetCode());
        assertNull(requested.getString("advise"));

        JSONObject order = firstOrder("VISITED");
        String trxId = order.getString("trxId");
        int closed = closedTrxInfo("ALL").getIntValue("totalNum");
        assertEquals(1, vAccountPay(trxId).getRetCode());
        assertEquals("VISITED", order.getString("status"));

        assertEquals(0, recordDiagnoseAdvisory(trxId, "肺炎", "多休息").getRetCode());
        JSONArray account = server.state.getJSONArray("accountEntries");
        int entries = account.size();
        BigDecimal balance = new BigDecimal(server.state.getJSONObject("balance").getString("D0001"));
        assertEquals(0, vAccountPay(trxId).getRetCode());
        assertEquals("CLOSED", order.getString("status"));
        assertEquals(closed + 1, closedTrxInfo("ALL").getIntValue("totalNum"));
        assertEquals(entries + 1, account.size());
        assertEquals(trxId, account.getJSONObject(entries).getString("referralName"));
        assertEquals("200.00", account.getJSONObject(entries).getString("amount"));
        assertEquals(balance.add(new BigDecimal(200)), new BigDecimal(server.state.getJSONObject("balance").getString("D0001")));

        assertEquals(1, vAccountPay(trxId).getRetCode());
        assertEquals(entries + 1, account.size());
    }
}
