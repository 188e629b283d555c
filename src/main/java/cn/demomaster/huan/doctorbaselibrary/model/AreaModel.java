/*
 * A plain bean for one area entry: name, code and areaPin. The class has a getter but no setter
 * for areaPin, and a setter but no getter for areaCode.
 */
package cn.demomaster.huan.doctorbaselibrary.model;

/**
 * 上海的区县（assets/area_shanghai.conf 的一项），按区筛选医院用。
 */
public class AreaModel {
    private String areaName;
    private String areaCode;
    private String areaPin;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaPin() {
        return areaPin;
    }
}
