/* Stand-in server (not the original): the account area. Seed keys: "messages" (per doctor: title,
   content, time, readStatus N/Y), "balance" (userId -> amount), "accountEntries" (income rows:
   typeCode 1 doctor referral, 2 patient referral, 3 visit; type, referralName, date, amount,
   amountBeforTax) and "withdrawals" (typeCode, type, date, amount); their relative times are resolved
   by DoctorServer. The bill's year and month come as the app shows them, "2026年" and "5月"; empty
   means the current one. */
package com.brividex.cgq.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

class AccountApi {

    static void register(DoctorServer s) {
        s.route("getUnreadMessages", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject message : rows(s, "messages", s.auth(req).userId, null)) {
                list.add(DoctorServer.pick(message, "title", "content", "time", "readStatus"));
            }
            return list;
        });
        s.route("readMessages", req -> {
            for (JSONObject message : rows(s, "messages", s.auth(req).userId, null)) {
                message.put("readStatus", "Y");
            }
            return null;
        });
        s.route("getAccountAmount", req -> {
            DoctorServer.Session session = s.auth(req);
            String balance = s.state.getJSONObject("balance").getString(session.userId);
            JSONObject data = new JSONObject();
            data.put("amount", DoctorServer.rsaEncrypt(balance == null ? "0.00" : balance, session.clientPublicKey));
            data.put("uuid", req.getString("uuid"));
            return data;
        });
        s.route("getAccountIncomeDetailInfo", req -> {
            String userId = s.auth(req).userId;
            String type = req.getString("type");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : rows(s, "accountEntries", userId, month(req))) {
                if (!"1".equals(type) && !"2".equals(type) || type.equals(row.getString("typeCode"))) {
                    rows.add(row);
                }
            }
            JSONObject data = new JSONObject();
            data.put("incomeInThisMonth", sum(rows));
            data.put("doctorAccountDetails", rows);
            return data;
        });
        s.route("getAccountWithdrawDetailInfo", req -> {
            List<JSONObject> rows = rows(s, "withdrawals", s.auth(req).userId, month(req));
            JSONObject data = new JSONObject();
            data.put("withdrawInTHisMonth", sum(rows));
            data.put("doctorAccountDetails", rows);
            return data;
        });
    }

    /** The doctor's rows of the seed key, newest first; month null = all. */
    private static List<JSONObject> rows(DoctorServer s, String key, String userId, YearMonth month) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : s.state.getJSONArray(key)) {
            JSONObject row = (JSONObject) o;
            if (userId.equals(row.getString("userId")) && (month == null || time(row).startsWith(month.toString()))) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> time(b).compareTo(time(a)));
        return rows;
    }

    private static String time(JSONObject row) {
        return row.containsKey("time") ? row.getString("time") : row.getString("date");
    }

    /** The request's "2026年" / "5月" (digits only count); a missing part is the current one. */
    static YearMonth month(JSONObject req) throws DoctorServer.ApiException {
        YearMonth now = YearMonth.now();
        String year = digits(req.getString("year"));
        String month = digits(req.getString("month"));
        try {
            return YearMonth.of(year.isEmpty() ? now.getYear() : Integer.parseInt(year),
                    month.isEmpty() ? now.getMonthValue() : Integer.parseInt(month));
        } catch (RuntimeException e) {
            throw new DoctorServer.ApiException(1, "年月有误");
        }
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("\\D", "");
    }

    private static String sum(List<JSONObject> rows) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject row : rows) {
            sum = sum.add(new BigDecimal(row.getString("amount")));
        }
        return sum.setScale(2).toPlainString();
    }
}
