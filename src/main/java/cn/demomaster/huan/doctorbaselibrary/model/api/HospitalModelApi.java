/*
 * Pairs a hospital code with its display name; being Serializable, an instance can travel in
 * intent extras or other Java-serialized containers without conversion.
 */
package cn.demomaster.huan.doctorbaselibrary.model.api;

import java.io.Serializable;

/**
 * 医院。
 */
public class HospitalModelApi implements Serializable {
    private String hospitalCode;
    private String hospitalName;

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }
}
