/*
 * The diagnostic log of the web page in front: its lifecycle steps, the urls it went through, load
 * and SSL errors, script errors and resources per url, and the alarm records raised for it. Each
 * list keeps the latest entries only; the page clears the log when it opens and closes. Every
 * entry is also written to the runtime trace.
 */
package com.alibaba.lightapp.runtime.monitor;

import android.net.http.SslError;

import com.alibaba.lightapp.runtime.monitor.model.JsError;
import com.alibaba.lightapp.runtime.monitor.model.ReceivedError;
import com.alibaba.lightapp.runtime.monitor.model.ResourceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RuntimeLog {

    private static final String TAG = "RuntimeLog";
    private static final int MAX_ENTRIES = 100;

    private static final RuntimeLog INSTANCE = new RuntimeLog();

    private final LinkedList<String> mLifeCycles = new LinkedList<>();
    private final LinkedList<String> mUrlForwards = new LinkedList<>();
    private final LinkedList<ReceivedError> mReceivedErrors = new LinkedList<>();
    private final LinkedList<String> mSslErrors = new LinkedList<>();
    private final LinkedList<Map<String, String>> mRuntimeLogs = new LinkedList<>();
    private final Map<String, List<JsError>> mJsErrors = new LinkedHashMap<>();
    private final Map<String, List<ResourceInfo>> mResInfos = new LinkedHashMap<>();

    public static RuntimeLog getInstance() {
        return INSTANCE;
    }

    public synchronized void addRuntimeLifeCycle(String step) {
        add(mLifeCycles, System.currentTimeMillis() + ":" + step);
    }

    public synchronized void addUrlForward(String url) {
        add(mUrlForwards, url);
    }

    public synchronized void addReceivedErrors(ReceivedError error) {
        if (error != null) {
            add(mReceivedErrors, error);
            RuntimeTrace.trace("H5", TAG, "receivedError", error);
        }
    }

    public synchronized void addSslErrors(String pageUrl, SslError error) {
        if (error != null) {
            String entry = pageUrl + " -> " + error.getUrl() + " primaryError=" + error.getPrimaryError();
            add(mSslErrors, entry);
            RuntimeTrace.trace("H5", TAG, "sslError", entry);
        }
    }

    public synchronized void addRuntimeLog(Map<String, String> record) {
        if (record != null) {
            add(mRuntimeLogs, new HashMap<>(record));
        }
    }

    public synchronized void updateJsError(String url, JsError error) {
        if (error != null) {
            addTo(mJsErrors, url, error);
            RuntimeTrace.trace("H5", TAG, "jsError", url, error);
        }
    }

    public synchronized void updateResInfo(String url, ResourceInfo info) {
        if (info != null) {
            addTo(mResInfos, url, info);
        }
    }

    public synchronized void clearRuntimeLog() {
        mLifeCycles.clear();
        mUrlForwards.clear();
        mReceivedErrors.clear();
        mSslErrors.clear();
        mRuntimeLogs.clear();
        mJsErrors.clear();
        mResInfos.clear();
    }

    private static <T> void add(LinkedList<T> list, T entry) {
        list.addLast(entry);
        while (list.size() > MAX_ENTRIES) {
            list.removeFirst();
        }
    }

    private static <T> void addTo(Map<String, List<T>> map, String url, T entry) {
        String key = url != null ? url : "";
        List<T> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(entry);
        while (list.size() > MAX_ENTRIES) {
            list.remove(0);
        }
    }
}
