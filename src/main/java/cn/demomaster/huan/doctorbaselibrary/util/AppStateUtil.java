/*
 * Answers login and first-launch questions and logs the user out; it keeps no state of its own,
 * reading the session token and a preferences flag instead.
 */
package cn.demomaster.huan.doctorbaselibrary.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.view.activity.login.LoginActivity;
import cn.demomaster.huan.quickdeveloplibrary.helper.SharedPreferencesHelper;

/**
 * 应用状态（单例）：是否已登录、是否第一次打开，以及退出登录。
 */
public class AppStateUtil {

    private static final String KEY_FIRST_OPEN = "isFirstOpen";

    private static AppStateUtil instance;

    public static AppStateUtil getInstance() {
        if (instance == null) {
            instance = new AppStateUtil();
        }
        return instance;
    }

    public boolean isLogined() {
        // TextUtils.isEmpty treats both a null and an empty token as logged out.
        return !TextUtils.isEmpty(SessionHelper.getToken());
    }

    public boolean isFirstOpen() {
        // Defaults to true when the key was never written, so a fresh install reports a first open
        // until false is stored.
        return SharedPreferencesHelper.getInstance().getBoolean(KEY_FIRST_OPEN, true);
    }

    public void setIsFirstOpen(boolean isFirstOpen) {
        SharedPreferencesHelper.getInstance().putBoolean(KEY_FIRST_OPEN, isFirstOpen);
    }

    /**
     * 清空会话并回到登录页，关闭其他页面。
     */
    public void logout(Context context) {
        // The session is cleared before the login screen starts, so that screen sees no token;
        // CLEAR_TASK drops the old activity stack and only takes effect together with NEW_TASK.
        SessionHelper.clear();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
