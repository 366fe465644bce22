/*
 * Keeps one sync cursor (pts, seq, timestamp, high pts and a too-long tag) per manager, loaded
 * lazily from shared preferences and cached in memory. Subclasses supply the preference key set,
 * topic, unit, and the task queue and listener plumbing. getSyncInfo and updateSyncInfo both build
 * the key on demand, and reset drops both key and cache so the next call rebuilds them. All three
 * methods are synchronized on the instance, so loading, writing and clearing never interleave.
 */
package com.alibaba.wukong.sync;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.wukong.sync.impl.SyncInfo;

import java.util.List;

import taurus.PreferenceStore4;
import taurus.TraceUploader;

public abstract class AbstractSyncInfoManager {

    /**
     * Cached cursor; null until the first successful load or update.
     */
    public volatile SyncInfo mSyncInfo;

    public volatile SharedPrefKey mPrefKey;

    /**
     * A cached hit returns a clone so callers cannot change the cached cursor. A miss reads every
     * field with 0 or empty defaults, so a never-synced account loads as all zeros.
     */
    public synchronized SyncInfo getSyncInfo() {
        // Read only when first time is empty
        if (mSyncInfo != null) {
            // take a clone
            return mSyncInfo.cloneSyncInfo();
        }

        if (mPrefKey == null) {
            mPrefKey = buildKey();
        }

        SharedPreferences sp = PreferenceStore4.getInstance().getPreferences();

        // buildKey may return null; nothing is cached then, so a later call retries the whole
        // load.
        if (mPrefKey == null || sp == null) {
            TraceUploader.logEvent("[TAG] Sync info", "[SYNC] syncInfo invalid", "base");
            return null;
        }

        SyncInfo info = new SyncInfo();
        info.mPts = sp.getLong(mPrefKey.SYNC_PTS, 0);
        info.mSeq = sp.getLong(mPrefKey.SYNC_SEQ, 0);
        info.mTimestamp = sp.getLong(mPrefKey.SYNC_TIME, 0);
        info.mHighPts = sp.getLong(mPrefKey.SYNC_H_PTS, 0);
        info.mTooLong2Tag = sp.getString(mPrefKey.SYNC_TOOLONG2_TAG, "");
        info.mTopic = getSyncTopic();
        info.mUnit = getUnit();
        mSyncInfo = info;

        // Both pts values at zero means nothing has been stored yet for this key.
        if (info.mPts == 0 && info.mHighPts == 0) {
            // first sync info
            TraceUploader.logTrace("[TAG] Sync info", "[SYNC] get syncInfo topic=" + info.mTopic + ",unit=" + info.mUnit
                    + ", syncInfo=" + info.toString(), "base");
        }
        TraceUploader.logSyncV2("[TAG] get Sync info", "key:", mPrefKey,
                ", sync info:[", info, "]");
        return info;
    }

    public synchronized void reset() {
        mPrefKey = null;
        mSyncInfo = null;
    }

    /**
     * The four numeric fields are always written, but the tag only when non-empty. An empty tag
     * leaves the stored one untouched, and the cached tag is copied into info so memory matches
     * storage. Returns false without writing when info, the key or the preferences are missing.
     */
    public synchronized boolean updateSyncInfo(SyncInfo info) {
        if (mPrefKey == null) {
            mPrefKey = buildKey();
        }
        SharedPreferences sp = PreferenceStore4.getInstance().getPreferences();
        if (info == null || mPrefKey == null || sp == null) {
            TraceUploader.logEvent("[TAG] Sync info", "[SYNC] syncInfo invalid in update", "base");
            return false;
        }

        SharedPreferences.Editor ed = sp.edit();
        ed.putLong(mPrefKey.SYNC_PTS, info.mPts);
        ed.putLong(mPrefKey.SYNC_SEQ, info.mSeq);
        ed.putLong(mPrefKey.SYNC_TIME, info.mTimestamp);
        ed.putLong(mPrefKey.SYNC_H_PTS, info.mHighPts);
        if (!TextUtils.isEmpty(info.mTooLong2Tag)) {
            ed.putString(mPrefKey.SYNC_TOOLONG2_TAG, info.mTooLong2Tag);
        } else {
            if (mSyncInfo != null && !TextUtils.isEmpty(mSyncInfo.mTooLong2Tag)) {
                info.mTooLong2Tag = mSyncInfo.mTooLong2Tag;
            }
        }

        PreferenceStore4.getInstance().applyEditor(ed);

        // Topic and unit are filled in the same way getSyncInfo fills them, and then info itself,
        // not a copy, becomes the cache.
        info.mTopic = getSyncTopic();
        info.mUnit = getUnit();
        // Write succeed
        mSyncInfo = info;

        TraceUploader.logSyncV2("[TAG] update Sync info", "key:", mPrefKey,
                ", sync info:[", info, "]");
        return true;
    }

    /**
     * Default for managers without a unit; whatever this returns is stored into every cursor's
     * mUnit.
     */
    public String getUnit() {
        return null;
    }

    public abstract SharedPrefKey buildKey();

    public abstract void pollTask();

    public abstract boolean offerTask(AbstractSyncDownTask task);

    public abstract AbstractSyncDownTask createTask(SyncInfo info);

    public abstract boolean isIdling();

    public abstract void addSyncEventListener(SyncEventListener l);

    public abstract void removeSyncEventListener(SyncEventListener l);

    public abstract List<SyncEventListener> getSyncEventListeners();

    public abstract String getSyncTopic();
}
