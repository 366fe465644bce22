/*
 * Stand-in for the maker's AppMonitor SDK (analytics and monitoring, served by no registry here):
 * registrations, counters, alarms and stat events are recorded to the log.
 */
package com.alibaba.mtl.appmonitor;

import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class AppMonitor {

    static final String TAG = "AppMonitor";

    public static void register(String module, String point, MeasureSet measures, DimensionSet dimensions) {
        Log.i(TAG, "register " + module + "/" + point + " measures=" + measures + " dimensions=" + dimensions);
    }

    public static class Stat {

        public static void commit(String module, String point, DimensionValueSet dimensions, MeasureValueSet measures) {
            Log.i(TAG, "stat " + module + "/" + point + " dimensions=" + dimensions + " measures=" + measures);
        }
    }

    public static class Counter {

        public static void commit(String module, String point, String arg, double value) {
            Log.i(TAG, "counter " + module + "/" + point + " arg=" + arg + " value=" + value);
        }
    }

    public static class Alarm {

        public static void commitSuccess(String module, String point, String arg) {
            Log.i(TAG, "alarm success " + module + "/" + point + " arg=" + arg);
        }

        public static void commitFail(String module, String point, String arg, String errorCode, String errorMsg) {
            Log.i(TAG, "alarm fail " + module + "/" + point + " arg=" + arg + " code=" + errorCode + " msg=" + errorMsg);
        }
    }
}
