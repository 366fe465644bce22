/*
 * Sends location-flow failure alarms as key-value parameters. The public overloads convert step,
 * extra and error into a LocationTrack and then into a map. The private overload tags that map
 * with the "biz_im" identifier and passes it to robotAlarmByEncryptURL with ALARM_URL.
 */
package com.alibaba.lightapp.runtime.location;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

import java.util.HashMap;
import java.util.Map;

import taurus.Logger3;

/**
 * 商用稳定性
 * 应用商业化异常告警
 */
public class LocationVipAlarm {

    private static final String TAG = "LocationVipAlarm";

    private static final String KEY_IDENTIFIER = "identifier";

    private static final String IDENTIFIER_IM = "biz_im";

    private static final String ALARM_URL = "+UZ6M0FS3mjWCABWsrVM2WQcLmHmCLnqQob+zshrjGnducqI1rF42QDzUCWoLDeFMb/eHzNmBH4v+qAUIXEskFQstZJUQvod2/ak3Vz2a7o4NDWp9BQ9Rj0uQucNOidBhMFkRykexRoEL6lv4SboFfUOx0/HEvciVDbUbMMZ9Hk=";

    public static boolean isAlarmForVip(){
        // Reads the "location_ext_alarm_0105_android" flag from the "general" config group,
        // defaulting to false.
        return GaeaConfigInterface.getInstance().getBooleanValue("general", "location_ext_alarm_0105_android", false, true);
    }

    public static void alarm(String step, String extra, String error){
        alarm(step, extra, error, false);
    }

    public static void alarm(String step, String extra, String error, boolean onlyVip){
        // Alarms marked onlyVip are dropped unless the config flag is on; the three-argument
        // overload is never gated.
        if(onlyVip && !isAlarmForVip()){
            return;
        }
        LocationTrack track = new LocationTrack();
        track.step = step;
        track.extra = extra;
        track.error = error;
        alarm(track);
    }

    public static void alarm(LocationTrack message) {
        if (message == null) {
            return;
        }

        // All three keys are always put, even with null values, so the map passed on is never
        // empty.
        Map<String, String> params = new HashMap<>();
        params.put("step", message.step);
        params.put("extra", message.extra);
        params.put("error", message.error);
        Logger3.log("lightapp", TAG, "alarm, args=" + params);
        alarm(params);
    }

    private static void alarm(Map<String, String> paramsMap) {
        if (paramsMap == null || paramsMap.isEmpty()) {
            return;
        }

        // Adds or overwrites the identifier key before sending.
        paramsMap.put(KEY_IDENTIFIER, IDENTIFIER_IM);

        MainModuleInterface.getInterfaceImpl().robotAlarmByEncryptURL(ALARM_URL, paramsMap, 1);
    }
}
