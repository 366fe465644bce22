/*
 * Gates runtime log output per level. If the feature switch is off at construction, shouldLog
 * always returns true. If it is on, the constructor loads per-level app blacklists from a remote
 * config string; when that string is empty or unparsable, it instead bans only the D logs of one
 * attendance app. setEnableLog then flips the shared level flags for blacklisted apps, and log
 * call sites ask shouldLog before writing.
 */
package com.alibaba.lightapp.runtime.ariver.manager;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import java.util.HashSet;
import java.util.Set;

import taurus.JsonUtils3;

public class TheOneLoggerManager {

    private static final String TAG = "TheOneLoggerManager";

    private static volatile TheOneLoggerManager sInstance;

    /**
     * Shared across all apps, so the last setEnableLog call for a blacklisted app decides that
     * level for everyone.
     */
    private volatile boolean mShouldLogD = true;
    private volatile boolean mShouldLogW = true;
    private volatile boolean mShouldLogE = true;
    private volatile boolean mShouldLogDEBUG = false;
    /**
     * Read once in the constructor; later switch changes are not seen by this instance.
     */
    private volatile boolean mIsSwitchEnable = false;

    private Set<String> mBannedLogDAppSet = new HashSet<>();
    private Set<String> mBannedLogWAppSet = new HashSet<>();
    private Set<String> mBannedLogEAppSet = new HashSet<>();

    private static final String CFG_KEY_D = "d";
    private static final String CFG_KEY_W = "w";
    private static final String CFG_KEY_E = "e";
    //没有远程配置时, 默认屏蔽出勤应用的 D 级日志
    private static final String ATTENDANCE_APP_ID = "2019080566128123";

    private TheOneLoggerManager() {
        mIsSwitchEnable = SwitchManager.isFeatureOpen("ra_6017x_disable_rv_logger_android");
        if (!mIsSwitchEnable) {
            return;
        }
        // DEBUG-level output is on only in debug running mode or under its gray switch, while D, W
        // and E start on.
        mShouldLogDEBUG = Doraemon.getRunningMode() == Doraemon.MODE_DEBUG || SwitchManager.isGrayOpen("ga_6017x_rv_logger_debug_android");
        // A parsed remote config replaces the local default entirely, even without a "d" key. For
        // example, {"w":["x"]} leaves the D set empty, so the attendance app's D logs are no
        // longer banned.
        if (grayConfigHandle()) {
            return;
        }
        initLocalConfig();
    }

    public static TheOneLoggerManager getInstance() {
        if (sInstance == null) {
            synchronized (TheOneLoggerManager.class) {
                if (sInstance == null) {
                    sInstance = new TheOneLoggerManager();
                }
            }
        }
        return sInstance;
    }

    private void initLocalConfig() {
        mBannedLogDAppSet.add(ATTENDANCE_APP_ID);
        MiniLogger.traceApp(TAG, "save local cfg, mBannedLogDAppSet =", mBannedLogDAppSet,
                ", mBannedLogWAppSet =",
                mBannedLogWAppSet,
                ", mBannedLogEAppSet =",
                mBannedLogEAppSet);
    }

    private boolean grayConfigHandle() {
        String bannedCfgStr = SwitchManager.getConfigStr("ga_6017x_rv_logger_black_app_list_android", "");
        MiniLogger.traceApp(TAG, "get remote logger blacklist =", bannedCfgStr);
        if (TextUtils.isEmpty(bannedCfgStr)) {
            return false;
        }

        try {
            JSONObject jsonObject = JsonUtils3.parseJSONObject(bannedCfgStr);
            if (null == jsonObject) {
                return false;
            }

            saveBannedAppCfg(jsonObject, CFG_KEY_D, mBannedLogDAppSet);
            saveBannedAppCfg(jsonObject, CFG_KEY_W, mBannedLogWAppSet);
            saveBannedAppCfg(jsonObject, CFG_KEY_E, mBannedLogEAppSet);

            MiniLogger.traceApp(TAG, "save gray cfg, mBannedLogDAppSet =",
                    mBannedLogDAppSet, ", mBannedLogWAppSet =",
                    mBannedLogWAppSet, ", mBannedLogEAppSet =",
                    mBannedLogEAppSet);
            return true;
        } catch (Throwable throwable) {
            MiniLogger.traceApp(TAG, "parse logger black cfg error", throwable.getMessage());
        }

        return false;
    }

    /**
     * Adds only the string elements of the array under key, skipping numbers and other types. On
     * an error it logs and keeps whatever was already added.
     */
    private void saveBannedAppCfg(JSONObject jsonObject, String key, Set<String> set) {
        try {
            JSONArray array = jsonObject.getJSONArray(key);
            if (array == null) {
                return;
            }
            for (Object object : array) {
                if (object instanceof String) {
                    set.add((String) object);
                }
            }
        } catch (Throwable throwable) {
            MiniLogger.traceApp(TAG, "isBanned", key, "throws", throwable.getMessage());
        }
    }

    /**
     * Example: with app "a" in the D and W sets, setEnableLog("a", false) turns D and W off and
     * leaves E as it was. An appId that is in no set changes nothing.
     */
    public void setEnableLog(String appId, boolean enableLog) {
        if (mBannedLogDAppSet.contains(appId)) {
            mShouldLogD = enableLog;
        }
        if (mBannedLogWAppSet.contains(appId)) {
            mShouldLogW = enableLog;
        }
        if (mBannedLogEAppSet.contains(appId)) {
            mShouldLogE = enableLog;
        }
    }

    public boolean shouldLog(LEVEL level) {
        if (!mIsSwitchEnable) {
            return true;
        }
        switch (level) {
            case D:
                return mShouldLogD;
            case W:
                return mShouldLogW;
            case E:
                return mShouldLogE;
            case DEBUG:
                return mShouldLogDEBUG;
        }
        return true;
    }

    public enum LEVEL {
        D, W, E, DEBUG
    }
}
