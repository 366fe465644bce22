/*
 * Stand-in for the maker's network diagnosis SDK (native probes, not rebuilt here): requests are
 * logged to the app's logger; a route trace is answered with a result that says no probe ran,
 * never with made-up measurements.
 */
package com.alibaba.netspeed.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Diagnosis {

    private static volatile Logger logger;
    private static final Map<String, IntervalDetectionConfig> DETECTIONS = new ConcurrentHashMap<>();

    public static void registerLogger(Object context, Logger appLogger) {
        logger = appLogger;
    }

    public static void init(String appKey, String appSecret, Object context) {
        log("init " + appKey);
    }

    private static void log(String message) {
        Logger current = logger;
        if (current != null) {
            current.info("Diagnosis", message);
        }
    }

    public static void startMtr(MtrConfig config) {
        log("mtr " + config.destination + ": no network probe in this build");
        if (config.callback != null) {
            config.callback.complete(null, "{\"destination\":\"" + config.destination + "\",\"error\":\"no network probe\"}");
        }
    }

    public static void handleMessage(Object message, String destUrl, String host) {
        log("message for " + host + " " + destUrl);
    }

    public static String startIntervalDetection(IntervalDetectionConfig config) {
        String taskId = config.bizId + "/" + config.destination;
        DETECTIONS.put(taskId, config);
        log("interval detection " + taskId + " registered; no network probe in this build");
        return taskId;
    }

    public static void stopIntervalDetection(String taskId) {
        if (taskId != null) {
            DETECTIONS.remove(taskId);
        }
    }

    public static void triggerDetection(String bizId, String destination, String networkType, int flags, Object context) {
        log("detection " + bizId + "/" + destination + " on " + networkType + ": no network probe in this build");
    }
}
