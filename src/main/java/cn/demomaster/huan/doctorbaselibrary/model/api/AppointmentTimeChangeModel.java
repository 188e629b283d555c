/*
 * A plain bean for one message in a time-change exchange. OrderTimeList2Adapter reads only
 * senderRole and content; id, sourceId and sequence are stored and returned unchanged.
 */
package cn.demomaster.huan.doctorbaselibrary.model.api;

/**
 * 一次改约沟通：发起方 senderRole 为 "P"（患者）或 "D"（医生），content 为提议的时间或 "refuse"。
 */
public class AppointmentTimeChangeModel {
    private String id;
    private String sourceId;
    private String senderRole;
    private String content;
    /**
     * Java's default makes this 0 when it is never set.
     */
    private int sequence;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSenderRole() {
        return senderRole;
    }

    public void setSenderRole(String senderRole) {
        this.senderRole = senderRole;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
