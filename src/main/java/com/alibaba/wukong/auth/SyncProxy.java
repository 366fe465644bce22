/*
 * Adapts the SyncManager built by SyncManagerFactory to the BaseSyncManager interface. The
 * constructor throws SyncException when no manager is created, installs a log bridge and declares
 * the supported topics before anything else uses the manager. Most other methods forward to the
 * manager and turn its SyncError into a boolean through SyncUtils.isSuccess, logging non-zero
 * codes. registeredStreamIds makes each stream id register with the manager only once per
 * instance.
 */
package com.alibaba.wukong.auth;

import android.text.TextUtils;

import com.alibaba.android.sync.SyncLogLevel;
import com.alibaba.android.sync.SyncManager;
import com.alibaba.android.sync.SyncProtocolType;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.syncv2.SyncException;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import taurus.SyncError;
import taurus.SyncLogListener;
import taurus.SyncManagerFactory;
import taurus.SyncStreamPreference;
import taurus.SyncTopicPreference;
import taurus.SyncUtils;
import taurus.TraceUploader;

public class SyncProxy extends BaseSyncManager {

    /**
     * add is atomic and returns false for a duplicate, so concurrent calls for the same stream id
     * register it only once.
     */
    public final Set<String> registeredStreamIds = new CopyOnWriteArraySet<>();
    public final SyncManager syncManager;

    public SyncProxy() throws SyncException {
        syncManager = SyncManagerFactory.createSyncManager();
        if(syncManager == null) {
            throw new SyncException("sync manager create return null.");
        }
        initSyncLogger();
        // Eight topics are declared. sync, synca, syncb and unitFo are reliable; para, hulk and
        // failover are unreliable; feynman is hybrid.
        ArrayList<SyncTopicPreference> topics = new ArrayList<>();
        topics.add(new SyncTopicPreference("sync", SyncProtocolType.RELIABLE));
        topics.add(new SyncTopicPreference("synca", SyncProtocolType.RELIABLE));
        topics.add(new SyncTopicPreference("syncb", SyncProtocolType.RELIABLE));
        topics.add(new SyncTopicPreference("para", SyncProtocolType.UNRELIABLE));
        topics.add(new SyncTopicPreference("hulk", SyncProtocolType.UNRELIABLE));
        topics.add(new SyncTopicPreference("unitFo", SyncProtocolType.RELIABLE));
        topics.add(new SyncTopicPreference("feynman", SyncProtocolType.HYBRID));
        topics.add(new SyncTopicPreference("failover", SyncProtocolType.UNRELIABLE));
        TraceUploader.logSyncV2("SyncSdkProxy","topic list:", topics);
        syncManager.setupSupportTopics(topics);
    }

    @Override public void bindHandler(String streamId, StreamTypeListener handler) {
        syncManager.addStreamDataHandler(streamId, handler);
    }

    @Override public byte[] getSyncCursor() {
        return syncManager.getSyncContext();
    }

    @Override public boolean isRunning() {
        // Each check calls open() on the manager and logs a failure. isConnected likewise calls
        // run(), but without logging.
        SyncError error = syncManager.open();
        logIfError(error, "open");
        return SyncUtils.isSuccess(error);
    }

    @Override public boolean isConnected() {
        SyncError error = syncManager.run();
        return SyncUtils.isSuccess(error);
    }

    public final void initSyncLogger(){
        SyncManager.setLogHandler3(SyncLogLevel.LOG_DEBUG, new SyncLogListener() {
            @Override
            public void onLog(SyncLogLevel level, String content) {
                // Only levels above LOG_DEBUG are forwarded, so debug output from the manager
                // stops here. A null level or empty content is dropped.
                if(level != null && !TextUtils.isEmpty(content) && level.getValue() > SyncLogLevel.LOG_DEBUG.getValue())
                    TraceUploader.logSyncSdk("SYNC PROXY", "level: ", level.name(), ", content: ", content);
            }
        });
    }

    public final void logIfError(SyncError error, Object... descriptions){
        // A null error or code 0 is treated as success and not logged.
        if(error != null && error.code != 0)
            TraceUploader.logSyncV2("SyncSdkProxy", "error:", error, ", desc:", CommonUtils.getAppendString(descriptions));
    }

    @Override public void unregisterHandler(SyncDataHandler.TypeFilter filter) {
        // Device filters and null filters return without registering anything.
        if(SyncUtils.isDeviceFilter(filter)) return;
        if(filter == null) return;
        String streamId = filter.getStreamId();
        if (TextUtils.isEmpty(streamId)) {
            TraceUploader.logSyncV2("SyncSdkProxy",  "streamId is none, types: ", filter.getObjectTypes().toString());
            return;
        }
        // The first filter for an id registers the stream and then the handler. For example, a
        // second filter on the same stream "s1" only reaches registerHandler.
        if (registeredStreamIds.add(streamId)) {
            SyncStreamPreference preference = SyncUtils.buildSyncInfoRequest(streamId);
            SyncError error = syncManager.registerStream(preference);
            logIfError(error, "first register stream id: ", streamId);
        }
        registerHandler(filter);
    }

    @Override public void startSync() {
        // The SyncError returned by run() is ignored here.
        syncManager.run();
    }

    @Override public boolean acceptsSubscription(SyncSubscription subscription) {
        // The subscription object itself is the listener, so removeSubscription must receive the
        // same instance to detach it.
        SyncError error = syncManager.addStreamEventListener(subscription.getStreamId(), subscription);
        logIfError(error, "addStreamEventListener: ", subscription.getStreamId());
        return SyncUtils.isSuccess(error);
    }

    @Override public boolean removeSubscription(SyncSubscription subscription) {
        SyncError error = syncManager.removeStreamEventListener(subscription.getStreamId(), subscription);
        logIfError(error, "removeStreamEventListener: ",subscription.getStreamId());
        return SyncUtils.isSuccess(error);
    }
}
