package com.brividex.cgq.doctor;

import android.app.Application;

import cn.demomaster.huan.doctorbaselibrary.model.AppConfig;
import cn.demomaster.huan.quickdeveloplibrary.helper.SharedPreferencesHelper;

/**
 * 初始化 SharedPreferences 和服务器地址。
 */
public class DoctorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferencesHelper.init(this);
        AppConfig.getInstance().init(this);
    }
}
