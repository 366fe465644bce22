/*
 * Like SyncDataHandler, but for parallel sync handlers with one object type. It builds its own
 * filter with a stream id and raw-data flag, keeps the default sync type, and registers itself in
 * SyncHandlerRegistry from the constructor.
 */
package com.alibaba.wukong.sync;

import java.lang.reflect.Type;

import taurus.SyncDataHandlerBase;
import taurus.SyncHandlerRegistry;

public abstract class SyncParaDataHandler<T> implements SyncDataHandlerBase<T> {
    public boolean mIsPackaged = false;
    public SyncDataHandler.TypeFilter mFilter;

    public SyncParaDataHandler(String streamId, int objectType, Class<T> modelClazz) {
        this(streamId, objectType, modelClazz, false);
    }

    /**
     * A handler named by its object type alone. Without a stream id the registry adds no stream and
     * maps no type (SyncHandlerRegistry.register), so such a handler hears nothing until it has one.
     */
    public SyncParaDataHandler(int objectType, Class<T> modelClazz) {
        this(null, objectType, modelClazz, false);
    }

    public SyncParaDataHandler(String streamId, int objectType, Class<T> modelClazz,
                               boolean rawData) {
        mFilter = new SyncDataHandler.TypeFilter();
        mFilter.addType(objectType, modelClazz);
        mFilter.setStreamId(streamId);
        mFilter.setRawData(rawData);
        // As in SyncDataHandler, registration happens before any subclass field is set.
        SyncHandlerRegistry.INSTANCE.register((SyncDataHandlerBase<Object>) this, false);
    }

    @Override
    public final SyncDataHandler.TypeFilter getTypeFilter() {
        return mFilter;
    }

    @Override
    public final boolean isPackaged() {
        return mIsPackaged;
    }

    public final boolean isRawData() {
        return mFilter.isRawData();
    }

    public final Type getModelType(int objectType) {
        return mFilter.getModelType(objectType);
    }
}
