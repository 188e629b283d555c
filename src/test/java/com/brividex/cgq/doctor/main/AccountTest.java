/*
 * Exercises the account screens of the logged-in doctor. UserInfoActivity shows the balance the
 * server holds for D0001, decrypted, and each menu row starts its own activity. The exit row asks
 * first, then clears the token and returns to login. FillInfoActivity shows this month's income,
 * switches month through the wheel popup, and shows withdrawals on its right-hand tab.
 */
package com.brividex.cgq.doctor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.TestSession;
import com.brividex.cgq.doctor.view.activity.fill.FillInfoActivity;
import com.brividex.cgq.doctor.view.activity.user.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.YearMonth;
import java.util.Arrays;

import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends TestSession {

    @Test
    public void userPageShowsTheDecryptedBalanceAndOpensItsRows() throws Exception {
        UserInfoActivity user = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // tv_amount stays empty until the balance arrives and is decrypted, so the wait ends on
        // any text.
        await(() -> !text(user, R.id.tv_amount).isEmpty());
        assertEquals(server.state.getJSONObject("balance").getString("D0001"), text(user, R.id.tv_amount));
        for (int id : new int[]{R.id.tv_info, R.id.tv_bank, R.id.tv_time_manager, R.id.btn_cash, R.id.tv_withdraw,
                R.id.tv_help, R.id.tv_share, R.id.tv_menu_feedback, R.id.tv_menu_about}) {
            // Clicks follow the order of the expected list, because started() returns starts in
            // the order they happened.
            user.findViewById(id).performClick();
        }
        assertEquals(Arrays.asList("DoctorInfoActivity", "BankListActivity", "RepeatTimeManagerActivity", "BankCashActivity",
                "FillInfoActivity", "HelpCenterActivity", "ShareActivity", "SaleServiceActivity", "AboutActivity"), started());
    }

    @Test
    public void exitAsksThenLogsOut() throws Exception {
        UserInfoActivity user = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        user.findViewById(R.id.tv_exit).performClick();
        clickInDialog("退出");
        // A null token after 退出 shows the stored session was cleared.
        assertNull(SessionHelper.getToken());
        assertTrue(user.isFinishing());
        assertTrue(started().contains("LoginActivity"));
    }

    @Test
    public void billShowsThisMonthThenThePickedMonthsWithdrawalsAndIncome() throws Exception {
        FillInfoActivity bill = Robolectric.buildActivity(FillInfoActivity.class).setup().get();
        RecyclerView income = bill.findViewById(R.id.recy_order);
        RecyclerView withdrawals = bill.findViewById(R.id.recyclerView);
        await(() -> income.getAdapter().getItemCount() > 0);
        assertEquals("800.00", text(bill, R.id.tv_sign_amount)); // the seed's two visits of this month
        assertEquals(2, income.getAdapter().getItemCount());

        YearMonth last = YearMonth.now().minusMonths(1);
        bill.findViewById(R.id.ll_fill).performClick();
        // The wheels are year then month; using last month keeps the year right across January,
        // when the pick is December of the year before.
        pick(last.getYear(), last.getMonthValue());
        // The month label shows no year and no leading zero.
        assertEquals(last.getMonthValue() + "月", text(bill, R.id.tv_month));
        await(() -> income.getAdapter().getItemCount() == 3); // the picked month's rows, on the tab shown
        assertEquals("470.00", text(bill, R.id.tv_sign_amount)); // a visit and two referral rewards

        ((RadioButton) bill.findViewById(R.id.rb_right)).setChecked(true);
        // On the right tab, withdrawals load into the second list, and the amount shown changes
        // with the tab.
        await(() -> withdrawals.getAdapter().getItemCount() > 0);
        assertEquals("800.00", text(bill, R.id.tv_sign_amount));
        assertEquals(View.VISIBLE, withdrawals.getVisibility());
    }
}
