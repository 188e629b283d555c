/*
 * Tests OrderRequestActivity's list of requested orders against the TestSession server, starting
 * from three seeded rows. The first test opens the question-and-answer dialog from two rows, then
 * accepts and refuses. Each reload shrinks the list by one, which moves the next order up to row
 * 0. The second test checks how names, addresses and sex are formatted, and that a different
 * adapter type removes the chat tap.
 */
package com.brividex.cgq.doctor.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.TestSession;
import com.brividex.cgq.doctor.adapter.DoctorOrderAdapter_Request;
import com.brividex.cgq.doctor.view.activity.order.OrderRequestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderRequestActivityTest extends TestSession {
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        OrderRequestActivity activity = Robolectric.buildActivity(OrderRequestActivity.class).setup().get();
        list = activity.findViewById(R.id.recy_order);
        await(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void chatShowsAnswersAcceptAndRefuseChangeTheOrderAndReload() throws Exception {
        // The center button and, for a row with additional info, the patient's name both open the
        // dialog that lists the questions and answers.
        row(list, 0).findViewById(R.id.btn_order_btn_center).performClick();
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("问：是否有高血压病史？\n答：有，5年\n问：目前服用什么药物？\n答：硝苯地平"));
        row(list, 2).findViewById(R.id.tv_order_patient_name).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("答：每次几分钟"));

        assertEquals("接单", text(row(list, 0), R.id.btn_order_btn_right));
        row(list, 0).findViewById(R.id.btn_order_btn_right).performClick();
        // An accepted request leaves this list, so T1002 moves up to row 0.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("ACCEPTED", order("T1001").getString("status"));
        assertEquals("已接单", ShadowToast.getTextOfLatestToast());
        TextView name = row(list, 0).findViewById(R.id.tv_order_patient_name); // T1002, no additional info
        // Index 2 of getCompoundDrawables is the right-hand drawable. Without additional info the
        // name shows no indicator and ignores taps.
        assertTrue(name.getCompoundDrawables()[2] == null && !name.hasOnClickListeners());

        row(list, 0).findViewById(R.id.btn_order_btn_left).performClick();
        // Refusing T1002 leaves the third seeded request as the only row.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("REFUSED", order("T1002").getString("status"));
        assertEquals("心悸", text(row(list, 0), R.id.tv_order_desc));
    }

    @Test
    public void requestNameAndAddressAreFormatted() {
        assertEquals("心内科  上门问诊", text(row(list, 0), R.id.tv_order_name));
        // "province district street" keeps the first two parts, joined
        assertEquals("上海市浦东新区", text(row(list, 0), R.id.tv_order_patient_address));
        // without a space the address shows whole
        assertEquals("北京市朝阳区建国路1号", text(row(list, 2), R.id.tv_order_patient_address));
        assertEquals("男", text(row(list, 0), R.id.tv_order_patient_sex));
        assertEquals("女", text(row(list, 1), R.id.tv_order_patient_sex));
        // rebound under another type, no row's name opens the chat
        ((DoctorOrderAdapter_Request) list.getAdapter()).setType(1);
        for (int i = 0; i < 3; i++) {
            assertFalse(row(list, i).findViewById(R.id.tv_order_patient_name).hasOnClickListeners());
        }
    }
}
