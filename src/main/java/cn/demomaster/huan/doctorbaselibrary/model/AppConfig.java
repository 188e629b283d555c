/*
 * A lazily created singleton for app configuration. getServerUrl returns null until init has read
 * the server_url resource. One activity getter returns a class from this library directly. The
 * other looks up the professional accreditation activity by name on every call, so that class only
 * has to exist in the running app.
 */
package cn.demomaster.huan.doctorbaselibrary.model;

import android.content.Context;

import cn.demomaster.huan.doctorbaselibrary.R;
import cn.demomaster.huan.doctorbaselibrary.stub.AuthorizationActivity;

/**
 * 应用配置（单例）：服务器地址，以及基础库要打开的由医生端提供的页面。
 */
public class AppConfig {

    // 专业认证页面在医生端（app 模块）里，按类名加载
    private static final String PROFESSIONAL_ACCREDITATION_ACTIVITY =
            "com.brividex.cgq.doctor.view.activity.doctor.ProfessionalAccreditationActivity";

    private static AppConfig instance;

    // 以 "/" 结尾
    private String serverUrl;

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * 从资源 server_url 读取服务器地址，由 Application 启动时调用。
     */
    public void init(Context context) {
        // Only the first getInstance call creates the object, so one init call serves every later
        // caller.
        serverUrl = context.getString(R.string.server_url);
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * 本应用是医生端。
     */
    public boolean isPatient() {
        return false;
    }

    /**
     * 实人认证页面。
     */
    public Class getAuthorizationActivity() {
        return AuthorizationActivity.class;
    }

    /**
     * 专业认证页面。
     */
    public Class getProfessionalAccreditationActivity() {
        try {
            // A missing class is not caught until this call, where it surfaces as an
            // IllegalStateException wrapping the ClassNotFoundException.
            return Class.forName(PROFESSIONAL_ACCREDITATION_ACTIVITY);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
