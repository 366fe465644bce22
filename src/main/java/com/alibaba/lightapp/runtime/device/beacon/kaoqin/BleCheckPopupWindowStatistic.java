/*
 * Statistics of the beacon check-in popup: each show (with where it came from, the check-in way and
 * the window type) and each "another time" tap, as custom events of the STATISTICS artifact.
 */
package com.alibaba.lightapp.runtime.device.beacon.kaoqin;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

public class BleCheckPopupWindowStatistic {

    private static final String PAGE = "Beacon";

    public static void commitPopupWindowShow(String source, String checkWay, String windowType) {
        Map<String, String> args = new HashMap<>();
        args.put("source", source);
        args.put("checkWay", checkWay);
        args.put("windowType", windowType);
        commit("ble_check_popup_window_show", args);
    }

    public static void commitClickAnotherTime(String checkWay, String windowType) {
        Map<String, String> args = new HashMap<>();
        args.put("checkWay", checkWay);
        args.put("windowType", windowType);
        commit("ble_check_popup_window_another_time", args);
    }

    private static void commit(String event, Map<String, String> args) {
        Object artifact = Doraemon.getArtifact("STATISTICS");
        if (artifact instanceof Statistics) {
            ((Statistics) artifact).customEvent(PAGE, event, args);
        }
    }
}
