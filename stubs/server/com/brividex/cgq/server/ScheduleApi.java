/* Stand-in server (not the original): the doctor's bookable time slots. State keys:
   "slots"   [{id, doctorId, date "yyyy-MM-dd", startAt "HH:mm", endAt}]  single slots;
   "repeats" [{id, doctorId, repeatType "everyday"|"week", repeatValue "0,2" (0 = Monday .. 6 = Sunday),
              startAt, endAt, takeEffectDay "yyyyMMdd", expireDate "yyyyMMdd" ("99999999" = never),
              deletedDays ["yyyyMMdd"]}]  repeat schedules and their occurrences deleted one day at a time.
   Seed dates are relative: "+N" = today + N days, resolved by DoctorServer.
   getTimeArrangement answers, per date of the range, the vacant slots (overlapping or touching pieces
   merged, with the ids they came from) and the booked "HH:mm" of the doctor's REQUESTED/ACCEPTED orders. */
package com.brividex.cgq.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

class ScheduleApi {
    static final String NEVER = "99999999";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final String[] WEEKS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private final DoctorServer s;

    private ScheduleApi(DoctorServer s) {
        this.s = s;
    }

    static void register(DoctorServer s) {
        ScheduleApi api = new ScheduleApi(s);
        // the seed's days come resolved as "yyyy-MM-dd"; repeat schedules keep "yyyyMMdd"
        for (Object o : api.list("repeats")) {
            JSONObject repeat = (JSONObject) o;
            repeat.put("takeEffectDay", repeat.getString("takeEffectDay").replace("-", ""));
            repeat.put("expireDate", repeat.getString("expireDate").replace("-", ""));
        }
        s.route("getTimeArrangement", api::getTimeArrangement);
        s.route("updateTimeSchedule", api::updateTimeSchedule);
        s.route("modifyTimeArrangement", api::modifyTimeArrangement);
        s.route("deleteTimeArrangement", api::deleteTimeArrangement);
        s.route("invalidRepeatTimeSchedule", api::invalidRepeatTimeSchedule);
        s.route("getRepeatTimeSchedules", api::getRepeatTimeSchedules);
        s.route("deleteRepeatTimeSchedule", api::deleteRepeatTimeSchedule);
        s.route("editRepeatTimeSchedule", api::editRepeatTimeSchedule);
        s.route("getRepeatTimePeriodById", api::getRepeatTimePeriodById);
    }

    private JSONArray list(String key) {
        return s.state.getJSONArray(key);
    }

    // ---- the range computation

