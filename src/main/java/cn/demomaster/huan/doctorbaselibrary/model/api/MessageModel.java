/*
 * Holds one system message's title, content, time and read flag as strings with plain accessors.
 */
package cn.demomaster.huan.doctorbaselibrary.model.api;

/**
 * 系统消息；readStatus 为 "N" 表示未读。
 */
public class MessageModel {
    private String title;
    private String content;
    private String time;
    /**
     * Only a text flag: comparing it to the unread code is up to the caller, and null matches no
     * code.
     */
    private String readStatus;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }
}
