/*
 * Robolectric tests for OrderIngActivity's order list against the TestSession server. setUp builds
 * the activity and waits for the six rows of the first tab. Each step then taps a row button,
 * waits for the reloaded list to show the change, and reads the server's order record through
 * order(trxId). The tab test switches radio buttons and uses a stop and restart of the controller
 * to make the activity fetch the server's current orders again.
 */
package com.brividex.cgq.doctor.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.TestSession;
import com.brividex.cgq.doctor.view.activity.order.AdviceAndSuggestionsActivity;
import com.brividex.cgq.doctor.view.activity.order.OrderIngActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OrderIngActivityTest extends TestSession {
    private ActivityController<OrderIngActivity> controller;
    private OrderIngActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(OrderIngActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.recy_order);
        // Six rows are seeded for the first tab; the row positions used below assume this order.
        await(() -> list.getAdapter().getItemCount() == 6);
    }

    /** Taps a row's button and waits until the reloaded list shows done. */
    private void click(int position, int button, BooleanSupplier done) throws InterruptedException {
        row(list, position).findViewById(button).performClick();
        await(done);
    }

    @Test
    public void awaitingVisitButtonsActOnTheServer() throws Exception {
        // no history, change chance 1: cancel or propose a new time through the pickers
        assertEquals("修改时间", text(row(list, 0), R.id.btn_order_btn_right));
        row(list, 0).findViewById(R.id.btn_order_btn_right).performClick();
        LocalDate day = LocalDate.now().plusDays(3);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, hence the minus one on LocalDate's month value.
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date dialog's callback open the time picker before the latest dialog is read.
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        // The order object is fetched before the tap, and the lambda polls that same object. This
        // works only if the server updates this record in place.
        final JSONObject t2001 = order("T2001");
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> t2001.getJSONArray("appointmentTimeChangeDtoList") != null);
        // The proposal is the LocalDate text plus the picked time, and the change chance falls
        // from 1 to 0.
        assertEquals(day + " 10:30", t2001.getJSONArray("appointmentTimeChangeDtoList").getJSONObject(0).getString("content"));
        assertEquals(0, t2001.getIntValue("appointmentTimeChangeChance"));
        await(() -> row(list, 0).findViewById(R.id.btn_order_btn_right).getVisibility() == View.GONE);
        assertEquals("医生\n申请改为 " + day + " 10:30\n", texts(row(list, 0).findViewById(R.id.recyclerView)));

        // the patient's proposal is approved: the visit moves to it
        String proposed = order("T2003").getJSONArray("appointmentTimeChangeDtoList").getJSONObject(0).getString("content");
        click(2, R.id.btn_order_btn_right, () -> proposed.equals(text(row(list, 2), R.id.tv_order_appointment_datetime)));
        assertEquals(proposed, order("T2003").getString("appointmentTime"));

        // the patient refused the doctor's proposal: keep the original time
        String original = order("T2004").getString("appointmentTime");
        assertEquals("维持原时间", text(row(list, 3), R.id.btn_order_btn_right));
        // Keeping the original time clears the change history and leaves appointmentTime
        // untouched.
        click(3, R.id.btn_order_btn_right, () -> row(list, 3).findViewById(R.id.btn_order_btn_right).getVisibility() == View.GONE);
        assertTrue(order("T2004").getJSONArray("appointmentTimeChangeDtoList").isEmpty());
        assertEquals(original, order("T2004").getString("appointmentTime"));

        // a counter-proposal: cancel the order
        click(4, R.id.btn_order_btn_left, () -> list.getAdapter().getItemCount() == 5);
        assertEquals("CANCELED", order("T2005").getString("status"));
    }

    @Test
    public void visitedAndClosedTabs() throws Exception {
        ((RadioButton) activity.findViewById(R.id.rb_visited)).setChecked(true);
        await(() -> list.getAdapter().getItemCount() == 2);
        View visited = row(list, 0);
        assertEquals(order("T4001").getString("startAt"), text(visited, R.id.tv_start_datetime));
        assertEquals("80分钟", text(visited, R.id.tv_datetime));
        visited.findViewById(R.id.btn_suggest).performClick();
        // The advice screen is given the order's id through the trxId extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdviceAndSuggestionsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T4001", next.getStringExtra("trxId"));
        controller.pause().stop();
        order("T4001").put("status", "CLOSED"); // the advice was submitted
        // T4001 was closed on the server while the activity was stopped. The visited tab drops to
        // one row, T4002, only because the list is fetched again on return.
        controller.restart().resume(); // back on the list: the server's current orders
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("蒋红", text(row(list, 0), R.id.tv_order_patient_name)); // T4002

        ((RadioButton) activity.findViewById(R.id.rb_closed)).setChecked(true);
        await(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_item_03).getVisibility());
        assertEquals("200元", text(row(list, 0), R.id.tv_order_free));
    }
}
