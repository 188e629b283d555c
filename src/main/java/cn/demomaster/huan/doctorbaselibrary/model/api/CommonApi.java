/*
 * An envelope bean. data is an untyped Object, so callers must cast or convert it to the model
 * each request expects.
 */
package cn.demomaster.huan.doctorbaselibrary.model.api;

/**
 * 服务器的统一应答：retCode 为 0 表示成功，否则 message 是原因；data 是具体内容。
 */
public class CommonApi {
    private int retCode;
    private String message;
    /**
     * Null when it is never set; callers check retCode before reading data.
     */
    private Object data;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
