package com.brividex.cgq.doctor.base;

/**
 * 应用内带标题栏页面的基类。
 */
public class BaseActivity extends cn.demomaster.huan.doctorbaselibrary.view.activity.base.BaseActivity {
}
