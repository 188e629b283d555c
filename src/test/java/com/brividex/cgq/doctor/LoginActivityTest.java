package com.brividex.cgq.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brividex.cgq.server.DoctorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;
import cn.demomaster.huan.doctorbaselibrary.view.activity.login.LoginActivity;
import cn.demomaster.huan.doctorbaselibrary.view.activity.setting.HelpCenterActivity;
import cn.demomaster.huan.quickdeveloplibrary.helper.SharedPreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private DoctorServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSession.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void submit(String phone, String password) {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    /** The job: log in, keep the session the server accepts, open the launcher screen. */
    @Test
    public void goodLoginStoresSessionAndOpensLauncher() throws Exception {
        submit(TestSession.PHONE, TestSession.PASSWORD);
        TestSession.await(() -> activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.brividex.cgq.doctor.view.activity.MainActivity", next.getComponent().getClassName());
        assertEquals("D0001", SharedPreferencesHelper.getInstance().getString("userId", null));
        assertTrue(SharedPreferencesHelper.getInstance().getBoolean("isFirstLogin", false));

        JSONObject req = new JSONObject();
        req.put("sessionId", SessionHelper.getSessionId());
        req.put("token", JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true)).getString("encryptData"));
        assertEquals("D0001", server.auth(req).userId);
    }

    @Test
    public void emptyFieldIsRefused() throws Exception {
        submit(TestSession.PHONE, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // nothing was sent: no answer arrives later
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNull(SessionHelper.getToken());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        submit(TestSession.PHONE, "000000");
        TestSession.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(SessionHelper.getToken());
    }

    /** A session the server no longer knows sends a base screen back to the login screen. */
    @Test
    public void rejectedSessionOpensLogin() throws Exception {
        TestSession.login(TestSession.PHONE, TestSession.PASSWORD);
        server.stop();
        server = TestSession.start();
        HelpCenterActivity screen = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        TestSession.await(screen::isFinishing);
        assertNull(SessionHelper.getToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
