/*
 * Local store of the registration preload: the whitelist of mini-app ids the server sent last
 * (saved by MiniAppRegPreloadHandler under REG_PRELOAD_APP_LIST), the last launch time of each
 * mini app (saved when an app starts) and the server's top-N count of active apps. getTopNActiveApp
 * ranks the launch-time map, most recent first.
 */
package com.alibaba.lightapp.runtime.miniapp.util;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.miniapp.handler.MiniAppRegPreloadHandler;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.JsonUtils5;
import taurus.PreferenceStore;

public class MiniAppPreloadUtil {
    private static final String MINI_APP_START_TIME_MAP = "mini_app_start_time_map";
    private static final String REG_PRELOAD_TOP_N = "reg_preload_top_n";

    private MiniAppPreloadUtil() {
    }

    /** The whitelist saved from the last preload response; empty when none was saved. */
    public static List<String> getPreloadAppList() {
        String json = PreferenceStore.getString(MiniAppRegPreloadHandler.REG_PRELOAD_APP_LIST);
        List<String> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = JsonUtils5.fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            } catch (Exception ignored) {
                // a broken entry counts as no whitelist
            }
        }
        return list == null ? new ArrayList<String>() : list;
    }

    /** App id -> last launch time (epoch milliseconds). */
    public static synchronized Map<String, Long> getMiniAppStartTimeMap() {
        String json = PreferenceStore.getString(MINI_APP_START_TIME_MAP);
        Map<String, Long> map = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                map = JsonUtils5.fromJson(json, new TypeToken<Map<String, Long>>() {
                }.getType());
            } catch (Exception ignored) {
                // a broken entry counts as no launches
            }
        }
        return map == null ? new HashMap<String, Long>() : map;
    }

    public static synchronized void saveStartTime(String appId, long time) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        Map<String, Long> map = getMiniAppStartTimeMap();
        map.put(appId, time);
        PreferenceStore.putString(MINI_APP_START_TIME_MAP, JsonUtils5.toJson(map, new TypeToken<Map<String, Long>>() {
        }.getType()));
    }

    public static void saveTopN(int topN) {
        PreferenceStore.putInt(REG_PRELOAD_TOP_N, topN);
    }

    /** The server's count of active apps to report; 0 until a preload response gave one. */
    public static int getTopN() {
        return PreferenceStore.getInt(REG_PRELOAD_TOP_N, 0);
    }

    /** The topN app ids launched most recently (fewer when the map holds fewer). */
    public static List<String> getTopNActiveApp(Map<String, Long> lastLaunchTimeMap, int topN) {
        List<String> result = new ArrayList<>();
        if (lastLaunchTimeMap == null || topN <= 0) {
            return result;
        }
        List<Map.Entry<String, Long>> entries = new ArrayList<>(lastLaunchTimeMap.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
                long ta = a.getValue() == null ? 0 : a.getValue();
                long tb = b.getValue() == null ? 0 : b.getValue();
                return Long.compare(tb, ta);
            }
        });
        for (int i = 0; i < entries.size() && result.size() < topN; i++) {
            result.add(entries.get(i).getKey());
        }
        return result;
    }
}
