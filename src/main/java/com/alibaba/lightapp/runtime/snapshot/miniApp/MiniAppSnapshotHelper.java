/*
 * Shows a saved snapshot over a mini app's content while it starts, and later captures a new one,
 * through a ClickableSnapshotCompositor backed by a SnapshotStore with statistics-reporting cache
 * and crypto. addSnapshotCover must run first: it fixes the snapshot name, registers a local
 * broadcast receiver, attaches the cover and schedules removal after four seconds. The receiver
 * reacts to remove or remove-and-capture broadcasts for the same app id, and capture runs on a
 * worker thread after the cover's fade has ended. mIsSnapshotShown is the shared flag that decides
 * whether a detach is needed, and destroy unregisters the receiver.
 */
package com.alibaba.lightapp.runtime.snapshot.miniApp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppLaunchPathStatusManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.snapshot.api.ISnapshotCache;
import com.alibaba.lightapp.runtime.snapshot.api.ISnapshotCompositor;
import com.alibaba.lightapp.runtime.snapshot.api.ISnapshotCrypto;
import com.alibaba.lightapp.runtime.snapshot.impl.ClickableSnapshotCompositor;
import com.alibaba.lightapp.runtime.snapshot.impl.PerceptualHashComparator;
import com.alibaba.lightapp.runtime.snapshot.impl.StatisticsSnapshotCache;
import com.alibaba.lightapp.runtime.snapshot.impl.StatisticsSnapshotCrypto;
import com.alibaba.lightapp.runtime.snapshot.impl.internal.SnapshotException;
import com.alibaba.lightapp.runtime.snapshot.impl.internal.SnapshotStore;
import com.alipay.mobile.common.utils.MD5Util;

import taurus.ActivityUtils;
import taurus.MainThreadHandler3;

public class MiniAppSnapshotHelper {
    private static final String TAG = "MiniAppSnapshotHelper";
    /**
     * Always a ClickableSnapshotCompositor built in the constructor, which the cast in
     * setHotAreaPaddingTop relies on.
     */
    private ISnapshotCompositor mSnapshotCompositor;
    /**
     * Non-null only while registered, which keeps registration and unregistration idempotent.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Set only after attachSnapshot returns and cleared only after detachSnapshot returns, so it
     * tracks whether a cover is actually on screen.
     */
    private boolean mIsSnapshotShown;
    private String mMiniAppId;
    private Activity mActivity;
    private int mPaddingTop;
    /**
     * Read from the start bundle; broadcasts that carry a different non-empty snapshotId are
     * ignored.
     */
    private String mSnapshotId;
    /**
     * One key shared by the attached cover, the later capture and the auto-remove deletion, so all
     * three act on the same cache entry.
     */
    private String mSnapshotName;
    /**
     * Kept apart from the store so removeCacheSnapshot can delete an entry directly.
     */
    private StatisticsSnapshotCache mSnapshotCache;
    public static final int DEFAULT_FADE_DURATION = 200;
    /**
     * 40 ms past the fade: capture starts 240 ms after detaching begins, once the 200 ms fade is
     * over.
     */
    public static final int DEFAULT_TAKE_SNAPSHOT_AFTER_FADE = DEFAULT_FADE_DURATION + 40;
    /**
     * 快照自动移除的延迟（毫秒）
     */
    private static final int AUTO_REMOVE_SNAPSHOT_DELAY = 4000;

    public MiniAppSnapshotHelper(Activity activity, String appId) {
        mActivity = activity;
        mMiniAppId = appId;

        // The cache and crypto report to reporters bound to this app id before the store wraps
        // them.
        mSnapshotCache = new StatisticsSnapshotCache(mMiniAppId, new MiniAppSnapshotCacheReporter());
        ISnapshotCache snapshotCache = mSnapshotCache;
        ISnapshotCrypto snapshotCrypto = new StatisticsSnapshotCrypto(appId, new MiniAppSnapshotCryptoReporter());
        SnapshotStore snapshotStore = new SnapshotStore(snapshotCache, snapshotCrypto);
        ClickableSnapshotCompositor compositor = new ClickableSnapshotCompositor(activity, appId, snapshotStore, null);
        compositor.setComparator(new PerceptualHashComparator());
        compositor.setReporter(new MiniAppSnapshotComparisonReporter(appId));
        compositor.setClickReporter(new MiniAppSnapshotClickReporter(appId));
        mSnapshotCompositor = compositor;
    }

