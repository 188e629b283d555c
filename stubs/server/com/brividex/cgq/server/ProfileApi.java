/* Stand-in server (not the original): the doctor's profile area. Profile and accreditation state
   live in the doctor's entry of "doctors" (isAuth N/W/Y, isIdentityAuth); categories, hospitals
   (by district pinyin, with the name's pinyin for the text search) and the issued verification
   codes ("smsCodes", phone -> code; no SMS is sent) under their own seed keys. Seeded certificate
   pictures "oss/<name>" are put into the oss store at start. */
package com.brividex.cgq.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;
import java.util.function.Predicate;

class ProfileApi {
    private static final String[] PROFILE_FIELDS = {"isAuth", "isIdentityAuth", "personalImageUrl", "photo",
            "hospital", "category", "title", "lanuage", "speciatlCategoryDesc", "qualificationCerPhotoUrl",
            "qualificationCerPhotoUrl1", "qualificationCerPhotoUrl2", "name", "userId"};
    /** Title codes as the app sends them: "1".."3". */
    private static final String[] TITLES = {"主任医师", "副主任医师", "主治医师"};
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(DoctorServer s) {
        // the seeded certificates "oss/<name>" are stored like uploaded pictures and made absolute URLs
        for (Object o : s.state.getJSONArray("doctors")) {
            JSONObject doctor = (JSONObject) o;
            for (String key : new String[]{"qualificationCerPhotoUrl", "qualificationCerPhotoUrl1", "qualificationCerPhotoUrl2"}) {
                String url = doctor.getString(key);
                if (url != null && url.startsWith("oss/")) {
                    s.putFile(url, Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPQqzXCihiGlgQAlgM3QYr963wAAAAASUVORK5CYII="));
                    doctor.put(key, s.baseUrl() + url);
                }
            }
        }
        s.route("getProfile", req -> profile(s, s.auth(req).userId));
        s.route("isProfessionAuth", req -> profile(s, s.auth(req).userId));
        s.route("requestCheck", req -> {
            if (!"Y".equals(s.doctor(s.auth(req).userId).getString("isAuth"))) {
                throw new DoctorServer.ApiException(1, "请先完成专业认证");
            }
            return null;
        });
        s.route("changePhoto", req -> {
            JSONObject doctor = s.doctor(s.auth(req).userId);
            String url = required(req, "photoUrl");
            doctor.put("personalImageUrl", url);
            doctor.put("photo", url);
            return null;
        });
        s.route("getAllCategory", req -> s.state.getJSONArray("categories"));
        s.route("professionAuth", req -> {
            DoctorServer.Session session = s.auth(req);
            JSONObject doctor = s.doctor(session.userId);
            JSONObject data = decrypt(s, session, req);
            if ("W".equals(doctor.getString("isAuth"))) {
                throw new DoctorServer.ApiException(1, "专业认证正在审核");
            }
            if ("Y".equals(doctor.getString("isAuth"))) {
                throw new DoctorServer.ApiException(1, "已完成专业认证");
            }
            for (String key : new String[]{"t", "h", "d", "desc", "qUrl", "qUrl1", "qUrl2", "pUrl", "language"}) {
                required(data, key);
            }
            apply(s, doctor, data, "qUrl", "qUrl1", "qUrl2");
            doctor.put("isAuth", "W");
            return null;
        });
        s.route("modifyProfile", req -> {
            DoctorServer.Session session = s.auth(req);
            JSONObject doctor = s.doctor(session.userId);
            JSONObject data = decrypt(s, session, req);
            data.remove("ios");
            if (data.isEmpty()) {
                throw new DoctorServer.ApiException(1, "资料没有修改");
            }
            apply(s, doctor, data, "qualificationCerPhotoUrl", "qualificationCerPhotoUrl1", "qualificationCerPhotoUrl2");
            return null;
        });
        s.route("getHospitalList", req -> {
            s.auth(req);
            String region = required(req, "region");
            return hospitals(s, h -> region.equals(h.getString("region")));
        });
        s.route("getHospitalListBySpell", req -> {
            s.auth(req);
            String text = req.getString("context") == null ? "" : req.getString("context").trim().toLowerCase(Locale.ROOT);
            return hospitals(s, h -> h.getString("hospitalName").contains(text) || h.getString("pinyin").contains(text));
        });
        s.route("sendSmsCode", req -> {
            String userId = s.auth(req).userId;
            String phone = required(req, "phone");
            if (!phone.matches("1\\d{10}")) {
                throw new DoctorServer.ApiException(1, "手机号格式有误");
            }
            JSONObject other = DoctorServer.find(s.state.getJSONArray("doctors"), "phone", phone);
            if (other != null && !userId.equals(other.getString("userId"))) {
                throw new DoctorServer.ApiException(1, "该手机号已注册");
            }
            s.state.getJSONObject("smsCodes").put(phone, String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000)));
            return null;
        });
        s.route("changeTelephone", req -> {
            JSONObject doctor = s.doctor(s.auth(req).userId);
            String phone = required(req, "phone");
            JSONObject codes = s.state.getJSONObject("smsCodes");
            if (!required(req, "smsCode").equals(codes.getString(phone))) {
                throw new DoctorServer.ApiException(1, "验证码错误");
            }
            codes.remove(phone);
            doctor.put("phone", phone);
            return null;
        });
    }

    /** The doctor's profile as DoctorModelApi_D's JSON; phoneNumber is the login phone. */
    static JSONObject profile(DoctorServer s, String userId) {
        JSONObject doctor = s.doctor(userId);
        JSONObject profile = DoctorServer.pick(doctor, PROFILE_FIELDS);
        profile.put("phoneNumber", doctor.get("phone"));
        return profile;
    }

    private static String required(JSONObject req, String key) throws DoctorServer.ApiException {
        String value = req.getString(key);
        if (value == null || value.trim().isEmpty()) {
            throw new DoctorServer.ApiException(1, "缺少" + key);
        }
        return value;
    }

    /** The payload of jsSignDouble: "data" is the JSON encrypted with the server's public key. */
    private static JSONObject decrypt(DoctorServer s, DoctorServer.Session session, JSONObject req) throws DoctorServer.ApiException {
        try {
            return JSON.parseObject(s.rsaDecrypt(session, required(req, "data")));
        } catch (RuntimeException e) {
            throw new DoctorServer.ApiException(1, "数据无法解密");
        }
    }

    /** Stores the given fields of an accreditation/profile payload; codes become names. */
    private static void apply(DoctorServer s, JSONObject doctor, JSONObject data, String q, String q1, String q2)
            throws DoctorServer.ApiException {
        if (data.getString("t") != null) {
            int index = Arrays.asList("1", "2", "3").indexOf(data.getString("t"));
            if (index < 0) {
                throw new DoctorServer.ApiException(1, "职称有误");
            }
            doctor.put("title", TITLES[index]);
        }
        if (data.getString("h") != null) {
            String name = data.getString("h");
            if ("0".equals(data.getString("hospitalType"))) {
                JSONObject hospital = DoctorServer.find(s.state.getJSONArray("hospitals"), "hospitalCode", name);
                if (hospital == null) {
                    throw new DoctorServer.ApiException(1, "医院不存在");
                }
                name = hospital.getString("hospitalName");
            }
            doctor.put("hospital", name);
        }
        if (data.getString("d") != null) {
            JSONObject category = DoctorServer.find(s.state.getJSONArray("categories"), "categoryCode", data.getString("d"));
            if (category == null) {
                throw new DoctorServer.ApiException(1, "专业有误");
            }
            doctor.put("category", category.getString("categoryName"));
        }
        String[][] copies = {{"desc", "speciatlCategoryDesc"}, {"language", "lanuage"}, {q, "qualificationCerPhotoUrl"},
                {q1, "qualificationCerPhotoUrl1"}, {q2, "qualificationCerPhotoUrl2"}, {"pUrl", "personalImageUrl"}, {"pUrl", "photo"}};
        for (String[] copy : copies) {
            if (data.getString(copy[0]) != null) {
                doctor.put(copy[1], data.getString(copy[0]));
            }
        }
    }

    /** {hospitalCode, hospitalName} of the seeded hospitals that pass the filter. */
    private static JSONArray hospitals(DoctorServer s, Predicate<JSONObject> filter) {
        JSONArray list = new JSONArray();
        for (Object o : s.state.getJSONArray("hospitals")) {
            if (filter.test((JSONObject) o)) {
                list.add(DoctorServer.pick((JSONObject) o, "hospitalCode", "hospitalName"));
            }
        }
        return list;
    }
}
