package com.brividex.cgq.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.view.activity.login.LoginActivity;
import cn.demomaster.huan.doctorbaselibrary.view.activity.setting.HelpCenterActivity;
import cn.demomaster.huan.quickdeveloplibrary.helper.SharedPreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestSession {
    private LoginActivity activity;

    public LoginActivityTest() {
        super(false);
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void submit(String phone, String password) {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    /** The job: log in, keep the session the server accepts, open the launcher screen. */
    @Test
    public void goodLoginStoresSessionAndOpensLauncher() throws Exception {
        submit(PHONE, PASSWORD);
        await(() -> activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.brividex.cgq.doctor.view.activity.MainActivity", next.getComponent().getClassName());
        assertEquals("D0001", SharedPreferencesHelper.getInstance().getString("userId", null));
        assertTrue(SharedPreferencesHelper.getInstance().getBoolean("isFirstLogin", false));
        assertEquals("D0001", server.auth(JSON.parseObject(signed())).userId);
    }

    @Test
    public void emptyFieldIsRefused() throws Exception {
        submit(PHONE, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        settle(); // nothing was sent: no answer arrives later
        assertFalse(activity.isFinishing());
        assertNull(SessionHelper.getToken());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        submit(PHONE, "000000");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(SessionHelper.getToken());
    }

    /** A session the server no longer knows sends a base screen back to the login screen. */
    @Test
    public void rejectedSessionOpensLogin() throws Exception {
        login(PHONE, PASSWORD);
        server.stop();
        server = start();
        HelpCenterActivity screen = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        await(screen::isFinishing);
        assertNull(SessionHelper.getToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
