/*
 * Lays a stored snapshot over a widget's container, removes it again, captures a new snapshot, or
 * captures one for comparison, all through one ClickableSnapshotCompositor. Every operation
 * derives its snapshot key from the WidgetInfo through MiniWidgetSnapshotUtil. Every failure is
 * caught and logged, and for attach and capture it is also reported through RuntimeStatistics
 * instead of being thrown. One MiniWidgetSnapshotCache instance backs both the compositor's
 * snapshot store and the data-hash entries used by isDataHashChange, so clearing it or removing a
 * key touches both paths. The compositor's comparator is shared state that takeSnapshotSync and
 * checkSnapshot each set right before capturing.
 */
package com.alibaba.lightapp.runtime.miniwidget.snapshot;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.snapshot.impl.ClickableSnapshotCompositor;
import com.alibaba.lightapp.runtime.snapshot.impl.ComparableSnapshotCompositor;
import com.alibaba.lightapp.runtime.snapshot.impl.PerceptualHashComparator;
import com.alibaba.lightapp.runtime.snapshot.impl.internal.BaseSnapshotCrypto;
import com.alibaba.lightapp.runtime.snapshot.impl.internal.SnapshotStore;
import com.alibaba.lightapp.runtime.snapshot.miniApp.MiniAppSnapshotCacheReporter;
import com.alibaba.lightapp.runtime.snapshot.miniApp.MiniAppSnapshotClickReporter;
import com.alibaba.lightapp.runtime.snapshot.miniApp.MiniAppSnapshotComparisonReporter;
import com.alibaba.lightapp.runtime.snapshot.miniApp.MiniAppSnapshotUtil;

import taurus.WidgetInfo;

public class MiniWidgetSnapshotHelper {

    private static final String TAG = "MiniWidgetSnapshotHelper";

    /**
     * The same instance is handed to the compositor's SnapshotStore in the constructor and is also
     * used directly for data-hash entries, so snapshots and hashes live in one cache under
     * different key schemes ("mw" keys versus "dh" keys).
     */
    private MiniWidgetSnapshotCache mSnapshotCache;
    private ClickableSnapshotCompositor mSnapshotCompositor;
    /**
     * Kept so checkSnapshot can reinstall it, because takeSnapshotSync sets the compositor's
     * comparator to null.
     */
    private ComparableSnapshotCompositor.IComparator mComparator;
    private Activity mActivity;
    private String mAppId;


    public MiniWidgetSnapshotHelper(Activity activity, String appId) {
        mActivity = activity;
        mAppId = appId;

        mSnapshotCache = new MiniWidgetSnapshotCache(mAppId, new MiniAppSnapshotCacheReporter());
        // The last constructor argument is passed as null; the comparison and click reporters are
        // attached right after construction.
        mSnapshotCompositor = new ClickableSnapshotCompositor(activity, mAppId,
                new SnapshotStore(mSnapshotCache, new BaseSnapshotCrypto()), null);
        mComparator = new PerceptualHashComparator();
        mSnapshotCompositor.setReporter(new MiniAppSnapshotComparisonReporter(mAppId));
        mSnapshotCompositor.setClickReporter(new MiniAppSnapshotClickReporter(mAppId));
    }

    /** 展示快照 */
    public boolean attachSnapshot(ViewGroup view, WidgetInfo info) {
        if (view == null || info == null) {
            // Attach results use 1 as the second argument and 80003 on every failure; capture uses
            // 0 and 80002; the hash check uses 3.
            RuntimeStatistics.commitMiniappSnapshotStatus(mAppId, 1, 80003, "param null");
            MiniLogger.traceWidget(TAG, "attachSnapshot param null", "view =", view, "info =", info);
            return false;
        }
        // The key depends on ThemeHelper.b() at call time, so a snapshot stored under one prefix
        // is only found again under that same prefix.
        String snapshotName = MiniWidgetSnapshotUtil.getSnapshotName(info);
        if (TextUtils.isEmpty(snapshotName)) {
            RuntimeStatistics.commitMiniappSnapshotStatus(mAppId, 1, 80003, "snapshotName null");
            MiniLogger.traceWidget(TAG, "attachSnapshot snapshotName null, info =", info);
            return false;
        }
        try {
            // Binding must come before attachSnapshot so the compositor knows which container
            // receives the overlay, which fills it with MATCH_PARENT in both directions.
            mSnapshotCompositor.bind(view);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mSnapshotCompositor.attachSnapshot(snapshotName, layoutParams);
            RuntimeStatistics.commitMiniappSnapshotStatus(mAppId, 1, 0);
            return true;
        } catch (Throwable throwable) {
            // Dropping the stored data hash makes the next isDataHashChange find no previous hash
            // and return true, so after a failed attach the data always counts as changed.
            mSnapshotCache.remove(MiniWidgetSnapshotUtil.getDataHashKeyName(info));
            RuntimeStatistics.commitMiniappSnapshotStatus(mAppId, 1, 80003, throwable.getMessage());
            MiniLogger.traceWidget(TAG, "attachSnapshot throwable, info =", info, ", msg =", throwable.getMessage());
            return false;
        }
    }

