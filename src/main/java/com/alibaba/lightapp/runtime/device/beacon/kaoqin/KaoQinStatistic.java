/*
 * Statistics of attendance check-in: how the custom check-in voice went (played, with the time it
 * took to start, or failed, with its error code), as custom events of the STATISTICS artifact.
 */
package com.alibaba.lightapp.runtime.device.beacon.kaoqin;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

public class KaoQinStatistic {

    private static final String PAGE = "Attendance";

    public static void bleCustomVoiceSuccess(long useTime) {
        Map<String, String> args = new HashMap<>();
        args.put("useTime", String.valueOf(useTime));
        commit("ble_custom_voice_success", args);
    }

    public static void bleCustomVoiceFail(String errorCode, long useTime) {
        Map<String, String> args = new HashMap<>();
        args.put("errorCode", errorCode);
        args.put("useTime", String.valueOf(useTime));
        commit("ble_custom_voice_fail", args);
    }

    private static void commit(String event, Map<String, String> args) {
        Object artifact = Doraemon.getArtifact("STATISTICS");
        if (artifact instanceof Statistics) {
            ((Statistics) artifact).customEvent(PAGE, event, args);
        }
    }
}
