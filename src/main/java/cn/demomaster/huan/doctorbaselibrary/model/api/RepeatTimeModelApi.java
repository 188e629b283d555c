/*
 * Describes one repeating schedule rule as strings: its type and value, startAt and endAt, and the
 * day range in which it applies. Dates are fixed-width eight-digit text, so a plain string
 * comparison orders them the same way as the calendar does.
 */
package cn.demomaster.huan.doctorbaselibrary.model.api;

import java.io.Serializable;

/**
 * 重复排班规则：repeatType 为 "week" 或 "everyday"，日期为 "yyyyMMdd"，expireDate "99999999" 表示长期有效。
 */
public class RepeatTimeModelApi implements Serializable {
    private String id;
    private String repeatType;
    /**
     * Its meaning depends on repeatType, and no check here ties the two together.
     */
    private String repeatValue;
    private String startAt;
    private String endAt;
    private String takeEffectDay;
    /**
     * The no-expiry value is all nines, so a plain string comparison already ranks it after every
     * real eight-digit date.
     */
    private String expireDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public String getRepeatValue() {
        return repeatValue;
    }

    public void setRepeatValue(String repeatValue) {
        this.repeatValue = repeatValue;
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

    public String getTakeEffectDay() {
        return takeEffectDay;
    }

    public void setTakeEffectDay(String takeEffectDay) {
        this.takeEffectDay = takeEffectDay;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }
}
