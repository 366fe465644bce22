/*
 * Base for typed sync data handlers. Each instance builds or takes a TypeFilter that maps object
 * types to model types for one stream, then registers itself in SyncHandlerRegistry from its
 * constructor. The registry can read the filter and packaged flag through the final getters. The
 * nested TypeFilter also holds the stream id, sync type, and device and raw-data flags.
 */
package com.alibaba.wukong.sync;

import android.text.TextUtils;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import taurus.SyncDataHandlerBase;
import taurus.SyncHandlerRegistry;
import taurus.SyncPushHelper;

public abstract class SyncDataHandler<T> implements SyncDataHandlerBase<T> {

    /**
     * Stays false unless a subclass sets it.
     */
    public boolean mIsPackaged = false;
    public TypeFilter mFilter;

    public SyncDataHandler(String streamId, int objectType, Class<T> modelClazz) {
        this(SyncType.SYNC, streamId, objectType, modelClazz);
    }

    /**
     * Builds a single-type filter; a null modelClazz leaves the filter with no types, since
     * addType ignores it.
     */
    public SyncDataHandler(SyncType syncType, String streamId, int objectType, Class<T> modelClazz) {
        TypeFilter filter = new TypeFilter();
        filter.addType(objectType, modelClazz);
        filter.setStreamId(streamId);
        filter.setSyncType(syncType);
        init(filter);
    }

    public SyncDataHandler(TypeFilter filter) {
        init(filter);
    }

    /**
     * Registration runs inside the superclass constructor, so subclass fields are not yet assigned
     * when the registry first receives this handler.
     */
    private void init(TypeFilter filter) {
        if (filter == null) {
            throw new NullPointerException("DataTypeFilter is null");
        }

        mFilter = filter;
        SyncHandlerRegistry.INSTANCE.register((SyncDataHandlerBase<Object>) this, false);
    }

    @Override
    public final TypeFilter getTypeFilter() {
        return mFilter;
    }

    @Override
    public final boolean isPackaged() {
        return mIsPackaged;
    }

    public final boolean isDevice() {
        return mFilter.isDevice();
    }

    public final boolean isRawData() {
        return mFilter.isRawData();
    }

    public final Type getModelType(int objectType) {
        return mFilter.getModelType(objectType);
    }

    public static class TypeFilter {

        /**
         * Holds one model type per object type; adding the same object type again replaces the
         * earlier type.
         */
        public final Map<Integer, Type> mTypes = new HashMap<>();
        public String mStreamId;

        @Deprecated
        public SyncType mSyncType = SyncType.SYNC;
        public boolean mIsDevice;
        public boolean mRawData;

        public void addType(int objectType, Type modelType) {
            if (modelType != null) {
                mTypes.put(objectType, modelType);
            }
        }

        public Type getModelType(int objectType) {
            return mTypes.get(objectType);
        }

        /**
         * Returns the map's live key set, so later addType calls show through.
         */
        public Collection<Integer> getObjectTypes() {
            return mTypes.keySet();
        }

        /**
         * An empty or null stream id is passed to SyncPushHelper.rejectTypeFilter, and the same
         * value is still returned afterwards.
         */
        public String getStreamId() {
            if (TextUtils.isEmpty(mStreamId)) {
                SyncPushHelper.rejectTypeFilter(this);
            }
            return mStreamId;
        }

        public void setStreamId(String streamId) {
            this.mStreamId = streamId;
        }

        public SyncType getSyncType() {
            return mSyncType;
        }

        public void setSyncType(SyncType syncType) {
            mSyncType = syncType;
        }

        public boolean isDevice() {
            return mIsDevice;
        }

        public void setDevice(boolean isDevice){
            mIsDevice = isDevice;
        }

        public boolean isRawData() {
            return mRawData;
        }

        public void setRawData(boolean rawData) {
            mRawData = rawData;
        }
    }
}
