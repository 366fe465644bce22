/*
 * Tracks one hot-update attempt of the UC core in SharedPreferences and reports it once through
 * RuntimeStatistics. recordFirstFetch starts a record keyed by the fetch URL and resets it when
 * the URL changes; recordDownloadDuration and recordExtractDuration add timings to that record;
 * report reads it all back and commits. All methods are static synchronized on the class, so these
 * read-modify-write steps on shared preferences do not interleave. report does nothing unless
 * recordFirstFetch stored a non-empty URL first.
 */
package com.alibaba.lightapp.runtime.core.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;

import taurus.AppContextHolder;
import taurus.PreferenceStore;

public class CoreDynamicReportManager {
    private static final String SP_KEY_BASE             = "CoreDynamic_";
    private static final String SP_KEY_LAST_URL         = SP_KEY_BASE + "lastUrl";
    private static final String SP_KEY_FIRST_FETCH_TIME = SP_KEY_BASE + "firstFetchTime";
    private static final String SP_KEY_DOWNLOAD_DURATION= SP_KEY_BASE + "downloadDuration";
    private static final String SP_KEY_EXTRACT_DURATION = SP_KEY_BASE + "extractDuration";
    private static final String SP_KEY_HAS_SUCCESS      = SP_KEY_BASE + "hasSuccess";

    /**
     * Two days in milliseconds: 2 × 24 × 60 × 60 × 1000 = 172,800,000.
     */
    private static final long SATISFIED_MILLS = 2 * 24 * 60 * 60 * 1000;

    /**
     * Status values for report; only STATUS_SUCCESS is deduplicated by the stored success flag.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_DOWNLOAD_FAIL = 1;
    public static final int STATUS_EXTRACT_FAIL = 2;
    public static final int STATUS_INIT_FAIL = 3;

    public static synchronized void recordFirstFetch(String url) {
        SharedPreferences sp = PreferenceStore.getPreferences(AppContextHolder.getInstance().getContext());
        // An empty URL clears only the stored URL, which makes later report calls return early;
        // the old times and flag stay stored.
        if (TextUtils.isEmpty(url)) {
            sp.edit().remove(SP_KEY_LAST_URL).apply();
            return;
        }
        String lastUrl = sp.getString(SP_KEY_LAST_URL, "");
        // Re-fetching the same URL keeps the original first-fetch time and any recorded durations;
        // a new URL restarts the record and clears the success flag.
        if (!TextUtils.equals(url, lastUrl)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(SP_KEY_LAST_URL, url);
            editor.putLong(SP_KEY_FIRST_FETCH_TIME, System.currentTimeMillis());
            editor.remove(SP_KEY_DOWNLOAD_DURATION);
            editor.remove(SP_KEY_EXTRACT_DURATION);
            editor.remove(SP_KEY_HAS_SUCCESS);
            editor.apply();
        }
    }

    /**
     * Stores elapsed time from the caller's start timestamp; a later call overwrites the earlier
     * value.
     */
    public static synchronized void recordDownloadDuration(long startMills) {
        PreferenceStore.getPreferences(AppContextHolder.getInstance().getContext())
                .edit().putLong(SP_KEY_DOWNLOAD_DURATION, System.currentTimeMillis() - startMills).apply();
    }

    public static synchronized void recordExtractDuration(long startMills) {
        PreferenceStore.getPreferences(AppContextHolder.getInstance().getContext())
                .edit().putLong(SP_KEY_EXTRACT_DURATION, System.currentTimeMillis() - startMills).apply();
    }

    public static synchronized void report(int status) {
        SharedPreferences sp = PreferenceStore.getPreferences(AppContextHolder.getInstance().getContext());
        String url = sp.getString(SP_KEY_LAST_URL, "");
        boolean hasReport = sp.getBoolean(SP_KEY_HAS_SUCCESS, false);

        // A success is reported at most once per URL record, while failure statuses are gated only
        // by the URL being present.
        if (TextUtils.isEmpty(url) || (status == STATUS_SUCCESS && hasReport)) {
            return;
        }

        if (!SwitchManager.isFeatureOpen("ra_7115x_uc_core_hot_update_report_android")) {
            return;
        }

        // The flag is written before the commit, only when a success is being reported.
        if (status == STATUS_SUCCESS) {
            sp.edit().putBoolean(SP_KEY_HAS_SUCCESS, true).apply();
        }

        RuntimeStatistics.UCCoreDynamicReportData data = new RuntimeStatistics.UCCoreDynamicReportData();
        data.dynamicStatus = status;
        data.firstFetchTime = sp.getLong(SP_KEY_FIRST_FETCH_TIME, 0);
        data.downloadDuration = sp.getLong(SP_KEY_DOWNLOAD_DURATION, 0);
        data.extractDuration = sp.getLong(SP_KEY_EXTRACT_DURATION, 0);
        // Total time since the first fetch; e.g. 30 hours is 108,000,000 ms, below 172,800,000, so
        // isSatisfied is 1. A missing first-fetch time reads as 0, making the duration the current
        // epoch time.
        data.dynamicDuration = System.currentTimeMillis() - data.firstFetchTime;
        data.isSatisfied = data.dynamicDuration < SATISFIED_MILLS ? 1 : 0;

        // File name is the last path segment, e.g. "x/y/core.zip" gives "core.zip"; a URL without
        // "/" leaves fileName unset.
        String[] strings = url.split("/");
        if (strings.length > 1) {
            data.fileName = strings[strings.length - 1];
        }

        RuntimeStatistics.commitUCCoreDynamic(data);
    }
}
