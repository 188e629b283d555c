/*
 * Static get and put helpers over the shared SharedPreferencesHelper instance, with one
 * preferences key for each session field. Every getter passes null as the default, so a key that
 * was never written reads as null. save and clear both write all four keys.
 */
package cn.demomaster.huan.doctorbaselibrary.helper;

import cn.demomaster.huan.quickdeveloplibrary.helper.SharedPreferencesHelper;

/**
 * 登录会话：sessionId、token、服务器公钥和客户端的密钥对，保存在 SharedPreferences 中。
 * 未登录时各项都是 null。
 */
public class SessionHelper {

    private static final String KEY_TOKEN = "session_token";
    private static final String KEY_SESSION_ID = "session_sessionId";
    private static final String KEY_SERVER_PUBLIC_KEY = "session_serverPublicKey";
    private static final String KEY_CLIENT_PRIVATE_KEY = "session_clientPrivateKey";

    public static String getToken() {
        return get(KEY_TOKEN);
    }

    public static String getSessionId() {
        return get(KEY_SESSION_ID);
    }

    public static String getServerPublicKey() {
        return get(KEY_SERVER_PUBLIC_KEY);
    }

    public static String getClientPrivatekey() {
        return get(KEY_CLIENT_PRIVATE_KEY);
    }

    /**
     * Each value is passed to putString exactly as given, null included.
     */
    public static void save(String sessionId, String token, String serverPublicKey, String clientPrivateKey) {
        put(KEY_SESSION_ID, sessionId);
        put(KEY_TOKEN, token);
        put(KEY_SERVER_PUBLIC_KEY, serverPublicKey);
        put(KEY_CLIENT_PRIVATE_KEY, clientPrivateKey);
    }

    /**
     * 退出登录：清空所有会话数据。
     */
    public static void clear() {
        // Goes through save so that exactly the same four keys are written. Any new session field
        // must be added to save, or logging out will not clear it.
        save(null, null, null, null);
    }

    private static String get(String key) {
        return SharedPreferencesHelper.getInstance().getString(key, null);
    }

    private static void put(String key, String value) {
        SharedPreferencesHelper.getInstance().putString(key, value);
    }
}
