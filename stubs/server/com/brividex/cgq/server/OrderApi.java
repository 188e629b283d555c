/* Stand-in server (not the original): the orders area. The orders are "orders" of seed.json (their
   relative times resolved by DoctorServer); their pictures "oss/<name>" are seeded into the oss store
   and made absolute URLs at start. Every path checks the session and reads or changes the
   status of the session doctor's orders: REQUESTED, ACCEPTED, DIAGNOSING, VISITED, CLOSED, REFUSED,
   CANCELED. A time change is negotiated in appointmentTimeChangeDtoList ({id, sourceId, senderRole
   P/D, content = proposed "yyyy-MM-dd HH:mm" or "refuse", sequence}); it is emptied when settled. */
package com.brividex.cgq.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.Base64;

class OrderApi {
    /** getTrxList's type: 0 accepted (awaiting the visit), 1 visited, 2 closed. */
    private static final String[] TYPES = {"ACCEPTED", "VISITED", "CLOSED"};

    static void register(DoctorServer s) {
        s.putFile("oss/order_1.png", Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAE0lEQVR4nGPwmnDzPz7MMDIUAACrMKyBxqqDcQAAAABJRU5ErkJggg=="));
        s.putFile("oss/order_2.png", Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAI0lEQVR4nGNggIKXfjb/kTEDMkCXRFGESxKuiA4KCDqSkDcBkJd/KSfHdC8AAAAASUVORK5CYII="));
        for (Object o : s.state.getJSONArray("orders")) {
            JSONObject order = (JSONObject) o;
            if (order.getString("descUrlByPatient") != null) {
                order.put("descUrlByPatient", order.getString("descUrlByPatient").replace("oss/", s.baseUrl() + "oss/"));
            }
        }
        s.route("getRequestList", req -> list(s, s.auth(req).userId, "REQUESTED"));
        s.route("acceptRequest", req -> setStatus(order(s, req, "REQUESTED"), "ACCEPTED"));
        s.route("refuseRequest", req -> setStatus(order(s, req, "REQUESTED"), "REFUSED"));
        s.route("getTrxList", req -> {
            int type = req.getIntValue("type");
            if (type < 0 || type >= TYPES.length) {
                throw new DoctorServer.ApiException(1, "类型有误");
            }
            return list(s, s.auth(req).userId, TYPES[type]);
        });
        s.route("cancelTrx", req -> setStatus(order(s, req, "ACCEPTED"), "CANCELED"));
        s.route("modifyAppointTime", req -> modifyAppointTime(order(s, req, "ACCEPTED"), req.getString("appointmentTime")));
        s.route("approveAppointTimeChange", req -> {
            JSONObject order = order(s, req, "ACCEPTED");
            JSONObject last = patientProposal(order, req.getString("sourceId"));
            if (!last.getString("content").equals(req.getString("content"))) {
                throw new DoctorServer.ApiException(1, "时间与申请不一致");
            }
            order.put("appointmentTime", last.getString("content"));
            order.put("appointmentTimeChangeDtoList", new JSONArray());
            return null;
        });
        s.route("refuseAppointTimeChange", req -> {
            JSONObject order = order(s, req, "ACCEPTED");
            JSONObject last = patientProposal(order, req.getString("sourceId"));
            addChange(order, req.getString("sourceId"), "refuse", last.getIntValue("sequence") + 1);
            return null;
        });
        s.route("keepPreviousTime", req -> {
            JSONObject order = order(s, req, "ACCEPTED");
            JSONObject last = lastChange(order);
            if (last == null || !"P".equals(last.getString("senderRole")) || !"refuse".equals(last.getString("content"))) {
                throw new DoctorServer.ApiException(1, "没有被拒绝的时间修改");
            }
            order.put("appointmentTimeChangeDtoList", new JSONArray());
            return null;
        });
        s.route("getTrxStatisticInfo", req -> {
            String doctorId = s.auth(req).userId;
            JSONObject data = new JSONObject();
            data.put("appliedRequestNum", list(s, doctorId, "REQUESTED").size());
            data.put("ongoingRequestNum", list(s, doctorId, "ACCEPTED").size() + list(s, doctorId, "DIAGNOSING").size() + list(s, doctorId, "VISITED").size());
            data.put("completeRequestNum", list(s, doctorId, "CLOSED").size());
            return data;
        });
        s.route("getTrxInDiagnosing", req -> {
            JSONArray data = new JSONArray();
            for (Object o : list(s, s.auth(req).userId, "DIAGNOSING")) {
                JSONObject span = DoctorServer.pick((JSONObject) o, "trxId", "requestName");
                span.put("startTime", ((JSONObject) o).getString("startAt"));
                data.add(span);
            }
            return data;
        });
        s.route("finishDiagnosing", req -> {
            JSONObject order = order(s, req, "DIAGNOSING");
            LocalDateTime end = LocalDateTime.now();
            order.put("endAt", end.format(DoctorServer.TIME));
            order.put("duration", Duration.between(LocalDateTime.parse(order.getString("startAt"), DoctorServer.TIME), end).toMinutes() + "分钟");
            return setStatus(order, "VISITED");
        });
    }

    /** The doctor's orders in this status, in seed order. */
    static JSONArray list(DoctorServer s, String doctorId, String status) {
        JSONArray list = new JSONArray();
        for (Object o : s.state.getJSONArray("orders")) {
            JSONObject order = (JSONObject) o;
            if (doctorId.equals(order.getString("doctorId")) && status.equals(order.getString("status"))) {
                list.add(order);
            }
        }
        return list;
    }

    /** The session doctor's order req.trxId; status null accepts any status. */
    static JSONObject order(DoctorServer s, JSONObject req, String status) throws DoctorServer.ApiException {
        String doctorId = s.auth(req).userId;
        JSONObject order = DoctorServer.find(s.state.getJSONArray("orders"), "trxId", req.getString("trxId"));
        if (order == null || !doctorId.equals(order.getString("doctorId"))) {
            throw new DoctorServer.ApiException(1, "订单不存在");
        }
        if (status != null && !status.equals(order.getString("status"))) {
            throw new DoctorServer.ApiException(1, "订单状态不允许此操作");
        }
        return order;
    }

    private static JSONObject setStatus(JSONObject order, String status) {
        order.put("status", status);
        return order;
    }

    /** The doctor proposes a new time: only without a pending change and with a change chance left. */
    private static Object modifyAppointTime(JSONObject order, String time) throws DoctorServer.ApiException {
        if (lastChange(order) != null || order.getIntValue("appointmentTimeChangeChance") <= 0) {
            throw new DoctorServer.ApiException(1, "不能再修改时间");
        }
        try {
            if (!LocalDateTime.parse(time, DoctorServer.TIME).isAfter(LocalDateTime.now())) {
                throw new DoctorServer.ApiException(1, "请选择以后的时间");
            }
        } catch (DateTimeParseException | NullPointerException e) {
            throw new DoctorServer.ApiException(1, "时间格式有误");
        }
        addChange(order, null, time, 1);
        order.put("appointmentTimeChangeChance", order.getIntValue("appointmentTimeChangeChance") - 1);
        return null;
    }

    /** The latest change, which must be the patient's pending proposal of this source. */
    private static JSONObject patientProposal(JSONObject order, String sourceId) throws DoctorServer.ApiException {
        JSONObject last = lastChange(order);
        if (last == null || !"P".equals(last.getString("senderRole")) || "refuse".equals(last.getString("content"))
                || !(last.getString("sourceId") == null ? last.getString("id") : last.getString("sourceId")).equals(sourceId)) {
            throw new DoctorServer.ApiException(1, "没有待处理的时间修改");
        }
        return last;
    }

    private static JSONObject lastChange(JSONObject order) {
        JSONArray list = order.getJSONArray("appointmentTimeChangeDtoList");
        return list == null || list.isEmpty() ? null : list.getJSONObject(list.size() - 1);
    }

    private static void addChange(JSONObject order, String sourceId, String content, int sequence) {
        JSONArray list = order.getJSONArray("appointmentTimeChangeDtoList");
        if (list == null) {
            list = new JSONArray();
            order.put("appointmentTimeChangeDtoList", list);
        }
        JSONObject change = new JSONObject();
        change.put("id", order.getString("trxId") + "-" + (list.size() + 1));
        change.put("sourceId", sourceId);
        change.put("senderRole", "D");
        change.put("content", content);
        change.put("sequence", sequence);
        list.add(change);
    }
}