    /** 隐藏快照 */
    public void hideSnapshot(int percentage) {
        try {
            // The percentage is forwarded unchanged; any exception is logged and swallowed, so
            // callers get no signal if the overlay stayed.
            mSnapshotCompositor.detachSnapshot(percentage);
            MiniLogger.traceWidget(TAG, "hide snapshot");
        } catch (Throwable throwable) {
            // ignore
            MiniLogger.traceWidget(TAG, "hideSnapshot throwable", throwable.getMessage());
        }
    }

    /** 清空快照 */
    public void clearSnapshotStorage() {
        // Clears the shared cache, which backs both the stored snapshots and the data hashes.
        mSnapshotCache.clear();
    }

    public void takeSnapshotSync(WidgetInfo info) {
        if (info == null) {
            RuntimeStatistics.commitMiniappSnapshotStatus(mAppId, 0, 80002, "info null");
            MiniLogger.traceWidget(TAG, "takeSnapshotSync info null");
            return;
        }
        String snapshotName = MiniWidgetSnapshotUtil.getSnapshotName(info);
        if (TextUtils.isEmpty(snapshotName)) {
            RuntimeStatistics.commitMiniappSnapshotStatus(mAppId, 0, 80002, "snapshotName null");
            MiniLogger.traceWidget(TAG, "takeSnapshotSync snapshotName null, info =", info);
            return;
        }
        try {
            // The comparator lives on the shared compositor, so it has to be reset here; otherwise
            // a preceding checkSnapshot would leave the PerceptualHashComparator installed.
            mSnapshotCompositor.setComparator(null);
            // Only the third argument and the comparator differ from the call in checkSnapshot.
            mSnapshotCompositor.takeSnapshot(snapshotName, 0, true, null);
            MiniLogger.traceWidget(TAG, "take snapshot, info =", info);
            RuntimeStatistics.commitMiniappSnapshotStatus(mAppId, 0, 0);
        } catch (Throwable throwable) {
            RuntimeStatistics.commitMiniappSnapshotStatus(mAppId, 0, 80002, throwable.getMessage());
            MiniLogger.traceWidget(TAG, "takeSnapshotSync throwable, info =", info, ", msg =", throwable.getMessage());
        }
    }

    /** 快照对比 */
    public void checkSnapshot(WidgetInfo info) {
        // Unlike attach and capture, failures here are only logged, never reported to
        // RuntimeStatistics.
        if (info == null) {
            MiniLogger.traceWidget(TAG, "checkSnapshot info null");
            return;
        }
        String snapshotName = MiniWidgetSnapshotUtil.getSnapshotName(info);
        if (TextUtils.isEmpty(snapshotName)) {
            MiniLogger.traceWidget(TAG, "checkSnapshot snapshotName null, info =", info);
            return;
        }
        try {
            // Installs the perceptual-hash comparator before capturing, so results flow to the
            // comparison reporter attached in the constructor.
            mSnapshotCompositor.setComparator(mComparator);
            mSnapshotCompositor.takeSnapshot(snapshotName, 0, false, null);
            MiniLogger.traceWidget(TAG, "check snapshot, info =", info);
        } catch (Throwable throwable) {
            MiniLogger.traceWidget(TAG, "checkSnapshot throwable, info =", info, ", msg =", throwable.getMessage());
        }
    }

    /** 校验数据hash值是否发生变化 */
    public boolean isDataHashChange(WidgetInfo info, JSONObject nowData) {
        // Missing input is treated as a change, and nothing is written to the cache.
        if (info == null || nowData == null) {
            MiniLogger.traceWidget(TAG, "isDataHashChange param null, info =", info, ", data =", nowData);
            // 认为发生了变化
            return true;
        }
        String dataKey = MiniWidgetSnapshotUtil.getDataHashKeyName(info);
        String nowHash = MiniWidgetSnapshotUtil.hashData(nowData);
        if (TextUtils.isEmpty(nowHash)) {
            MiniLogger.traceWidget(TAG, "isDataHashChange nowData null, info =", info, ", nowData =", nowData);
            // 认为发生了变化
            return true;
        }
        // On a miss or a mismatch the new hash is stored, so the next call with the same data
        // returns false. Example: the first call with data A writes hash(A) and returns true; a
        // second call with A finds it equal and returns false; a call with B overwrites it with
        // hash(B) and returns true.
        byte[] prevBytes = mSnapshotCache.read(dataKey);
        if (prevBytes == null || prevBytes.length < 1) {
            // 缓存失效、不存在
            MiniLogger.traceWidget(TAG, "isDataHashChange prev hash null, info =", info);
            mSnapshotCache.write(dataKey, nowHash.getBytes());
            // 认为发生了变化
            return true;
        } else {
            // Decoded with the same default charset that getBytes used when the value was written.
            String prevHash = new String(prevBytes);
            if (TextUtils.equals(prevHash, nowHash)) {
                // hash一致
                RuntimeStatistics.commitMiniappSnapshotStatus(mAppId, 3, 0);
                MiniLogger.traceWidget(TAG, "isDataHashChange hash same, info =", info);
                return false;
            } else {
                // 缓存失效
                mSnapshotCache.write(dataKey, nowHash.getBytes());
                RuntimeStatistics.commitMiniappSnapshotStatus(mAppId, 3, 4);
                MiniLogger.traceWidget(TAG, "isDataHashChange hash diff, info =", info);
                return true;
            }
        }
    }

    public void destroy() {
        // Only clears callbacks keyed by the app id; the cache and compositor fields are left as
        // they are.
        MiniAppSnapshotUtil.clearAppSnapshotCb(mAppId);
    }
}