    public void setPaddingTop(int paddingTop) {
        mPaddingTop = paddingTop;
        // The value also sets the cover's top margin in addSnapshotCover, so it must be set before
        // that call to take effect there.
        mSnapshotCompositor.setPaddingTop(paddingTop);
    }

    public void setHotAreaPaddingTop(int paddingTop) {
        ((ClickableSnapshotCompositor) mSnapshotCompositor).setHotAreaPaddingTop(paddingTop);
    }

    public void addSnapshotCover(ViewGroup contentView, Bundle startParams) {
        try {
            if (mActivity == null || contentView == null) {
                // Like any other SnapshotException here, it is caught below and passed to
                // MiniAppSnapshotUtil.reportException.
                throw SnapshotException.newException(80003, "empty context", mActivity);
            }

            mSnapshotId = MiniAppSnapshotUtil.getSnapshotIdFromBundle(startParams);
            // Without a snapshot id the one-argument getSnapshotName is used; otherwise the id is
            // passed as well.
            if(TextUtils.isEmpty(mSnapshotId)) {
                mSnapshotName = MiniAppSnapshotUtil.getSnapshotName(startParams);
            } else {
                mSnapshotName = MiniAppSnapshotUtil.getSnapshotName(startParams, mSnapshotId);
            }

            // The hash replaces the name before any use, so with the switch on the cover, the
            // capture and the deletion all use the hashed key.
            if (SwitchManager.isFeatureOpen("ra_6320x_ss_name_md5_android")) {
                mSnapshotName = MD5Util.encrypt(mSnapshotName);
            }

            // Registered before the cover is attached; if attaching then throws, the receiver
            // stays registered until unregisterSnapshotBroadcast.
            registerSnapshotBroadcast();

            // 添加覆盖 layer
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The cover starts below the top padding and fills the rest of the parent.
            params.setMargins(0, mPaddingTop, 0, 0);

            mSnapshotCompositor.bind(contentView);
            mSnapshotCompositor.attachSnapshot(mSnapshotName, params);
            // Reached only when bind and attachSnapshot have both returned without throwing.
            mIsSnapshotShown = true;

            // 设置快照时间
            MiniAppLaunchPathStatusManager.getInstance().setSnapshotTime(mMiniAppId, System.currentTimeMillis());

            // 4 秒后自动移除
            delayAutoRemove();
            RuntimeStatistics.commitMiniappSnapshotStatus(mMiniAppId, 1, 0);
            MiniLogger.traceApi(TAG, "[+] addSnapshotCover", "add snapshot view success, name =", mSnapshotName);
        } catch (SnapshotException e) {
            MiniAppSnapshotUtil.reportException(e, mMiniAppId, 1);
        } catch (Throwable throwable) {
            MiniLogger.traceApi(TAG, "[-] addSnapshotCover", "throwable", throwable.getMessage());
        }
    }

