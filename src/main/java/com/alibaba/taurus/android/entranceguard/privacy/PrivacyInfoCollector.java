/*
 * Collects the context of privacy-sensitive calls that the AOP guard reports: the activity in
 * front (a(String)), its referrer (b(String)), whether the app is in the foreground (b(boolean)),
 * the last permission request (c(String)), and, per intercepted invocation, the pieces of the
 * report map named by INFO (a(INFO, Invocation)). Nothing is reported until a(true) turns collection on.
 */
package com.alibaba.taurus.android.entranceguard.privacy;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.alibaba.wireless.security.aopsdk.Invocation;

import java.util.Arrays;

public class PrivacyInfoCollector {

    /** The parts of a privacy report; key is the report map key. */
    public enum INFO {
        STACK_TRACE("st"),
        THIS("this"),
        METHOD_PARAM("param"),
        PROXY_NAME("proxy"),
        PROCESS_ALIAS("proc"),
        APP_STATE("state"),
        SNAPSHOT("snap");

        private final String key;

        INFO(String key) {
            this.key = key;
        }

        public String key() {
            return key;
        }
    }

    private static volatile String sActivity;
    private static volatile String sReferrer;
    private static volatile boolean sForeground;
    private static volatile String sPermissionRequest;
    private static volatile boolean sEnabled;

    /** Turns collection on or off; the AOP guard turns it on when it starts. */
    public static void a(boolean enabled) {
        sEnabled = enabled;
    }

    /** Whether collection is on. */
    public static boolean isEnabled() {
        return sEnabled;
    }

    /** Remembers the activity now in front (or last in front before going to the background). */
    public static void a(String activityName) {
        sActivity = activityName;
    }

    /** Remembers the referrer of the activity now in front. */
    public static void b(String referrer) {
        sReferrer = referrer;
    }

    /** Remembers whether the app is in the foreground. */
    public static void b(boolean foreground) {
        sForeground = foreground;
    }

    /** Remembers the last runtime permission request. */
    public static void c(String permissionRequest) {
        sPermissionRequest = permissionRequest;
    }

    /** The value of one report part for the invocation; null when the invocation has none. */
    public static String a(INFO info, Invocation invocation) {
        if (!sEnabled || info == null) {
            return null;
        }
        switch (info) {
            case STACK_TRACE:
                return Log.getStackTraceString(new Throwable());
            case THIS:
                return invocation == null || invocation.thiz == null ? null : invocation.thiz.getClass().getName();
            case METHOD_PARAM:
                return invocation == null || invocation.args == null || invocation.args.length == 0
                        ? null : Arrays.toString(invocation.args);
            case PROXY_NAME:
                return invocation == null ? null : invocation.getProxyName();
            case PROCESS_ALIAS:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
            case APP_STATE:
                return sForeground ? "foreground" : "background";
            case SNAPSHOT:
                return "activity=" + sActivity + ";referrer=" + sReferrer + ";foreground=" + sForeground
                        + ";permission=" + sPermissionRequest;
            default:
                return null;
        }
    }
}
