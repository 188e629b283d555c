/*
 * A plain Activity hosts a RecyclerView with DoctorOrderAdapter_Ing over the local orders list, so
 * no server is involved. The listener records every callback as a string in calls. buttons() puts
 * a single order with a given change chance and history into the list, rebinds it and reports
 * which buttons show. The tests then tap those buttons and compare calls, which checks both the
 * labels and the ids each action passes.
 */
package com.brividex.cgq.doctor.order;

import static com.brividex.cgq.doctor.TestSession.row;
import static com.brividex.cgq.doctor.TestSession.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.adapter.DoctorOrderAdapter_Ing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.demomaster.huan.doctorbaselibrary.model.api.AppointmentTimeChangeModel;
import cn.demomaster.huan.doctorbaselibrary.model.api.OrderDoctorModelApi;
import cn.demomaster.huan.doctorbaselibrary.view.activity.order.BaseOrderListActivity;

/** Which buttons DoctorOrderAdapter_Ing (type 0) shows for an order's time-change history. */
@RunWith(RobolectricTestRunner.class)
public class OrderStateTest {
    /**
     * Callbacks in firing order. The tests compare the whole list, so a missing or extra call
     * fails them.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<OrderDoctorModelApi> orders = new ArrayList<>();
    private RecyclerView list;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        DoctorOrderAdapter_Ing adapter = new DoctorOrderAdapter_Ing(activity, orders, 0);
        adapter.setOnActionClickListener(new BaseOrderListActivity.OnActionClickListener() {
            public void onCancel(String trxId) { calls.add("cancel " + trxId); }
            public void onModifyTime(String trxId) { calls.add("modify " + trxId); }
            public void refuseAppointTimeChange(String trxId, String sourceId) { calls.add("refuse " + trxId + " " + sourceId); }
            public void approveAppointTimeChange(String trxId, String content, String sourceId) { calls.add("approve " + trxId + " " + content + " " + sourceId); }
            public void keepPreviousTime(String trxId) { calls.add("keep " + trxId); }
            public void onAccept(String recordId) { calls.add("accept " + recordId); }
            public void onChat(String trxId, List<OrderDoctorModelApi.AdditionalInfo> info, boolean flag) { calls.add("chart " + trxId); }
        });
        list.setAdapter(adapter);
    }

    /**
     * sourceId names the earlier record an entry answers, as the replies pointing at id "1" do.
     * sequence gives the entry's place in the history.
     */
    private static AppointmentTimeChangeModel change(String id, String sourceId, String role, String content, int sequence) {
        AppointmentTimeChangeModel m = new AppointmentTimeChangeModel();
        m.setId(id);
        m.setSourceId(sourceId);
        m.setSenderRole(role);
        m.setContent(content);
        m.setSequence(sequence);
        return m;
    }

    /** The row's "left|right" button texts, "" for a hidden button. */
    private String buttons(String trxId, int chance, AppointmentTimeChangeModel... history) {
        OrderDoctorModelApi order = new OrderDoctorModelApi();
        order.setTrxId(trxId);
        order.setRequestName("心内科_上门问诊");
        order.setAppointmentTimeChangeChance(chance);
        // An empty history becomes null rather than an empty list, so the no-history case takes
        // the adapter's null path.
        order.setAppointmentTimeChangeDtoList(history.length == 0 ? null : Arrays.asList(history));
        orders.clear();
        orders.add(order);
        list.getAdapter().notifyDataSetChanged();
        View row = row(list, 0);
        // A hidden button contributes "", so "|" means both buttons are hidden.
        return (row.findViewById(R.id.btn_order_btn_left).getVisibility() == View.VISIBLE ? text(row, R.id.btn_order_btn_left) : "")
                + "|" + (row.findViewById(R.id.btn_order_btn_right).getVisibility() == View.VISIBLE ? text(row, R.id.btn_order_btn_right) : "");
    }

    private void tap(int button) {
        row(list, 0).findViewById(button).performClick();
    }

    @Test
    public void noHistory() {
        // With no history the buttons show only when the change chance is 1. The chance 0 and
        // chance 2 cases below both hide them.
        assertEquals("取消订单|修改时间", buttons("A", 1));
        tap(R.id.btn_order_btn_right);
        tap(R.id.btn_order_btn_left);
        assertEquals(Arrays.asList("modify A", "cancel A"), calls);
        assertEquals("|", buttons("A", 0));
        assertEquals("|", buttons("A", 2));
    }

    @Test
    public void latestChangeByThisSideShowsNothing() {
        // When the doctor sent the latest entry, whether a proposal or a refusal, or when the
        // latest entry has no sender role, both buttons stay hidden.
        assertEquals("|", buttons("B", 1, change("1", null, "D", "2030-01-02 10:00", 1)));
        assertEquals("|", buttons("B", 1, change("1", null, "P", "2030-01-02 10:00", 1), change("2", "1", "D", "refuse", 2)));
        assertEquals("|", buttons("B", 1, change("1", null, null, "2030-01-02 10:00", 1))); // no sender role
    }

    @Test
    public void patientsProposalCanBeRefusedOrApproved() {
        assertEquals("拒绝|同意", buttons("C", 0, change("7", null, "P", "2030-01-02 10:00", 1)));
        tap(R.id.btn_order_btn_left);
        tap(R.id.btn_order_btn_right);
        // without a sourceId the record's own id is sent
        assertEquals(Arrays.asList("refuse C 7", "approve C 2030-01-02 10:00 7"), calls);
    }

    @Test
    public void patientsRefusalOffersCancelOrKeep() {
        // The patient's refusal of the doctor's proposal is the second entry, and only in that
        // place does it offer cancel or keep.
        assertEquals("取消订单|维持原时间", buttons("D", 0, change("1", null, "D", "2030-01-02 10:00", 1), change("2", "1", "P", "refuse", 2)));
        tap(R.id.btn_order_btn_right);
        assertEquals(Arrays.asList("keep D"), calls);
        // "refuse" as the third entry shows nothing
        assertEquals("|", buttons("D", 0, change("1", null, "P", "2030-01-02 10:00", 1),
                change("2", "1", "D", "2030-01-03 10:00", 2), change("3", "1", "P", "refuse", 3)));
    }

    @Test
    public void counterProposalIsRefuseModify() {
        // The patient's counter-proposal is the latest entry. Approving sends that entry's content
        // together with its sourceId "1", the doctor's record, not the entry's own id "2".
        assertEquals("取消订单|同意", buttons("E", 0, change("1", null, "D", "2030-01-02 10:00", 1), change("2", "1", "P", "2030-01-04 09:00", 2)));
        tap(R.id.btn_order_btn_right);
        tap(R.id.btn_order_btn_left);
        assertEquals(Arrays.asList("approve E 2030-01-04 09:00 1", "cancel E"), calls);
    }
}
