/*
 * Settings a sync manager is created with: the directory its sync state lives in, the device
 * namespace, the encoded earlier sync context to seed it with (or null), its thread, retry,
 * cache and batch sizes, the identity it syncs for, the debug flag and the heartbeat and request
 * time limits. SyncManager.createManager3 hands it to the native engine as it is.
 */
package taurus;

import java.util.Arrays;

public final class SyncManagerPreference {
    public String dataDir = null;
    public String deviceNamespace = null;
    public byte[] initSyncInfo = null;
    public int threadCount;
    public int retryCount;
    public int cacheSize;
    public int batchSize;
    public String identity = null;
    public boolean debug;
    public int heartbeatSeconds;
    public int timeoutMillis;

    public SyncManagerPreference(String dataDir, String deviceNamespace, byte[] initSyncInfo, int threadCount, int retryCount, int cacheSize, int batchSize, String identity, boolean debug, int heartbeatSeconds, int timeoutMillis) {
        this.dataDir = dataDir;
        this.deviceNamespace = deviceNamespace;
        this.initSyncInfo = initSyncInfo;
        this.threadCount = threadCount;
        this.retryCount = retryCount;
        this.cacheSize = cacheSize;
        this.batchSize = batchSize;
        this.identity = identity;
        this.debug = debug;
        this.heartbeatSeconds = heartbeatSeconds;
        this.timeoutMillis = timeoutMillis;
    }

    public SyncManagerPreference() {
    }

    @Override
    public String toString() {
        return "SyncManagerPreference{" +
                "dataDir=" + dataDir +
                ",deviceNamespace=" + deviceNamespace +
                ",initSyncInfo=" + Arrays.toString(initSyncInfo) +
                ",threadCount=" + threadCount +
                ",retryCount=" + retryCount +
                ",cacheSize=" + cacheSize +
                ",batchSize=" + batchSize +
                ",identity=" + identity +
                ",debug=" + debug +
                ",heartbeatSeconds=" + heartbeatSeconds +
                ",timeoutMillis=" + timeoutMillis +
                "}";
    }
}
