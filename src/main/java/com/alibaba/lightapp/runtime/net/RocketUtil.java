/*
 * Decides whether a URL is served through one of several "rocket" route lists, and which type
 * label the matching route carries. Each list is a JSON array of objects with a "url" prefix and a
 * "type", read by key from fast config. A URL matches when it starts with an entry's prefix. The
 * one-argument methods try the keys rocket-1 to rocket-5 in that order and stop at the first
 * match. isRequestViaRocket and getRocketType also try rocket-6 to rocket-9 when a gray-release
 * feature is open.
 */
package com.alibaba.lightapp.runtime.net;

import android.text.TextUtils;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import taurus.StringUtils2;

public class RocketUtil {

    private static final String ROCKET_URL_KEY = "url";
    private static final String ROKKET_TYPE_KEY = "type";
    /**
     * Inclusive bounds appended to ROCKET_KEY_PREX, so the loop below builds the keys rocket-6,
     * rocket-7, rocket-8 and rocket-9.
     */
    private static  final int ROCKET_KEY_BEGIN = 6;
    private static  final int ROCKET_KEY_END = 9;

    private static  final String ROCKET_KEY_PREX = "rocket-";
    private static  final String ROCKET_KEY_ONE = "rocket-1";
    private static  final String ROCKET_KEY_TWO = "rocket-2";
    private static  final String ROCKET_KEY_THREE = "rocket-3";
    private static  final String ROCKET_KEY_FOUR = "rocket-4";
    private static  final String ROCKET_KEY_FIVE = "rocket-5";


    /**
     * 判断给定的url是否为通过rocket请求
     */
    public static boolean isRequestViaRocket(String url) {
        // A null or empty URL returns false before any config is read.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if(isRequestViaRocket(ROCKET_KEY_ONE,url)){
            return true;
        }
        if(isRequestViaRocket(ROCKET_KEY_TWO,url)){
            return true;
        }
        if(isRequestViaRocket(ROCKET_KEY_THREE,url)){
            return true;
        }
        if(isRequestViaRocket(ROCKET_KEY_FOUR,url)){
            return true;
        }
        if(isRequestViaRocket(ROCKET_KEY_FIVE,url)){
            return true;
        }
        // The extra keys are read only while this feature is open; with it closed, a URL listed
        // only under rocket-6 to rocket-9 is reported as not routed.
        if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_5117x_5119x_rocket_enable_9_android")) {
            for (int keyRocketPos = ROCKET_KEY_BEGIN; keyRocketPos <= ROCKET_KEY_END; keyRocketPos++) {
                if (isRequestViaRocket(ROCKET_KEY_PREX + keyRocketPos, url)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true when url begins with the "url" field of any object in the array stored under
     * key; any lookup or parse failure counts as no match.
     */
    public static boolean isRequestViaRocket(String key, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // The config is fetched and parsed again on every call, so one check of the
            // one-argument overload can read and parse up to nine lists.
            String rocketConfig = MainModuleInterface.getInterfaceImpl().getFastConfigUrlValue(key);
            if(TextUtils.isEmpty(rocketConfig)){
                return false;
            }
            JSONArray rockets = JSONArray.parseArray(rocketConfig);
            if (rockets == null || rockets.isEmpty()) {
                return false;
            }
            int size = rockets.size();
            for(int i = 0; i < size; i++) {
                JSONObject rocket = rockets.getJSONObject(i);
                // Null array elements are skipped, so the later entries are still checked.
                if (rocket == null) {
                    continue;
                }
                String prefixUrl = rocket.getString(ROCKET_URL_KEY);
                // Plain prefix test: a prefix "/api" matches "/api/v1/list". If an entry has no
                // "url", startsWith throws, and the catch returns false for this key without
                // checking the entries after it.
                if (url.startsWith(prefixUrl)) {
                    return true;
                }
            }
        } catch (Throwable t) {
            // Any Throwable, including malformed JSON, is only traced, and the method then returns
            // false.
            RuntimeTrace.trace("lightapp", "", StringUtils2.join(new String[]{"isRequestViaRocket error=", t.getMessage()}));
        }

        return false;
    }

    /**
     * 获取rocket类型
     */
    public static String getRocketType(String url) {
        // Returns an empty string rather than null, both for empty input and when nothing matches.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // The first key that gives a non-empty type wins, so a URL covered by both rocket-1 and
        // rocket-2 reports rocket-1's type.
        String type = getRocketType(ROCKET_KEY_ONE, url);
        if(!TextUtils.isEmpty(type)){
            return type;
        }
        type = getRocketType(ROCKET_KEY_TWO, url);
        if(!TextUtils.isEmpty(type)){
            return type;
        }
        type = getRocketType(ROCKET_KEY_THREE, url);
        if(!TextUtils.isEmpty(type)){
            return type;
        }
        type = getRocketType(ROCKET_KEY_FOUR, url);
        if(!TextUtils.isEmpty(type)){
            return type;
        }
        // A matching entry with no "type" yields null here; TextUtils.isEmpty treats that as
        // empty, so the search goes on to the next key.
        type = getRocketType(ROCKET_KEY_FIVE, url);
        if(!TextUtils.isEmpty(type)){
            return type;
        }
        // The keys rocket-6 to rocket-9 are read only while the same feature as in
        // isRequestViaRocket is open, so both lookups cover the same keys.
        if (RuntimeGrayReleaseManager.getInstance().isFeatureOpen("ra_5117x_5119x_rocket_enable_9_android")) {
            for (int keyRocketPos = ROCKET_KEY_BEGIN; keyRocketPos <= ROCKET_KEY_END; keyRocketPos++) {
                type = getRocketType(ROCKET_KEY_PREX + keyRocketPos, url);
                if (!TextUtils.isEmpty(type)) {
                    return type;
                }
            }
        }
        return "";
    }


    public static String getRocketType(String key, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {

            String rocketConfig = MainModuleInterface.getInterfaceImpl().getFastConfigUrlValue(key);
            if(TextUtils.isEmpty(rocketConfig)){
                return "";
            }
            JSONArray rockets = JSONArray.parseArray(rocketConfig);
            if (rockets == null || rockets.isEmpty()) {
                return "";
            }
            int size = rockets.size();
            for(int i = 0; i < size; i++) {
                JSONObject rocket = rockets.getJSONObject(i);
                if (rocket == null) {
                    continue;
                }
                String prefixUrl = rocket.getString(ROCKET_URL_KEY);
                if (url.startsWith(prefixUrl)) {
                    // Returns the type of the first matching entry. This may be null when that
                    // entry has no "type" field, because this overload does not turn null into "".
                    return rocket.getString(ROKKET_TYPE_KEY);
                }
            }
        } catch (Throwable t) {
            RuntimeTrace.trace("lightapp", "", StringUtils2.join(new String[]{"getRocketType error=", t.getMessage()}));
        }
        return "";
    }

}
