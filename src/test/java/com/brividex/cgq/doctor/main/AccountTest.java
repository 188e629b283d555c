package com.brividex.cgq.doctor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.TestSession;
import com.brividex.cgq.doctor.view.activity.fill.FillInfoActivity;
import com.brividex.cgq.doctor.view.activity.user.UserInfoActivity;
import com.brividex.cgq.server.DoctorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.model.AppConfig;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.net.RetrofitInterface;
import cn.demomaster.huan.quickdeveloplibrary.http.HttpUtils;
import okhttp3.MediaType;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private DoctorServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSession.startLoggedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every view under root that is a T, in tree order. */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            find(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    static void click(View root, String label) {
        for (TextView view : find(root, TextView.class, new ArrayList<>())) {
            if (label.equals(view.getText().toString())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    @Test
    public void userPageShowsTheDecryptedBalanceAndOpensItsRows() throws Exception {
        UserInfoActivity user = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TestSession.await(() -> !text(user, R.id.tv_amount).isEmpty());
        assertEquals(server.state.getJSONObject("balance").getString("D0001"), text(user, R.id.tv_amount));
        for (int id : new int[]{R.id.tv_info, R.id.tv_bank, R.id.tv_time_manager, R.id.btn_cash, R.id.tv_withdraw,
                R.id.tv_help, R.id.tv_share, R.id.tv_menu_feedback, R.id.tv_menu_about}) {
            user.findViewById(id).performClick();
        }
        assertEquals(Arrays.asList("DoctorInfoActivity", "BankListActivity", "RepeatTimeManagerActivity", "BankCashActivity",
                "FillInfoActivity", "HelpCenterActivity", "ShareActivity", "SaleServiceActivity", "AboutActivity"), MainActivityTest.started());
    }

    @Test
    public void exitAsksThenLogsOut() throws Exception {
        UserInfoActivity user = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        user.findViewById(R.id.tv_exit).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出");
        assertNull(SessionHelper.getToken());
        assertTrue(user.isFinishing());
        assertTrue(MainActivityTest.started().contains("LoginActivity"));
    }

    @Test
    public void billShowsThisMonthThenThePickedMonthsWithdrawalsAndIncome() throws Exception {
        FillInfoActivity bill = Robolectric.buildActivity(FillInfoActivity.class).setup().get();
        RecyclerView income = bill.findViewById(R.id.recy_order);
        RecyclerView withdrawals = bill.findViewById(R.id.recyclerView);
        TestSession.await(() -> income.getAdapter().getItemCount() > 0);
        assertEquals("800.00", text(bill, R.id.tv_sign_amount)); // the seed's two visits of this month
        assertEquals(2, income.getAdapter().getItemCount());

        YearMonth last = YearMonth.now().minusMonths(1);
        bill.findViewById(R.id.ll_fill).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<NumberPicker> wheels = find(picker, NumberPicker.class, new ArrayList<>());
        wheels.get(0).setValue(last.getYear());
        wheels.get(1).setValue(last.getMonthValue());
        click(picker, "确定");
        assertEquals(last.getMonthValue() + "月", text(bill, R.id.tv_month));

        ((RadioButton) bill.findViewById(R.id.rb_right)).setChecked(true);
        TestSession.await(() -> withdrawals.getAdapter().getItemCount() > 0);
        assertEquals("800.00", text(bill, R.id.tv_sign_amount));
        assertEquals(View.VISIBLE, withdrawals.getVisibility());
        ((RadioButton) bill.findViewById(R.id.rb_left)).setChecked(true);
        TestSession.await(() -> income.getAdapter().getItemCount() == 3);
        assertEquals("470.00", text(bill, R.id.tv_sign_amount)); // a visit and two referral rewards
    }

    private static CommonApi income(String type, String year, String month) {
        JSONObject req = JSON.parseObject(MainActivityTest.auth());
        req.put("type", type);
        req.put("year", year);
        req.put("month", month);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), req.toJSONString());
        return HttpUtils.getInstance().getRetrofit(RetrofitInterface.class, AppConfig.getInstance().getServerUrl())
                .getAccountIncomeDetailInfo(body).blockingFirst();
    }

    @Test
    public void serverReadsTheBillsYearAndMonthAsTheAppSendsThem() {
        YearMonth twoAgo = YearMonth.now().minusMonths(2);
        JSONObject data = JSON.parseObject(income("3", twoAgo.getYear() + "年", twoAgo.getMonthValue() + "月").getData().toString());
        assertEquals("400.00", data.getString("incomeInThisMonth"));
        assertEquals(twoAgo + "-08 10:30", data.getJSONArray("doctorAccountDetails").getJSONObject(0).getString("date"));
        YearMonth last = YearMonth.now().minusMonths(1);
        data = JSON.parseObject(income("1", last.getYear() + "年", String.format("%02d月", last.getMonthValue())).getData().toString());
        assertEquals("50.00", data.getString("incomeInThisMonth")); // type 1: doctor referrals only
        assertEquals("800.00", JSON.parseObject(income("3", "", "").getData().toString()).getString("incomeInThisMonth"));
        CommonApi bad = income("3", "2026年", "13月");
        assertEquals(1, bad.getRetCode());
        assertEquals("年月有误", bad.getMessage());
    }
}
