package com.brividex.cgq.doctor.advice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brividex.cgq.server.DoctorServer;

import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.net.RetrofitInterface;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;
import cn.demomaster.huan.quickdeveloplibrary.http.HttpUtils;

/** Shared bits of the advice tests: seeded orders, direct server calls, views by text. */
final class AdviceTestUtil {

    /** The first order of D0001 in one of the given states. */
    static JSONObject order(DoctorServer server, String... states) {
        for (String state : states) {
            for (Object o : server.state.getJSONArray("orders")) {
                JSONObject order = (JSONObject) o;
                if ("D0001".equals(order.getString("doctorId")) && state.equals(order.getString("status"))) {
                    return order;
                }
            }
        }
        throw new AssertionError("no seeded order in " + String.join("/", states));
    }

    static JSONObject byTrxId(DoctorServer server, String trxId) {
        for (Object o : server.state.getJSONArray("orders")) {
            if (trxId.equals(((JSONObject) o).getString("trxId"))) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no order " + trxId);
    }

    static CommonApi vAccountPay(DoctorServer server, String trxId) {
        return api(server).vAccountPay(auth().fluentPut("trxId", trxId).toJSONString()).blockingFirst();
    }

    static CommonApi recordDiagnoseAdvisory(DoctorServer server, String trxId, String disease, String advise) {
        JSONObject req = auth().fluentPut("trxId", trxId).fluentPut("disease", disease).fluentPut("advise", advise);
        return api(server).recordDiagnoseAdvisory(req.toJSONString()).blockingFirst();
    }

    static RetrofitInterface api(DoctorServer server) {
        return HttpUtils.getInstance().getRetrofit(RetrofitInterface.class, server.baseUrl());
    }

    /** The logged-in session's auth keys. */
    static JSONObject auth() {
        JSONObject sign = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true));
        return new JSONObject().fluentPut("sessionId", SessionHelper.getSessionId())
                .fluentPut("uuid", sign.getString("uuid")).fluentPut("token", sign.getString("encryptData"));
    }

    static View byText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays a view out at phone size, so lists create their rows. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
