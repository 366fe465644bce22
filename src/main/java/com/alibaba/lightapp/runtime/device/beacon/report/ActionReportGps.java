/*
 * Reports the device's position for a check-in that the attendance server asked for (the check-in
 * push's reportGps). The position is the last one the location service knows; the attendance
 * service that would receive the report is not in the tree, so the report (corp, position, the
 * request's parameters and extra data) is recorded in the attendance trace.
 */
package com.alibaba.lightapp.runtime.device.beacon.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import org.json.JSONObject;

import taurus.AppContext2;

public class ActionReportGps {

    private static final String TAG = "ActionReportGps";

    @SuppressLint("MissingPermission")
    public void start(String corpId, JSONObject locationParams, String extData) {
        Location location = null;
        Context context = AppContext2.getContext();
        LocationManager manager = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            try {
                for (String provider : manager.getProviders(true)) {
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null && (location == null || last.getTime() > location.getTime())) {
                        location = last;
                    }
                }
            } catch (SecurityException e) {
                location = null;
            }
        }
        RuntimeTrace.trace("attendance", TAG, "report gps corp " + corpId + ": "
                + (location == null ? "no position" : location.getLatitude() + "," + location.getLongitude())
                + ", params " + locationParams + ", ext " + extData);
    }
}
