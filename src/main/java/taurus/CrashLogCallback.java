/*
 * Receives crash callbacks from xCrash and only writes a verbose log line with the crash file, the
 * crash category chosen at construction and the second path argument.
 */
package taurus;

import xcrash.ICrashCallback;

/**
 *  崩溃日志回调类
 */
public class CrashLogCallback implements ICrashCallback {
    private final static String tag = "CrashCallback";

    //java 崩溃日志
    public final static String crashJava = "crash_java";
    //native 崩溃日志
    public final static String crashNative = "crash_native";
    //anr日志
    public final static String crashAnr = "crash_anr";

    /**
     * Defaults to the Java category, but the only constructor always overwrites it with the
     * caller's string.
     */
    public String crashType = crashJava;

    public CrashLogCallback(String type) {
        this.crashType = type;
    }

    @Override
    public void onCrash(String crashFile, String mapPath) {
        CrashLogger.verbose(tag, "log path: " + crashFile + "，crashType" + crashType + ", emergency: " + mapPath);
    }

}
