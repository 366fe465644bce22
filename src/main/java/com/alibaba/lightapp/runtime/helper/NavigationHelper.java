/*
 * Holds process-wide registries used when navigating between H5 pages and mini apps. Activity and
 * AppNode back targets are keyed by string and held through WeakReference, so the registry does
 * not stop them from being collected. Referrer parameters are keyed by task id. All three maps are
 * ConcurrentHashMap, so several threads may use them.
 */
package com.alibaba.lightapp.runtime.helper;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ariver.app.AppNode;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class NavigationHelper {

    private static final String PREFIX = "H5_";

    public static final String FLAG_FROM_H5 = "1"; // open from h5
    public static final String FLAG_FROM_MINI = "2"; // open from mini app

    public static final String FLAG_BACK = "flagNavigateBack";

    /**
     * Entries are never removed here; once the referent is collected, the getters return null
     * while the key stays in the map.
     */
    private static Map<String, WeakReference<Activity>> sBackRecord = new ConcurrentHashMap<>();
    private static Map<String, WeakReference<AppNode>> sBackAppRecord = new ConcurrentHashMap<>();
    private static Map<Integer, String> sH5ParamsRecord = new ConcurrentHashMap<>();


    /**
     * Builds an id from "H5_" and the URL host. A null host yields "H5_null" through string
     * concatenation, and a parse exception falls back to "H5_" plus the current time in
     * milliseconds.
     */
    public static String generateFakeAppIdByH5(String url) {
        try {
            Uri uri = Uri.parse(url);
            return PREFIX + uri.getHost();
        } catch (Exception e) {
            return PREFIX + System.currentTimeMillis();
        }
    }

    public static void putH5BackRecord(String key, Activity activity) {
        // The isEmpty check also keeps null keys away from ConcurrentHashMap, which throws on
        // them; an activity that is already finishing is not recorded.
        if (TextUtils.isEmpty(key) || activity == null || activity.isFinishing()) {
            return;
        }
        sBackRecord.put(key, new WeakReference<>(activity));
    }

    public static void putAppBackRecord(String key, AppNode node) {
        if (TextUtils.isEmpty(key) || node == null) {
            return;
        }
        sBackAppRecord.put(key, new WeakReference<>(node));
    }

    public static AppNode getAppBackRecord(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        WeakReference<AppNode> weakReference = sBackAppRecord.get(key);
        if (weakReference != null) {
            AppNode node = weakReference.get();
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    public static Activity getH5BackRecord(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        WeakReference<Activity> w = sBackRecord.get(key);
        if (w != null) {
            Activity activity = w.get();
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }


    /**
     * Task id 0 and empty params are ignored.
     */
    public static void putParamsRecord(int taskId, String params) {
        if (taskId == 0 || TextUtils.isEmpty(params)) {
            return;
        }
        sH5ParamsRecord.put(taskId, params);
    }

    /**
     * With isSingleValue true, the params are removed as they are read, so only one reader gets
     * them.
     */
    public static String getParamsRecord(int taskId, boolean isSingleValue) {
        if (isSingleValue) {
            return sH5ParamsRecord.remove(taskId);
        } else {
            return sH5ParamsRecord.get(taskId);
        }
    }

    /**
     * Consumes the params for this task and wraps them as the string value of referrerInfo;
     * returns null when none were recorded.
     */
    public static JSONObject getH5Param(int taskId) {
        JSONObject options = null;
        try {
            String params = NavigationHelper.getParamsRecord(taskId, true);
            if (!TextUtils.isEmpty(params)) {
                options = new JSONObject();
                try {
                    options.put("referrerInfo", params);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return options;
    }


}
