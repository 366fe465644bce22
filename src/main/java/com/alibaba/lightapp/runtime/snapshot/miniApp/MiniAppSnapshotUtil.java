/*
 * Snapshot rules and messages of mini apps: whether an app may show a snapshot cover, the cache
 * key of a page's snapshot, the local broadcasts that tell an app's MiniAppSnapshotHelper to
 * remove its cover or to remove it and capture a new snapshot, and the callbacks waiting for the
 * comparison result of such a capture.
 */
package com.alibaba.lightapp.runtime.snapshot.miniApp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.miniapp.MiniAppConstants;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.snapshot.impl.internal.SnapshotException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MiniAppSnapshotUtil {

    private static final String TAG = "MiniAppSnapshotUtil";

    public static final String ACTION_REMOVE_TAKE_SNAPSHOT = "action_remove_take_snapshot";
    public static final String ACTION_REMOVE_SNAPSHOT = "action_remove_snapshot";
    /** Start parameter naming how a page's snapshot is made; "api" = the page calls takeAppSnapshot. */
    public static final String KEY_SNAPSHOT_TYPE = "snapshot";
    private static final String FEATURE_SNAPSHOT = "mini_app_snapshot_default_v2";

    public interface ITakeSnapshotCallback {
        void onResult(boolean isSnapshotSame, float diff);
    }

    private static final Map<String, ITakeSnapshotCallback> sCallbacks = new ConcurrentHashMap<>();

    public static boolean canAppUse(String appId) {
        return !TextUtils.isEmpty(appId) && RuntimeFeatureManager.getInstance().isFeatureOpen(FEATURE_SNAPSHOT, true);
    }

    /** A start that disables snapshots (mini widgets do) never gets a cover. */
    public static boolean canAppUse(Bundle startParams) {
        if (startParams == null || startParams.getBoolean(MiniAppConstants.MINI_APP_DISABLE_SNAPSHOT, false)) {
            return false;
        }
        return canAppUse(startParams.getString("appId"));
    }

    public static String getSnapshotType(Bundle bundle) {
        return bundle == null ? null : bundle.getString(KEY_SNAPSHOT_TYPE);
    }

    public static String getSnapshotIdFromBundle(Bundle bundle) {
        return bundle == null ? null : bundle.getString(MiniAppConstants.MINI_APP_SNAPSHOT_ID);
    }

    /** Theme prefix + "ma" + app id + page, so light and dark covers are kept apart. */
    public static String getSnapshotName(Bundle bundle) {
        String appId = bundle == null ? null : bundle.getString("appId");
        String page = bundle == null ? null : bundle.getString("page");
        return ThemeHelper.b() + "ma" + appId + "_" + (page == null ? "" : page);
    }

    public static String getSnapshotName(Bundle bundle, String snapshotId) {
        return getSnapshotName(bundle) + "_" + snapshotId;
    }

    public static void reportException(SnapshotException e, String appId, int type) {
        RuntimeStatistics.commitMiniappSnapshotStatus(appId, type, e.getErrorCode(), e.getMessage());
        MiniLogger.traceApi(TAG, "snapshot fail, appId =", appId, ", type =", type, ", code =", e.getErrorCode(), ", msg =", e.getMessage());
    }

    public static void removeSnapshot(Activity activity, String appId) {
        Intent intent = new Intent(ACTION_REMOVE_SNAPSHOT);
        intent.putExtra("appId", appId);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /** The callback gets the comparison of the new capture with the stored snapshot. */
    public static void removeAndTakeSnapshot(Activity activity, String appId, ITakeSnapshotCallback callback) {
        if (callback != null && appId != null) {
            sCallbacks.put(appId, callback);
        }
        Intent intent = new Intent(ACTION_REMOVE_TAKE_SNAPSHOT);
        intent.putExtra("appId", appId);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    static void dispatchSnapshotResult(String appId, boolean isSame, float diff) {
        ITakeSnapshotCallback callback = appId == null ? null : sCallbacks.remove(appId);
        if (callback != null) {
            callback.onResult(isSame, diff);
        }
    }

    public static void clearAppSnapshotCb(String appId) {
        if (appId != null) {
            sCallbacks.remove(appId);
        }
    }
}
