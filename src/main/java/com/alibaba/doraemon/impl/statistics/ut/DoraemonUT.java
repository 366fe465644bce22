/*
 * Static shortcuts for user tracking (page enter, page spm, clicks and exposures) that hand each
 * event to the app's tracker. Page arguments given as a Bundle become a map of their string values.
 */
package com.alibaba.doraemon.impl.statistics.ut;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import taurus.Tracker2;

public class DoraemonUT {

    public static void trackPageEnter(Activity activity, String pageName, Bundle args) {
        trackPageEnter(activity, pageName, args, false);
    }

    public static void trackPageEnter(Activity activity, String pageName, Bundle args, boolean manual) {
        Tracker2.getInstance().trackPageEnter(activity, pageName, toMap(args), manual);
    }

    public static void updatePageSpmCnt(Activity activity, String spmCnt, Map<String, String> args) {
        Tracker2.getInstance().updatePageSpmCnt(activity, spmCnt, args);
    }

    public static void ctrlClicked(String controlName, Map<String, String> args) {
        Tracker2.getInstance().ctrlClicked(controlName, args);
    }

    public static void uploadClickProps(String page, String controlName, Map<String, String> args, String spm) {
        Tracker2.getInstance().uploadClickProps(page, controlName, args, spm);
    }

    public static void exposureManual(String page, String event, String arg1, String arg2, Map<String, String> args) {
        Tracker2.getInstance().exposureManual(page, event, arg1, arg2, args);
    }

    private static Map<String, String> toMap(Bundle bundle) {
        Map<String, String> map = new HashMap<String, String>();
        if (bundle == null) {
            return map;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null) {
                map.put(key, String.valueOf(value));
            }
        }
        return map;
    }
}
