/* Stand-in server (not the original): ICD-10/ICD-9 search, the doctor's advice, closing and paying an
   order, the doctor's evaluation, completed orders by month and one order's details. Orders are read
   and changed in the shared state "orders" (owned by OrderApi). */
package com.brividex.cgq.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class AdviceApi {

    static void register(DoctorServer s) {
        s.route("getDiseaseByICD10", req -> search(s.state.getJSONArray("icd10"), req.getString("context")));
        s.route("getOperationByICD9", req -> search(s.state.getJSONArray("icd9"), req.getString("context")));
        s.route("recordDiagnoseAdvisory", req -> {
            JSONObject order = OrderApi.order(s, req, null);
            String status = order.getString("status");
            if (!"DIAGNOSING".equals(status) && !"VISITED".equals(status)) {
                throw new DoctorServer.ApiException(1, "订单当前不能提交建议");
            }
            if (isEmpty(req.getString("disease"))) {
                throw new DoctorServer.ApiException(1, "请对病情确诊");
            }
            if (isEmpty(req.getString("advise"))) {
                throw new DoctorServer.ApiException(1, "请填写咨询意见");
            }
            order.put("disease", req.getString("disease"));
            order.put("advise", req.getString("advise"));
            order.put("operation", req.getString("operation"));
            return null;
        });
        s.route("vAccountPay", req -> {
            close(s, OrderApi.order(s, req, null));
            return null;
        });
        s.route("evaluate", req -> {
            JSONObject order = OrderApi.order(s, req, null);
            if (!"CLOSED".equals(order.getString("status")) && !"VISITED".equals(order.getString("status"))) {
                throw new DoctorServer.ApiException(1, "订单尚未结束");
            }
            if (order.containsKey("doctorEvaluation")) {
                throw new DoctorServer.ApiException(1, "已评价");
            }
            int score = req.getIntValue("score");
            if (score < 1 || score > 5) {
                throw new DoctorServer.ApiException(1, "请为患者评分");
            }
            JSONObject evaluation = new JSONObject();
            evaluation.put("score", score);
            evaluation.put("comment", req.getString("comment"));
            evaluation.put("createdAt", now());
            order.put("doctorEvaluation", evaluation);
            return null;
        });
        s.route("closedTrxInfo", req -> closedTrxInfo(s, s.auth(req).userId, req.getString("type")));
        s.route("getTrxDetailInfo", req -> {
            JSONObject detail = (JSONObject) OrderApi.order(s, req, null).clone();
            detail.put("pictures", pictures(detail.getString("descUrlByPatient")));
            return detail;
        });
    }

    /** Entries whose code or name contains the keyword (code case-insensitive). */
    static JSONArray search(JSONArray list, String keyword) {
        JSONArray found = new JSONArray();
        String key = keyword == null ? "" : keyword.trim().toUpperCase();
        for (Object o : list) {
            JSONObject entry = (JSONObject) o;
            if (entry.getString("code").toUpperCase().contains(key) || entry.getString("name").contains(key)) {
                found.add(entry);
            }
        }
        return found;
    }

    /** Closes an advised order and books its fee (if it has one) as income to the doctor's account. */
    static void close(DoctorServer s, JSONObject order) throws DoctorServer.ApiException {
        if ("CLOSED".equals(order.getString("status"))) {
            throw new DoctorServer.ApiException(1, "订单已结束");
        }
        if (isEmpty(order.getString("advise"))) {
            throw new DoctorServer.ApiException(1, "请先提交咨询建议");
        }
        order.put("status", "CLOSED");
        if (order.getString("endAt") == null) {
            order.put("endAt", now());
        }
        if (order.getString("fee") != null) {
            String userId = order.getString("doctorId");
            BigDecimal fee = new BigDecimal(order.getString("fee")).setScale(2);
            JSONObject entry = new JSONObject();
            entry.put("userId", userId);
            entry.put("typeCode", "3");
            entry.put("type", "上门咨询收入");
            entry.put("referralName", order.getString("trxId"));
            entry.put("date", now());
            entry.put("amount", fee.toPlainString());
            entry.put("amountBeforTax", fee.toPlainString());
            s.state.getJSONArray("accountEntries").add(entry);
            JSONObject balance = s.state.getJSONObject("balance");
            balance.put(userId, fee.add(new BigDecimal(balance.getString(userId) == null ? "0" : balance.getString(userId))).toPlainString());
        }
    }

    /** type ALL: closed orders by month yyyyMM (newest first) and their total; CURRENTMON: this month's. */
    static JSONObject closedTrxInfo(DoctorServer s, String userId, String type) {
        Map<String, JSONArray> byMonth = new TreeMap<>(Comparator.reverseOrder());
        for (Object o : OrderApi.list(s, userId, "CLOSED")) {
            JSONObject info = DoctorServer.pick((JSONObject) o, "trxId", "requestType", "requestName", "startAt");
            byMonth.computeIfAbsent(month(info.getString("startAt")), k -> new JSONArray()).add(info);
        }
        for (JSONArray list : byMonth.values()) {
            list.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString("startAt")).reversed());
        }
        JSONObject data = new JSONObject(true);
        if ("CURRENTMON".equals(type)) {
            JSONArray current = byMonth.getOrDefault(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMM")), new JSONArray());
            data.put("currentMonNum", current.size());
            data.put("requestBriefInfoDtos", current);
        } else {
            int total = 0;
            JSONObject months = new JSONObject(true);
            for (Map.Entry<String, JSONArray> e : byMonth.entrySet()) {
                months.put(e.getKey(), e.getValue());
                total += e.getValue().size();
            }
            data.put("totalNum", total);
            data.put("requestInfoMonthMap", months);
        }
        return data;
    }

    /** "yyyy-MM-dd HH:mm" -> "yyyyMM". */
    static String month(String dateTime) {
        return dateTime.substring(0, 4) + dateTime.substring(5, 7);
    }

    /** descUrlByPatient "url;url" -> [url, url]. */
    static List<String> pictures(String urls) {
        return isEmpty(urls) ? new ArrayList<>() : Arrays.asList(urls.split(";"));
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String now() {
        return LocalDateTime.now().format(DoctorServer.TIME);
    }
}
