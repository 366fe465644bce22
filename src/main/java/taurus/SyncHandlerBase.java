/*
 * Base class for typed sync handlers. Every subclass passes the fixed SYNC_TYPE "1", plus its own
 * type number and model class, to SyncDataHandler.
 */
package taurus;

import com.alibaba.wukong.sync.SyncDataHandler;

/**
 * Tele Sync Handler Base
 */
public abstract class SyncHandlerBase<T> extends SyncDataHandler<T> {

    public static final String SYNC_TYPE = "1";

    public SyncHandlerBase(int type, Class<T> responseClass) {
        super(SYNC_TYPE, type, responseClass);
    }
}
