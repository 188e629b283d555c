/*
 * Carries one order as the doctor sees it: patient details, the request text, timing, fee and two
 * nested lists. Every scalar is a string except appointmentTimeChangeChance, so times, ages and
 * fees are never parsed here. Getters return the stored list objects directly, so callers share
 * them and can change them in place.
 */
package cn.demomaster.huan.doctorbaselibrary.model.api;

import java.util.List;

/**
 * 医生看到的订单：患者信息、病情描述（图片地址以 ";" 分隔）、预约时间和改约记录。
 */
public class OrderDoctorModelApi {
    private String trxId;
    private String requestName;
    private String name;
    private String gender;
    private String age;
    private String phoneNum;
    private String address;
    private String descByPatient;
    /**
     * Held as one string rather than a list, so this class does no splitting and no URL checking.
     */
    private String descUrlByPatient;
    private String createdAt;
    /**
     * appointmentTime, startAt and endAt are independent strings; nothing here keeps them
     * consistent with one another.
     */
    private String appointmentTime;
    private String startAt;
    private String endAt;
    /**
     * Comes in as text and is not computed from startAt and endAt in this class, so it can
     * disagree with them or be absent while they are set.
     */
    private String duration;
    /**
     * Fee as text, so no currency or decimal handling happens here.
     */
    private String fee;
    /**
     * Null until set; each item pairs a question with the patient's answer, and list order is the
     * only ordering kept.
     */
    private List<AdditionalInfo> additionalInfo;
    /**
     * Change records for this order's appointment; null until set, and the getter returns this
     * same list.
     */
    private List<AppointmentTimeChangeModel> appointmentTimeChangeDtoList;
    /**
     * A primitive int, so it reads 0 when never set instead of null; callers cannot tell an absent
     * value from an explicit 0.
     */
    private int appointmentTimeChangeChance;

    public String getTrxId() {
        return trxId;
    }

    public void setTrxId(String trxId) {
        this.trxId = trxId;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescByPatient() {
        return descByPatient;
    }

    public void setDescByPatient(String descByPatient) {
        this.descByPatient = descByPatient;
    }

    public String getDescUrlByPatient() {
        return descUrlByPatient;
    }

    public void setDescUrlByPatient(String descUrlByPatient) {
        this.descUrlByPatient = descUrlByPatient;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getStartAt() {
        return startAt;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public List<AdditionalInfo> getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(List<AdditionalInfo> additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public List<AppointmentTimeChangeModel> getAppointmentTimeChangeDtoList() {
        return appointmentTimeChangeDtoList;
    }

    public void setAppointmentTimeChangeDtoList(List<AppointmentTimeChangeModel> appointmentTimeChangeDtoList) {
        this.appointmentTimeChangeDtoList = appointmentTimeChangeDtoList;
    }

    public int getAppointmentTimeChangeChance() {
        return appointmentTimeChangeChance;
    }

    public void setAppointmentTimeChangeChance(int appointmentTimeChangeChance) {
        this.appointmentTimeChangeChance = appointmentTimeChangeChance;
    }

    /** 患者回答的补充问题。 */
    public static class AdditionalInfo {
        private String question;
        private String answer;

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }
}
