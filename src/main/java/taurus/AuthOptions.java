/*
 * Keeps per-account and global switches for sync and auth behaviour, persisted through
 * PreferenceStore4. Per-account keys come from getSyncKey, which joins the open id with a suffix
 * and memoizes the result. isSwitchEnabled reads the current account's switch from storage once
 * and then serves it from switchCache. setSwitchEnabled changes only that cache and setSyncEnabled
 * changes only storage, so a stored change is not seen by isSwitchEnabled once the key is cached.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.auth.AuthService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 鉴权配置
 */

public class AuthOptions {
    public static final String AUTH_TOKEN_OPT_KEY = "auth_token_opt";
    public static final String AUTH_DID_OPT_KEY = "auth_did_opt";
    private static final String SYNC_ENABLED_KEY = "_enabled_sync_v2";
    private static final String SYNC_ENABLED_KEY_LAST = "enabled_last_time_sync_v2";
    public static final Map<Long, String> syncKeyCache = new ConcurrentHashMap<>();
    // cache 开关状态
    public static final ConcurrentHashMap<String, Boolean> switchCache = new ConcurrentHashMap<>();

    /**
     * Appends the suffix to the id, so open id 42 gives "42_enabled_sync_v2". The string is stored
     * so later calls reuse it.
     */
    public static String getSyncKey(long openId) {
        String key = syncKeyCache.get(openId);
        if (TextUtils.isEmpty(key)) {
            key = openId + SYNC_ENABLED_KEY;
            syncKeyCache.put(openId, key);
        }
        return key;
    }

    public static void setSyncEnabled(long openId, boolean syncEnabled) {
        // Ids of zero or below are ignored, matching the guard in isSwitchEnabled.
        if (openId > 0) {
            PreferenceStore4.getInstance().putBoolean(getSyncKey(openId), syncEnabled); //同步开关是否打开
        }
    }

    public static boolean isSwitchEnabled() {
        long openId = AuthService.getInstance().getOpenId();
        if (openId <= 0) {
            return false;
        }

        String key = getSyncKey(openId);
        Boolean switchStatus = switchCache.get(key);
        // The stored default of true applies only when the key is absent. If PreferenceStore4 has
        // no preferences loaded, the read yields false, and that false is then cached.
        if (switchStatus == null) {
            // 动态开关，默认支持
            switchStatus = PreferenceStore4.getInstance().getBoolean(key, true);
            // putIfAbsent settles a race between threads that both missed the cache: the first
            // value stored wins and the others adopt it.
            Boolean oldValue = switchCache.putIfAbsent(key, switchStatus);
            if (oldValue != null) {
                switchStatus = oldValue;
            }
        }
        TraceLog.logSyncV2("Switch", "openId:", openId, ", switch:", switchStatus);
        return switchStatus;
    }

    public static void setSwitchEnabled(boolean enabled) {
        long openId = AuthService.getInstance().getOpenId();
        if (openId <= 0) {
            return;
        }

        String key = getSyncKey(openId);
        switchCache.put(key, enabled);
    }

    public static void setLastTimeSyncEnabled(boolean syncEnabled) {
        PreferenceStore4.getInstance().putBoolean(SYNC_ENABLED_KEY_LAST, syncEnabled); //同步开关是否打开
    }

    /**
     * Uses one global key rather than a per-account key, and reads false when nothing was stored.
     */
    public static boolean isLastTimeSyncEnabled() {
        return PreferenceStore4.getInstance().getBoolean(SYNC_ENABLED_KEY_LAST, false); //同步开关是否打开
    }

    public static void setAuthTokenOpt(boolean enabled) {
        PreferenceStore4.getInstance().putBoolean(AUTH_TOKEN_OPT_KEY, enabled);
    }

    public static boolean isAuthTokenOpt() {
        try {
            return PreferenceStore4.getInstance().getBoolean(AUTH_TOKEN_OPT_KEY, false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void setAuthDidOpt(boolean enabled) {
        PreferenceStore4.getInstance().putBoolean(AUTH_DID_OPT_KEY, enabled);
    }

    /**
     * Reads true when the key is absent, but false if reading throws or no preferences are loaded.
     */
    public static boolean isAuthDidOpt() {
        try {
            return PreferenceStore4.getInstance().getBoolean(AUTH_DID_OPT_KEY, true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
