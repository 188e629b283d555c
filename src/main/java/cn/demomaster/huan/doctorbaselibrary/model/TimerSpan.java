/*
 * A Serializable bean of three string fields (order id, request name and start time), all null
 * until set.
 */
package cn.demomaster.huan.doctorbaselibrary.model;

import java.io.Serializable;

/**
 * 正在进行的问诊（订单号和名称），传给计时页面。
 */
public class TimerSpan implements Serializable {
    private String trxId;
    private String requestName;
    /**
     * Like the other fields, startTime is a string, so its format is whatever the caller put in.
     */
    private String startTime;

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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
