/*
 * The snapshot cache of one mini app: the Doraemon snapshot cache, with every failed read, write
 * or removal handed to a reporter (for the app's statistics) and answered with null or false
 * instead of an exception.
 */
package com.alibaba.lightapp.runtime.snapshot.impl;

import com.alibaba.lightapp.runtime.snapshot.impl.internal.BaseSnapshotCache;
import com.alibaba.lightapp.runtime.snapshot.impl.internal.SnapshotException;

public class StatisticsSnapshotCache extends BaseSnapshotCache {

    public interface IReporter {
        void reportCacheError(String appId, String action, String name, SnapshotException e);
    }

    private final String mAppId;
    private final IReporter mReporter;

    public StatisticsSnapshotCache(String appId, IReporter reporter) {
        mAppId = appId;
        mReporter = reporter;
    }

    @Override
    public byte[] read(String name) {
        try {
            return super.read(name);
        } catch (SnapshotException e) {
            report("read", name, e);
            return null;
        }
    }

    @Override
    public boolean write(String name, byte[] data) {
        try {
            return super.write(name, data);
        } catch (SnapshotException e) {
            report("write", name, e);
            return false;
        }
    }

    @Override
    public boolean has(String name) {
        try {
            return super.has(name);
        } catch (SnapshotException e) {
            report("has", name, e);
            return false;
        }
    }

    @Override
    public boolean remove(String name) {
        try {
            return super.remove(name);
        } catch (SnapshotException e) {
            report("remove", name, e);
            return false;
        }
    }

    private void report(String action, String name, SnapshotException e) {
        if (mReporter != null) {
            mReporter.reportCacheError(mAppId, action, name, e);
        }
    }
}
