package com.brividex.cgq.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brividex.cgq.server.DoctorServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import cn.demomaster.huan.doctorbaselibrary.model.AppConfig;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;
import cn.demomaster.huan.doctorbaselibrary.view.activity.login.LoginActivity;

/** Test helper: the server stand-in on a free loopback port, and a logged-in session. */
public final class TestSession {
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    /** Starts the stand-in and points the app at it. */
    public static DoctorServer start() throws IOException {
        DoctorServer server = DoctorServer.start(0);
        AppConfig.getInstance().setServerUrl(server.baseUrl());
        return server;
    }

    /** Starts the stand-in and logs the seeded doctor D0001 in. */
    public static DoctorServer startLoggedIn() throws IOException {
        DoctorServer server = start();
        login(PHONE, PASSWORD);
        return server;
    }

    /** Logs in through the app's client and stores the session as LoginActivity does. */
    public static void login(String phone, String password) {
        String[] clientKeys = SecurityHelper.generateKeyPair();
        JSONObject req = new JSONObject();
        req.put("phone", phone);
        req.put("password", password);
        req.put("publicKey", clientKeys[0]);
        CommonApi api = HttpUtils.login(req.toJSONString()).blockingFirst();
        if (api.getRetCode() != 0) {
            throw new IllegalStateException(api.getMessage());
        }
        LoginActivity.saveSession(JSON.parseObject(api.getData().toString()), clientKeys);
    }

    /** Runs the main looper until done (Rx answers arrive there), at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
