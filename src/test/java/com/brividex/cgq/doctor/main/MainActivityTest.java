/*
 * Robolectric tests that drive MainActivity against the TestSession server, whose data sits in
 * server.state. loggedInMain logs in, builds the activity and waits for four asynchronous loads to
 * land: the notification badge, the tile counts, a started activity and a non-empty grid. The
 * other tests reuse it. Private widget fields are read by reflection, so the assertions check what
 * the views actually draw. Expected values come from the same HttpUtils calls against the same
 * server, not from fixed numbers. Two tests call the private sortAppointmentTime directly to pin
 * down how booked times merge into a day's vacant slots.
 */
package com.brividex.cgq.doctor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.TestSession;
import com.brividex.cgq.doctor.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.demomaster.huan.doctorbaselibrary.helper.DateTimeHelper;
import cn.demomaster.huan.doctorbaselibrary.model.CalendarTimeItemModel;
import cn.demomaster.huan.doctorbaselibrary.model.CalendarTimeModel;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import cn.demomaster.huan.doctorbaselibrary.view.activity.privacy.PrivacyDialog;
import cn.demomaster.huan.doctorbaselibrary.view.activity.setting.NotificationActivity;
import cn.demomaster.huan.doctorbaselibrary.view.activity.setting.NumImageView;
import cn.demomaster.huan.quickdeveloplibrary.widget.button.QDTextViewPoint;
import cn.demomaster.huan.quickdeveloplibrary.widget.dialog.QDDialog;
import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestSession {

    public MainActivityTest() {
        super(false);
    }

    /**
     * Blocks on the call's first emission, takes getData and re-parses its toString as a JSON
     * object, so fields can be read by name whatever model type getData returns. A failing call
     * throws out of blockingFirst and fails the test.
     */
    private static JSONObject data(Observable<CommonApi> call) {
        return JSON.parseObject(call.blockingFirst().getData().toString());
    }

    /**
     * The notification icon lives in the action bar's content view, not in the activity layout, so
     * it is looked up there.
     */
    private static NumImageView badge(MainActivity main) {
        return main.actionBarInterface.getContentView().findViewById(R.id.iv_actionbar_common_notification);
    }

    /** The count the badge draws. */
    private static int num(NumImageView badge) {
        try {
            // Reads the private count field directly, because the view exposes no getter for it. A
            // renamed field surfaces as an IllegalStateException instead of a silent wrong value.
            Field num = NumImageView.class.getDeclaredField("num");
            num.setAccessible(true);
            return num.getInt(badge);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The tile's badge text, or null while hidden. */
    private static String point(MainActivity main, int id) {
        try {
            Field show = QDTextViewPoint.class.getDeclaredField("showPoint");
            Field text = QDTextViewPoint.class.getDeclaredField("pointText");
            show.setAccessible(true);
            text.setAccessible(true);
            // Returns null when showPoint is false, whatever pointText still holds, so a hidden
            // badge can be asserted with assertNull.
            return show.getBoolean(main.findViewById(id)) ? (String) text.get(main.findViewById(id)) : null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The grid's cell i, bound. */
    private static RecyclerView.ViewHolder cell(MainActivity main, int i) {
        RecyclerView grid = main.findViewById(R.id.recy_date);
        // Creates a fresh holder of view type 0 and binds position i into it instead of reading an
        // on-screen child. This way a cell can be checked even if the RecyclerView has not laid it
        // out.
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, i);
        return holder;
    }

    /** The text of grid cell i: its vacant slots and booked times. */
    private static String times(MainActivity main, int i) {
        return text(cell(main, i).itemView, R.id.tv_times);
    }

    /**
     * True as soon as any cell has text. With no items, or with every cell still empty, it returns
     * false, so await keeps polling.
     */
    private static boolean gridLoaded(MainActivity main) {
        for (int i = 0; i < ((RecyclerView) main.findViewById(R.id.recy_date)).getAdapter().getItemCount(); i++) {
            if (!times(main, i).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private int unread() {
        int n = 0;
        for (Object o : server.state.getJSONArray("messages")) {
            JSONObject m = (JSONObject) o;
            // Counts only D0001's messages whose readStatus is N. A message for another user, or
            // one marked read, adds 0, which gives the figure the badge should draw.
            n += "D0001".equals(m.getString("userId")) && "N".equals(m.getString("readStatus")) ? 1 : 0;
        }
        return n;
    }

    /** Logs in, starts MainActivity and waits for its four answers (messages, profile and counts, grid, diagnosing). */
    private ActivityController<MainActivity> loggedInMain() throws Exception {
        login(PHONE, PASSWORD);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Each condition stands for one answer: badge above zero for messages, an ongoing-tile
        // badge for the counts, a queued activity for the in-diagnosis order, and a filled grid.
        // peekNextStartedActivity leaves the intent queued, so the started() assertions after this
        // still see it.
        await(() -> num(badge(main)) > 0 && point(main, R.id.tv_order_ing) != null
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null && gridLoaded(main));
        return controller;
    }

    @Test
    public void startOpensLoginThenTheMainScreenWithCountsAndGrid() throws Exception {
        // Only create is run, without logging in first, so the activity finishes itself and the
        // login screen is the one activity started.
        MainActivity out = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(out.isFinishing());
        assertEquals(Arrays.asList("LoginActivity"), started());

        MainActivity main = loggedInMain().get();
        assertEquals("预约专家上门咨询", ((TextView) main.actionBarInterface.getCenterView()).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog); // first login
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView(); // first open: the guide lies over the screen
        // The guide is expected as the decor view's last child, which is the view drawn on top of
        // everything else.
        assertTrue(decor.getChildAt(decor.getChildCount() - 1).getClass().getName().endsWith("GuideView"));
        assertEquals(unread(), num(badge(main)));
        // The counts are fetched from the server with the same signed call, so each tile's badge
        // text must equal the matching string field.
        JSONObject counts = data(HttpUtils.getTrxStatisticInfo(signed()));
        assertEquals(counts.getString("appliedRequestNum"), point(main, R.id.tv_order_request));
        assertEquals(counts.getString("ongoingRequestNum"), point(main, R.id.tv_order_ing));
        assertEquals(counts.getString("completeRequestNum"), point(main, R.id.tv_order_complete));
        assertEquals(Arrays.asList("OrderTimerActivity"), started()); // an order under diagnosis

        // each day's cell holds that day's vacant slots and booked times
        List<CalendarTimeItemModel> dates = DateTimeHelper.getDateTimeList();
        // The window runs from today to fourteen days ahead. Each cell's date string from
        // getDateTimeList is the key into vacantTimeArrangement and appointmentTime.
        JSONObject weeks = data(HttpUtils.getTimeArrangement(signed("startDate", LocalDate.now().toString(),
                "endDate", LocalDate.now().plusDays(14).toString())));
        int booked = 0;
        for (int i = 0; i < dates.size(); i++) {
            String text = times(main, i);
            JSONArray vacant = weeks.getJSONObject("vacantTimeArrangement").getJSONArray(dates.get(i).getDate());
            // A day missing from the answer yields a null array, and the null guard skips it, so
            // days without data are not checked.
            for (int j = 0; vacant != null && j < vacant.size(); j++) {
                JSONObject slot = vacant.getJSONObject(j);
                assertTrue(text, text.contains(slot.getString("startAt") + "-" + slot.getString("endAt")));
            }
            JSONArray appointments = weeks.getJSONObject("appointmentTime").getJSONArray(dates.get(i).getDate());
            // booked counts every appointment checked across all days. The assertion after the
            // loop makes sure at least one booking was really verified, rather than the loop
            // passing with nothing to check.
            for (int j = 0; appointments != null && j < appointments.size(); j++, booked++) {
                assertTrue(text, text.contains(appointments.getString(j) + " 已约"));
            }
        }
        assertTrue(booked > 0);

        // Each tap starts exactly one activity, and the expected list below gives them in tap
        // order. The left action-bar view leads to UserInfoActivity and grid cell 3 leads to
        // CalendarActivity.
        for (int id : new int[]{R.id.tv_order_request, R.id.tv_order_ing, R.id.tv_order_complete, R.id.tv_user_refrence}) {
            main.findViewById(id).performClick();
        }
        badge(main).performClick();
        main.actionBarInterface.getLeftView().performClick();
        cell(main, 3).itemView.performClick();
        assertEquals(Arrays.asList("OrderRequestActivity", "OrderIngActivity", "OrderCompleteActivity", "DoctorDirctionsActivity",
                "NotificationActivity", "UserInfoActivity", "CalendarActivity"), started());
        main.findViewById(R.id.iv_doctor_head).performClick(); // accredited: the doctor's profile
        // The head tap needs an await here before started() is read, while the taps before it were
        // asserted without one.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(Arrays.asList("DoctorInfoActivity"), started());
        server.doctor("D0001").remove("isAuth"); // no accreditation state: the tap opens nothing
        main.findViewById(R.id.iv_doctor_head).performClick();
        // settle gives any pending work time to start an activity, so the empty list shows that
        // nothing was opened, not that the check came too early.
        settle();
        assertEquals(Arrays.asList(), started());
    }

    @Test
    public void aFirstLoginNotYetAccreditedAsksForTheAccreditation() throws Exception {
        login("13900000000", PASSWORD); // D0002, isAuth N
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> ShadowDialog.getLatestDialog() instanceof QDDialog);
        clickInDialog("开始");
        assertEquals(Arrays.asList("ProfessionalAccreditationActivity"), started());
    }

    @Test
    public void backOnTheMainScreenTheBadgeAndCountsAreTheServers() throws Exception {
        // Stopping the controller models leaving the main screen, so the later restart runs the
        // activity's return path.
        ActivityController<MainActivity> controller = loggedInMain().pause().stop();
        assertEquals(Arrays.asList("OrderTimerActivity"), started());
        // Two unread messages are seeded for D0001.
        assertEquals(2, num(badge(controller.get())));
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // Opening the notification list marks D0001's messages read on the server, which is what
        // unread() counts.
        await(() -> unread() == 0);
        LinearLayout list = notifications.findViewById(R.id.ll_messages);
        assertEquals(3, list.getChildCount());
        assertEquals("账户到账", text(list.getChildAt(0), R.id.tv_title));
        assertEquals("未读", text(list.getChildAt(0), R.id.tv_read_status));
        assertEquals("已读", text(list.getChildAt(2), R.id.tv_read_status));
        // Accepting T1001 on the server changes the request count that the main screen must show
        // once it reloads.
        assertEquals(0, HttpUtils.acceptRequest(signed("trxId", "T1001")).blockingFirst().getRetCode());
        controller.restart().resume(); // back on the main screen: the server's current numbers
        await(() -> num(badge(controller.get())) == 0 && "2".equals(point(controller.get(), R.id.tv_order_request)));
        assertEquals(0, num(badge(controller.get())));
        assertEquals("2", point(controller.get(), R.id.tv_order_request));
        settle();
        assertEquals(Arrays.asList(), started()); // the diagnosis timer the user left is not opened again
    }

    @Test
    public void aTileWithNoOrdersHidesItsBadge() throws Exception {
        // Every REQUESTED order is cancelled before login, so the request count is zero. The
        // ongoing tile keeps its badge, which shows that only the empty tile hides.
        for (Object o : server.state.getJSONArray("orders")) {
            JSONObject order = (JSONObject) o;
            if ("REQUESTED".equals(order.getString("status"))) {
                order.put("status", "CANCELED");
            }
        }
        MainActivity main = loggedInMain().get();
        assertNull(point(main, R.id.tv_order_request));
        assertTrue(point(main, R.id.tv_order_ing) != null);
    }

    @Test
    public void gridMergesBookedTimesBetweenAndAfterTheVacantSlots() throws Exception {
        CalendarTimeItemModel day = new CalendarTimeItemModel();
        // Both the vacant slots and the appointments are passed out of order. The expected string
        // shows the result sorted by start time: booked entries carry only a start (marked with *
        // here) and vacant ones keep start-end. For example, 08:00 comes before 09:00-11:00, and
        // 10:00 sits between 09:00-11:00 and 14:00-16:00.
        day.setVacantTimeArrangement(new ArrayList<>(Arrays.asList(bean("14:00", "16:00"), bean("09:00", "11:00"))));
        Method sort = MainActivity.class.getDeclaredMethod("sortAppointmentTime", CalendarTimeItemModel.class, List.class);
        sort.setAccessible(true);
        // The activity is built but never created, and the call still works, so the method needs
        // no views or loaded data.
        sort.invoke(Robolectric.buildActivity(MainActivity.class).get(), day, new ArrayList<>(Arrays.asList("17:00", "10:00", "08:00")));
        StringBuilder merged = new StringBuilder();
        for (CalendarTimeModel.Bean b : day.getVacantTimeArrangement()) {
            merged.append(b.getStartAt()).append(b.isAppointmented() ? "* " : "-" + b.getEndAt() + " ");
        }
        assertEquals("08:00* 09:00-11:00 10:00* 14:00-16:00 17:00* ", merged.toString());
    }

    @Test
    public void gridShowsTheBookedTimesOfADayWithNoVacantList() throws Exception {
        CalendarTimeItemModel day = new CalendarTimeItemModel();
        Method sort = MainActivity.class.getDeclaredMethod("sortAppointmentTime", CalendarTimeItemModel.class, List.class);
        sort.setAccessible(true);
        // The day has no vacant list set; after sorting a list exists and holds the booked time as
        // a booked entry.
        sort.invoke(Robolectric.buildActivity(MainActivity.class).get(), day, new ArrayList<>(Arrays.asList("10:00")));
        assertEquals("10:00", day.getVacantTimeArrangement().get(0).getStartAt());
        assertTrue(day.getVacantTimeArrangement().get(0).isAppointmented());
    }

    private static CalendarTimeModel.Bean bean(String start, String end) {
        CalendarTimeModel.Bean bean = new CalendarTimeModel.Bean();
        bean.setStartAt(start);
        bean.setEndAt(end);
        return bean;
    }
}
