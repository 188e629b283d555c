/*
 * Holds one ICD-9 operation entry as a code and a name, both plain strings stored without checks.
 */
package cn.demomaster.huan.doctorbaselibrary.model.api;

/**
 * ICD-9 手术操作分类的一项。
 */
public class OperationTypeModel {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
