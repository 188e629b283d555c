/*
 * Checks OrderCompleteActivity against the closed D0001 orders, counted directly from
 * server.state. The totals for all orders and for this month must match, with one yyyyMM group per
 * month, newest first and all expanded, and group children adding up to the total. A group child
 * and a this-month row must each open OrderDetailActivity, and the detail screen must show the
 * order's fields and one photo per entry in descUrlByPatient. The second test removes the month
 * map from the server's answer and expects a failure toast, a filled list and no groups.
 */
package com.brividex.cgq.doctor.advice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.TestSession;
import com.brividex.cgq.doctor.adapter.OrderCompleteExPandAdapter.FatherData;
import com.brividex.cgq.doctor.view.activity.order.OrderCompleteActivity;
import com.brividex.cgq.doctor.view.activity.order.OrderDetailActivity;
import com.brividex.cgq.server.DoctorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class OrderCompleteTest extends TestSession {

    @Test
    public void closedOrdersByMonthAndThisMonthOpenTheirDetails() throws Exception {
        int closed = 0;
        int thisMonth = 0;
        TreeSet<String> months = new TreeSet<>();
        // The current month as yyyy-MM, the prefix of startAt by which this month's orders are
        // counted.
        String now = new SimpleDateFormat("yyyy-MM").format(new Date());
        for (Object o : server.state.getJSONArray("orders")) {
            JSONObject order = (JSONObject) o;
            if ("D0001".equals(order.getString("doctorId")) && "CLOSED".equals(order.getString("status"))) {
                closed++;
                thisMonth += order.getString("startAt").startsWith(now) ? 1 : 0;
                // The first seven characters of a yyyy-MM-dd startAt are its yyyy-MM month.
                months.add(order.getString("startAt").substring(0, 7));
            }
        }
        // The seed must span several months and include the current one, or the grouping and
        // this-month checks would prove nothing.
        assertTrue(months.size() > 1 && thisMonth > 0);

        OrderCompleteActivity activity = Robolectric.buildActivity(OrderCompleteActivity.class).setup().get();
        ExpandableListView groups = activity.findViewById(R.id.alarm_clock_expandablelist);
        RecyclerView list = activity.findViewById(R.id.recy_order);
        await(() -> groups.getExpandableListAdapter().getGroupCount() > 0 && list.getAdapter().getItemCount() > 0);
        assertEquals(String.valueOf(closed), text(activity, R.id.tv_left_value));
        assertEquals(String.valueOf(thisMonth), text(activity, R.id.tv_right_value));
        assertEquals(months.size(), groups.getExpandableListAdapter().getGroupCount());
        int children = 0;
        // yyyy-MM sorts as text in date order, so descendingSet gives newest first; removing the
        // dash gives the yyyyMM form of the group titles.
        List<String> newestFirst = new ArrayList<>(months.descendingSet());
        for (int i = 0; i < months.size(); i++) {
            assertEquals(newestFirst.get(i).replace("-", ""), ((FatherData) groups.getExpandableListAdapter().getGroup(i)).getTitle());
            assertTrue(groups.isGroupExpanded(i));
            children += groups.getExpandableListAdapter().getChildrenCount(i);
        }
        // Every closed order lands in exactly one group.
        assertEquals(closed, children);
        ViewGroup stack = (ViewGroup) groups.getParent(); // under 全部 the groups lie over this month's list
        // Both views share a parent, the groups come later in child order so they are drawn over
        // the list, and they have a background so the list does not show through.
        assertTrue(stack == list.getParent() && stack.indexOfChild(groups) > stack.indexOfChild(list) && groups.getBackground() != null);

        // a child of the first month opens its details
        groups.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Details opened from this screen carry requestType VIP_ORDER.
        assertEquals("VIP_ORDER", detail.getStringExtra("requestType"));

        // "this month" lists the month's orders; a row opens its details
        activity.findViewById(R.id.ll_02).performClick();
        // Choosing this month hides the groups, leaving the list visible.
        assertEquals(View.GONE, groups.getVisibility());
        assertEquals(thisMonth, list.getAdapter().getItemCount());
        // layout binds the rows; the order behind the first row is then looked up by the trxId its
        // intent carries.
        layout(list).getChildAt(0).performClick();
        detail = shadowOf(activity).getNextStartedActivity();
        JSONObject order = order(detail.getStringExtra("trxId"));
        assertTrue(order.getString("startAt").startsWith(now));

        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        await(() -> text(screen, R.id.tv_request_name).length() > 0);
        // The title shows requestName with each underscore replaced by three spaces.
        assertEquals(order.getString("requestName").replace("_", "   "), text(screen, R.id.tv_request_name));
        assertTrue(text(screen, R.id.tv_patient).contains(order.getString("name")));
        assertTrue(text(screen, R.id.tv_address).contains(order.getString("address")));
        // An empty disease or advise must not be printed as the word null.
        assertFalse(text(screen, R.id.tv_disease).endsWith("null") || text(screen, R.id.tv_advise).endsWith("null"));
        String urls = order.getString("descUrlByPatient");
        // descUrlByPatient is a list separated by semicolons: absent means no photos, and a;b
        // gives 2.
        int pictures = urls == null ? 0 : urls.split(";").length;
        assertEquals(pictures, ((RecyclerView) screen.findViewById(R.id.recy_photo)).getAdapter().getItemCount());
    }

    @Test
    public void allOrdersWithoutMonthsShowNoGroups() throws Exception {
        // The existing handler is read from the private routes map by reflection so the wrapper
        // can reuse its answer.
        DoctorServer.Api closedTrxInfo = ReflectionHelpers.<Map<String, DoctorServer.Api>>getField(server, "routes").get("closedTrxInfo");
        server.route("closedTrxInfo", req -> {
            JSONObject data = (JSONObject) closedTrxInfo.call(req);
            // Without requestInfoMonthMap, the activity still fills the list but reports a failure
            // and builds no groups.
            data.remove("requestInfoMonthMap");
            return data;
        });
        OrderCompleteActivity activity = Robolectric.buildActivity(OrderCompleteActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recy_order);
        await(() -> list.getAdapter().getItemCount() > 0 && ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("失败："));
        assertEquals(0, ((ExpandableListView) activity.findViewById(R.id.alarm_clock_expandablelist)).getExpandableListAdapter().getGroupCount());
    }
}