    private void delayAutoRemove() {
        if (null == mSnapshotCompositor) {
            MiniLogger.traceApi(TAG, "delayAutoRemove", "mSnapshotCompositor null");
            return;
        }

        // Runs on the main thread after 4000 ms and re-checks the flag, so a cover already removed
        // by a broadcast is left alone.
        MainThreadHandler3.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 还在显示
                    if (mIsSnapshotShown && !mActivity.isFinishing()) {
                        MiniLogger.traceApi(TAG, "delayAutoRemove", "remove snapshot view", String.valueOf(mActivity));
                        removeSnapshotCover();
                        // Besides hiding the cover, the cached entry under the same name is
                        // deleted.
                        removeCacheSnapshot(mSnapshotName);
                        RuntimeStatistics.commitSnapshotAutoRemove(mMiniAppId, mSnapshotName);
                    }
                }
            }, AUTO_REMOVE_SNAPSHOT_DELAY);
    }

    private void registerSnapshotBroadcast() {
        if (null != mReceiver) {
            return;
        }

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                if (null == intent) {
                    return;
                }
                String action = intent.getAction();
                // Remove-and-capture: the cover is detached first so it is not part of the
                // captured screen.
                if ("action_remove_take_snapshot".equals(action)) {
                    String appId = intent.getStringExtra("appId");
                    String snapshotId = intent.getStringExtra("snapshotId");
                    // Every open mini app receives these local broadcasts, so each helper acts
                    // only on its own app id.
                    if(!TextUtils.equals(appId, mMiniAppId)) {
                        return;
                    }

                    // An intent with an empty snapshotId matches any helper of this app.
                    if(!TextUtils.isEmpty(snapshotId) && !TextUtils.equals(mSnapshotId, snapshotId)) {
                        MiniLogger.traceApi(TAG, "snapshotId not equals, mSnapshotId", String.valueOf(mSnapshotId), ", intent:", snapshotId);
                        return;
                    }

                    // 首先摘除显示的快照，然后截屏
                    if (null != mSnapshotCompositor) {
                        if (mIsSnapshotShown) {
                            removeSnapshotCover();
                            // Waits for the fade plus 40 ms so the capture starts after the cover
                            // is gone.
                            MainThreadHandler3.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    takeSnapshot();
                                }
                            }, DEFAULT_TAKE_SNAPSHOT_AFTER_FADE);

                        } else {
                            takeSnapshot();
                        }
                    }
                } else if ("action_remove_snapshot".equals(action)) {
                    String appId = intent.getStringExtra("appId");
                    if(!TextUtils.equals(appId, mMiniAppId)) {
                        return;
                    }
                    removeSnapshotCover();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_remove_take_snapshot");
        filter.addAction("action_remove_snapshot");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver, filter);

        MiniLogger.traceApi(TAG, "registerSnapshotBroadcast", String.valueOf(mActivity));
    }

    private void takeSnapshot() {
        // Skipped while the soft keyboard is shown; no retry is scheduled.
        if (MiniAppUtil.isKeyboardShown(mActivity)){
            return;
        }
        // Capture runs on a new worker thread, off the main thread.
        ActivityUtils.createThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                runTakeSnapshot();
            }
        });
    }

    private void runTakeSnapshot() {
        try {
            // 热点区域
            JSONArray hotArea = MiniAppLaunchPathStatusManager.getInstance().getHotArea(mMiniAppId);
            // Saved under mSnapshotName, the key that was used when the cover was attached.
            mSnapshotCompositor.takeSnapshot(mSnapshotName, 0, true, hotArea);
        } catch (SnapshotException e) {
            MiniAppSnapshotUtil.reportException(e, mMiniAppId, 0);
        } catch (Throwable throwable) {
            MiniLogger.traceApi(TAG, "[-] takeSnapshot throwable", throwable.getMessage());
        }
    }

    private void removeSnapshotCover() {
        // Makes a second removal, from the timer and a broadcast both firing, do nothing.
        if (!mIsSnapshotShown) {
            MiniLogger.traceApi(TAG, "removeSnapshotCover snapshot not show");
            return;
        }
        try {
            mSnapshotCompositor.detachSnapshot(DEFAULT_FADE_DURATION);
            // Left true if detach throws, so a later call tries again.
            mIsSnapshotShown = false;
        } catch (SnapshotException e) {
            MiniAppSnapshotUtil.reportException(e, mMiniAppId, 2);
        } catch (Throwable throwable) {
            MiniLogger.traceApi(TAG, "[-] removeSnapshotCover throwable", throwable.getMessage());
        }
    }

    public void destroy() {
        // A cover that is still visible is not detached here; only the receiver is unregistered
        // before the app's entry in MiniAppSnapshotUtil is cleared.
        unregisterSnapshotBroadcast();
        MiniAppSnapshotUtil.clearAppSnapshotCb(mMiniAppId);
    }

    public void unregisterSnapshotBroadcast() {
        // Without an activity no LocalBroadcastManager can be obtained, so nothing is
        // unregistered.
        if (null == mActivity) {
            return;
        }

        if (null != mReceiver) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
            MiniLogger.traceApi(TAG, "unregisterSnapshotBroadcast", String.valueOf(mActivity));
            // Cleared so a later registerSnapshotBroadcast registers a fresh receiver.
            mReceiver = null;
        }
    }

    private void removeCacheSnapshot(String snapShotName) {
        // Also catches an unset name, as when addSnapshotCover failed before choosing one.
        if(mSnapshotCache == null || TextUtils.isEmpty(snapShotName)) {
            MiniLogger.traceApi(TAG, "removeCacheSnapshot param error", snapShotName);
            return;
        }

        mSnapshotCache.remove(snapShotName);
    }
}
