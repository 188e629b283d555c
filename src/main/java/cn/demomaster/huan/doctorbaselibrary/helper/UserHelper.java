/*
 * A lazily created singleton that holds one DoctorModelApi_D reference. setDoctorModelApi replaces
 * that reference, and nothing is written to storage.
 */
package cn.demomaster.huan.doctorbaselibrary.helper;

import cn.demomaster.huan.doctorbaselibrary.model.api.DoctorModelApi_D;

/**
 * 保存最近一次从服务器取到的医生资料（单例，仅在内存中）。
 */
public class UserHelper {

    private static UserHelper instance;

    /**
     * Null until setDoctorModelApi is first called.
     */
    private DoctorModelApi_D doctorModelApi;

    public static UserHelper getInstance() {
        if (instance == null) {
            instance = new UserHelper();
        }
        return instance;
    }

    public void setDoctorModelApi(DoctorModelApi_D doctorModelApi) {
        this.doctorModelApi = doctorModelApi;
    }
}