    private Object getTimeArrangement(JSONObject req) throws DoctorServer.ApiException {
        String doctorId = s.auth(req).userId;
        LocalDate start = date(req.getString("startDate"));
        LocalDate end = date(req.getString("endDate"));
        if (end.isBefore(start) || start.plusDays(366).isBefore(end)) {
            throw new DoctorServer.ApiException(1, "日期范围有误");
        }
        JSONObject vacant = new JSONObject(true);
        JSONObject appointment = new JSONObject(true);
        for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
            vacant.put(day.toString(), vacant(doctorId, day));
            List<String> booked = booked(doctorId, day);
            if (!booked.isEmpty()) {
                appointment.put(day.toString(), booked);
            }
        }
        JSONObject data = new JSONObject();
        data.put("vacantTimeArrangement", vacant);
        data.put("appointmentTime", appointment);
        return data;
    }

    /** The day's slots: single slots and repeat occurrences, sorted, overlapping or touching ones merged. */
    private List<JSONObject> vacant(String doctorId, LocalDate day) {
        List<JSONObject> pieces = new ArrayList<>();
        for (Object o : list("slots")) {
            JSONObject slot = (JSONObject) o;
            if (doctorId.equals(slot.getString("doctorId")) && day.toString().equals(slot.getString("date"))) {
                pieces.add(piece(slot, "rawIds"));
            }
        }
        for (Object o : list("repeats")) {
            JSONObject repeat = (JSONObject) o;
            if (doctorId.equals(repeat.getString("doctorId")) && occurs(repeat, day)) {
                pieces.add(piece(repeat, "repeatIds"));
            }
        }
        pieces.sort(Comparator.comparing((JSONObject p) -> p.getString("startAt")));
        List<JSONObject> merged = new ArrayList<>();
        for (JSONObject p : pieces) {
            JSONObject last = merged.isEmpty() ? null : merged.get(merged.size() - 1);
            if (last != null && p.getString("startAt").compareTo(last.getString("endAt")) <= 0) {
                if (p.getString("endAt").compareTo(last.getString("endAt")) > 0) {
                    last.put("endAt", p.getString("endAt"));
                }
                last.getJSONArray("rawIds").addAll(p.getJSONArray("rawIds"));
                last.getJSONArray("repeatIds").addAll(p.getJSONArray("repeatIds"));
            } else {
                merged.add(p);
            }
        }
        return merged;
    }

    private static JSONObject piece(JSONObject source, String idKey) {
        JSONObject p = new JSONObject(true);
        p.put("startAt", source.getString("startAt"));
        p.put("endAt", source.getString("endAt"));
        p.put("appointmented", false);
        p.put("rawIds", new JSONArray());
        p.put("repeatIds", new JSONArray());
        p.getJSONArray(idKey).add(source.getString("id"));
        return p;
    }

    /** A repeat schedule takes place on day: between its start day and expiry, on its weekdays, not deleted. */
    private static boolean occurs(JSONObject repeat, LocalDate day) {
        String d = day.format(DAY);
        if (d.compareTo(repeat.getString("takeEffectDay")) < 0 || d.compareTo(repeat.getString("expireDate")) > 0
                || repeat.getJSONArray("deletedDays").contains(d)) {
            return false;
        }
        if ("week".equals(repeat.getString("repeatType"))) {
            return Arrays.asList(repeat.getString("repeatValue").split(",")).contains(String.valueOf(day.getDayOfWeek().getValue() - 1));
        }
        return true;
    }

    /** Booked "HH:mm" of the doctor's orders on day that are REQUESTED or ACCEPTED. */
    private List<String> booked(String doctorId, LocalDate day) {
        List<String> times = new ArrayList<>();
        for (Object o : list("orders")) {
            JSONObject order = (JSONObject) o;
            String time = order.getString("appointmentTime");
            String status = order.getString("status");
            if (doctorId.equals(order.getString("doctorId")) && ("REQUESTED".equals(status) || "ACCEPTED".equals(status))
                    && time != null && time.startsWith(day + " ")) {
                times.add(time.substring(11));
            }
        }
        Collections.sort(times);
        return times;
    }

    // ---- changes of single days

    private Object updateTimeSchedule(JSONObject req) throws DoctorServer.ApiException {
        String doctorId = s.auth(req).userId;
        LocalDate day = date(req.getString("date"));
        if (day.isBefore(LocalDate.now())) {
            throw new DoctorServer.ApiException(1, "日期不能早于今天");
        }
        String startAt = req.getString("startAt");
        String endAt = req.getString("endAt");
        checkTimes(startAt, endAt);
        String repeatType = req.getString("repeatType");
        if (repeatType == null || repeatType.isEmpty()) {
            list("slots").add(newSlot(doctorId, day, startAt, endAt));
            return "已添加 " + day + " " + startAt + "-" + endAt;
        }
        JSONObject repeat = new JSONObject(true);
        repeat.put("id", "R" + newId());
        repeat.put("doctorId", doctorId);
        repeat.put("deletedDays", new JSONArray());
        setRepeat(repeat, day, req.getString("repeatExpireAt"), repeatType, req.getString("weekRepeat"), startAt, endAt);
        list("repeats").add(repeat);
        return "已添加重复排期：" + describe(repeat);
    }

    private Object modifyTimeArrangement(JSONObject req) throws DoctorServer.ApiException {
        String doctorId = s.auth(req).userId;
        LocalDate day = date(req.getString("date"));
        String startAt = req.getString("startAt");
        String endAt = req.getString("endAt");
        checkTimes(startAt, endAt);
        removeFromDay(doctorId, day, ids(req.get("rawIds")), ids(req.get("repeatIds")));
        list("slots").add(newSlot(doctorId, day, startAt, endAt));
        return "已将 " + day + " 的时间段改为 " + startAt + "-" + endAt;
    }

    private Object deleteTimeArrangement(JSONObject req) throws DoctorServer.ApiException {
        String doctorId = s.auth(req).userId;
        LocalDate day = date(req.getString("date"));
        int n = removeFromDay(doctorId, day, ids(req.get("rawIds")), ids(req.get("repeatIds")));
        return "已删除 " + day + " 的 " + n + " 个时间段";
    }

    private static JSONObject newSlot(String doctorId, LocalDate day, String startAt, String endAt) {
        JSONObject slot = new JSONObject(true);
        slot.put("id", "S" + newId());
        slot.put("doctorId", doctorId);
        slot.put("date", day.toString());
        slot.put("startAt", startAt);
        slot.put("endAt", endAt);
        return slot;
    }

    /** Removes the single slots rawIds and the day's occurrences of repeatIds; refuses when none is found. */
    private int removeFromDay(String doctorId, LocalDate day, List<String> rawIds, List<String> repeatIds) throws DoctorServer.ApiException {
        int n = 0;
        for (Iterator<Object> it = list("slots").iterator(); it.hasNext(); ) {
            JSONObject slot = (JSONObject) it.next();
            if (doctorId.equals(slot.getString("doctorId")) && rawIds.contains(slot.getString("id"))) {
                it.remove();
                n++;
            }
        }
        for (String id : repeatIds) {
            JSONObject repeat = findRepeat(doctorId, id);
            if (repeat != null && occurs(repeat, day)) {
                repeat.getJSONArray("deletedDays").add(day.format(DAY));
                n++;
            }
        }
        if (n == 0) {
            throw new DoctorServer.ApiException(1, "时间段不存在");
        }
        return n;
    }

    // ---- repeat schedules

    /** "Delete all future": the schedule ends the day before date (and is dropped if nothing is left). */
    private Object invalidRepeatTimeSchedule(JSONObject req) throws DoctorServer.ApiException {
        String doctorId = s.auth(req).userId;
        JSONObject repeat = repeat(doctorId, req.getString("repeatId"));
        String lastDay = date(req.getString("date")).minusDays(1).format(DAY);
        if (lastDay.compareTo(repeat.getString("takeEffectDay")) < 0) {
            list("repeats").remove(repeat);
            return "已删除重复排期：" + describe(repeat);
        }
        if (lastDay.compareTo(repeat.getString("expireDate")) < 0) {
            repeat.put("expireDate", lastDay);
        }
        return "重复排期已于 " + lastDay + " 结束：" + describe(repeat);
    }

    /** The doctor's repeat schedules that have not expired before today. */
    private Object getRepeatTimeSchedules(JSONObject req) throws DoctorServer.ApiException {
        String doctorId = s.auth(req).userId;
        String today = LocalDate.now().format(DAY);
        List<JSONObject> result = new ArrayList<>();
        for (Object o : list("repeats")) {
            JSONObject repeat = (JSONObject) o;
            if (doctorId.equals(repeat.getString("doctorId")) && repeat.getString("expireDate").compareTo(today) >= 0) {
                result.add(view(repeat));
            }
        }
        result.sort(Comparator.comparing((JSONObject r) -> r.getString("startAt")));
        return result;
    }

    private Object deleteRepeatTimeSchedule(JSONObject req) throws DoctorServer.ApiException {
        JSONObject repeat = repeat(s.auth(req).userId, req.getString("id"));
        list("repeats").remove(repeat);
        return "已删除重复排期：" + describe(repeat);
    }

    private Object editRepeatTimeSchedule(JSONObject req) throws DoctorServer.ApiException {
        JSONObject repeat = repeat(s.auth(req).userId, req.getString("id"));
        String startDate = req.getString("startDate");
        LocalDate start = startDate == null || startDate.isEmpty() ? LocalDate.parse(repeat.getString("takeEffectDay"), DAY) : date(startDate);
        checkTimes(req.getString("startAt"), req.getString("endAt"));
        JSONObject edited = new JSONObject(true);
        edited.putAll(repeat);
        setRepeat(edited, start, req.getString("repeatExpireAt"), req.getString("repeatType"), req.getString("weekRepeat"),
                req.getString("startAt"), req.getString("endAt"));
        repeat.clear();
        repeat.putAll(edited);
        return "已修改重复排期：" + describe(repeat);
    }

    private Object getRepeatTimePeriodById(JSONObject req) throws DoctorServer.ApiException {
        return view(repeat(s.auth(req).userId, req.getString("repeatId")));
    }

    private static void setRepeat(JSONObject repeat, LocalDate start, String expireAt, String repeatType, String weekRepeat,
                                  String startAt, String endAt) throws DoctorServer.ApiException {
        String expire = expireAt == null || expireAt.isEmpty() ? NEVER : date(expireAt).format(DAY);
        if (expire.compareTo(start.format(DAY)) < 0) {
            throw new DoctorServer.ApiException(1, "结束重复日期早于开始日期");
        }
        if ("week".equals(repeatType)) {
            if (weekRepeat == null || !weekRepeat.matches("[0-6](,[0-6])*")) {
                throw new DoctorServer.ApiException(1, "请选择重复的星期");
            }
            repeat.put("repeatValue", weekRepeat);
        } else if ("everyday".equals(repeatType)) {
            repeat.remove("repeatValue");
        } else {
            throw new DoctorServer.ApiException(1, "重复类型有误");
        }
        repeat.put("repeatType", repeatType);
        repeat.put("startAt", startAt);
        repeat.put("endAt", endAt);
        repeat.put("takeEffectDay", start.format(DAY));
        repeat.put("expireDate", expire);
    }

    private JSONObject findRepeat(String doctorId, String id) {
        JSONObject repeat = DoctorServer.find(list("repeats"), "id", id);
        return repeat != null && doctorId.equals(repeat.getString("doctorId")) ? repeat : null;
    }

    private JSONObject repeat(String doctorId, String id) throws DoctorServer.ApiException {
        JSONObject repeat = findRepeat(doctorId, id);
        if (repeat == null) {
            throw new DoctorServer.ApiException(1, "重复排期不存在");
        }
        return repeat;
    }

    /** The fields of the app's RepeatTimeModelApi. */
    private static JSONObject view(JSONObject repeat) {
        return DoctorServer.pick(repeat, "id", "repeatType", "repeatValue", "startAt", "endAt", "takeEffectDay", "expireDate");
    }

    private static String describe(JSONObject repeat) {
        String text = "每天";
        if ("week".equals(repeat.getString("repeatType"))) {
            text = "每周";
            for (String code : repeat.getString("repeatValue").split(",")) {
                text += " " + WEEKS[Integer.parseInt(code)];
            }
        }
        return text + " " + repeat.getString("startAt") + "-" + repeat.getString("endAt");
    }

    // ---- input

    private static LocalDate date(String value) throws DoctorServer.ApiException {
        try {
            return LocalDate.parse(value);
        } catch (DateTimeParseException | NullPointerException e) {
            throw new DoctorServer.ApiException(1, "日期有误：" + value);
        }
    }

    private static void checkTimes(String startAt, String endAt) throws DoctorServer.ApiException {
        String hhmm = "([01]\\d|2[0-3]):[0-5]\\d";
        if (startAt == null || endAt == null || !startAt.matches(hhmm) || !endAt.matches(hhmm)) {
            throw new DoctorServer.ApiException(1, "时间有误");
        }
        if (startAt.compareTo(endAt) >= 0) {
            throw new DoctorServer.ApiException(1, "结束时间须晚于开始时间");
        }
    }

    /** rawIds / repeatIds as the app sends them: a JSON list text, "" / "null", or a list. */
    private static List<String> ids(Object value) {
        List<String> ids = new ArrayList<>();
        if (value instanceof String && ((String) value).trim().startsWith("[")) {
            value = JSON.parseArray((String) value);
        }
        if (value instanceof List) {
            for (Object id : (List<?>) value) {
                ids.add(String.valueOf(id));
            }
        } else if (value != null && !"".equals(value) && !"null".equals(value)) {
            ids.add(String.valueOf(value));
        }
        return ids;
    }

    private static String newId() {
        return UUID.randomUUID().toString().substring(0, 8);
    }
}
