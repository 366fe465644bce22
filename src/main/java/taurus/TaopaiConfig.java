/*
 * Holds process-wide settings for the module in static fields: ttid, app key, a session ID and
 * whether the network environment is online. Loading the class tries to load the native library
 * and records the outcome in nativeLoaded. init stores the keys, calls ChargeDataInitializer.init
 * and asks Mtop for the environment; initWithSession also makes a fresh session ID.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.MtopConfig;
import mtopsdk.mtop.intf.Mtop;

/**
 * 初始化TaopaiDataCore模块
 */
public class TaopaiConfig {

    private static String ttid;
    private static String appKey;
    private static String sessionId;
    /**
     * Stays true until init replaces it with the result of checkOnline.
     */
    private static boolean online = true;

    private static boolean nativeLoaded = false;

    static {
        try {
            System.loadLibrary("taopai_data_core");
            nativeLoaded = true;
        } catch (Throwable e) {
            nativeLoaded = false;
            e.printStackTrace();
        }
    }

    /**
     * 初始化各个属性
     */
    public static void init(Context context, String ttid, String appKey) {
        TaopaiConfig.ttid = ttid;
        TaopaiConfig.appKey = appKey;

        ChargeDataInitializer.init(context);

        online = checkOnline(context);
    }

    // 初始化并生成新的会话ID
    public static void initWithSession(Context context,String ttid, String appKey) {
        init(context,ttid, appKey);
        generateSessionId();
    }

    public static void reset() {
        // Clears the session too, so the next getSessionId call generates a new one.
        sessionId = "";
        ttid = "";
        appKey = "";
    }

    public static String getSessionId() {
        // Created lazily: a null or empty session, including after reset, yields a new random
        // UUID.
        if (TextUtils.isEmpty(sessionId)) {
            generateSessionId();
        }

        return sessionId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getTtid() {
        return ttid;
    }

    public static boolean isOnline() {
        return online;
    }

    private static void generateSessionId() {
        sessionId = UUID.randomUUID().toString();
    }

    // 判断是否为线上
    private static boolean checkOnline(Context context) {
        MtopConfig mtopConfig = Mtop.instance(null, context).getMtopConfig();
        if (mtopConfig != null && mtopConfig.envMode != null) {
            // Missing config, a missing mode or any mode other than ONLINE all count as not
            // online.
            if (mtopConfig.envMode == EnvModeEnum.ONLINE) {
                return true;
            }
        }

        return false;
    }
}
