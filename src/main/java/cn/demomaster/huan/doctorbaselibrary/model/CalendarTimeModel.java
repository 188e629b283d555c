/*
 * Holds a doctor's schedule as two maps keyed by date: free slots as Bean lists and booked start
 * times as strings. The getters return the same map objects that were set, so changes made through
 * them change this model. Bean is Serializable, so single slots can be written with Java
 * serialization, while the outer model cannot.
 */
package cn.demomaster.huan.doctorbaselibrary.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 医生排班：按日期 "yyyy-MM-dd" 分组的空闲时段和已被预约的时间 "HH:mm"。
 */
public class CalendarTimeModel {
    private Map<String, List<Bean>> vacantTimeArrangement;
    /**
     * Booked start times for each date are plain strings, kept apart from the Bean appointmented
     * flag.
     */
    private Map<String, List<String>> appointmentTime;

    public Map<String, List<Bean>> getVacantTimeArrangement() {
        return vacantTimeArrangement;
    }

    public void setVacantTimeArrangement(Map<String, List<Bean>> vacantTimeArrangement) {
        this.vacantTimeArrangement = vacantTimeArrangement;
    }

    public Map<String, List<String>> getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(Map<String, List<String>> appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    /** 一个空闲时段，startAt/endAt 为 "HH:mm"；rawIds 是单次排班的 id，repeatIds 是重复规则的 id。 */
    public static class Bean implements Serializable {
        /**
         * Kept as strings. DateTimeAdapter shows startAt alone or joins the pair as "start-end".
         */
        private String startAt;
        private String endAt;
        /**
         * When true, DateTimeAdapter shows only the start time followed by the booked string
         * resource.
         */
        private boolean appointmented;
        private List<String> rawIds;
        private List<String> repeatIds;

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

        public boolean isAppointmented() {
            return appointmented;
        }

        public void setAppointmented(boolean appointmented) {
            this.appointmented = appointmented;
        }

        public List<String> getRawIds() {
            return rawIds;
        }

        public void setRawIds(List<String> rawIds) {
            this.rawIds = rawIds;
        }

        public List<String> getRepeatIds() {
            return repeatIds;
        }

        public void setRepeatIds(List<String> repeatIds) {
            this.repeatIds = repeatIds;
        }
    }
}
