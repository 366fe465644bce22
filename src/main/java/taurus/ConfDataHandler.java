/*
 * Routes a payload to the SyncDataHandlerBase that SyncAdapter holds for its objectType, then runs
 * that handler's onReceived on the WKManager executor. If the handler's type filter asks for raw
 * data, the payload is passed as raw bytes. Otherwise it is decoded to the model type that the
 * filter reports for this objectType. Packaged handlers receive each item wrapped in a SyncData
 * that also carries the objectType. Each handler gets a SyncBatch that pairs its items with a
 * SyncAck built from the objectType.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.taurus.im.sync.SyncManager;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncData;
import com.alibaba.wukong.sync.impl.SyncAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfDataHandler extends AbstractDataHandler<Object> {

    private static final String CONF_TAG = "ConfDataHandler";
    private static final String LOG_TAG="ConfDataHandler";

    /**
     * Items and the ack delivered together to one handler's onReceived. The dispatch task reads
     * both fields directly.
     */
    static class SyncBatch {
        private final List<Object> items = new ArrayList<Object>();
        private SyncAck ack;

        public SyncBatch(SyncAck ack) {
            this.ack = ack;
        }

        public void add(Object syncData) {
            items.add(syncData);
        }
    }

    @Override
    void onAck(Object ack) {
        TraceLog.logInfo(CONF_TAG, "conf ack invoke");
    }

    @Override
    public void handleData(AIMSyncData aimSyncData) {
        TaurusLog2.logDebug(LOG_TAG, "[SYNC] handleData");
        // Created anew on each call, so it gets at most one entry, keyed by the single handler
        // looked up below.
        Map<SyncDataHandlerBase<Object>, SyncBatch> handlerSyncBatchMap = new HashMap<>();

        // Missing binary data, or an objectType with no registered handler, ends the call before
        // anything is dispatched.
        if (aimSyncData.binaryData == null) {
            TraceLog.logInfo(CONF_TAG, "[SYNC] parse data is null");
            return;
        }

        int objectType = CommonUtils2.unboxInt(aimSyncData.objectType);
        SyncDataHandlerBase<Object> shandler = SyncAdapter.getSyncHandlers(objectType);
        if (null == shandler) {
            TraceLog.logInfo(CONF_TAG, "[SYNC] parse data handler not exist type=" + objectType);
            return;
        }
        try {
            Object model;
            if (shandler.getTypeFilter().isRawData()) {
                model = aimSyncData.binaryData;
            } else {
                model = Codecs.getCodec("p").decode(aimSyncData.binaryData, shandler.getTypeFilter().getModelType(objectType));
            }

            SyncBatch entity = handlerSyncBatchMap.get(shandler);
            if (null == entity) {
                TraceLog.logInfo(CONF_TAG, " entity == null");
                // The ack carries the objectType as text. For objectType 12 it holds "12", with
                // null as its first argument.
                entity = new SyncBatch(new SyncAck(null, Integer.toString(objectType)));
                handlerSyncBatchMap.put(shandler, entity);
            }

            if (shandler.isPackaged()) {
                SyncData sd = new SyncData(objectType, model);
                entity.add(sd);
            } else {
                entity.add(model);
            }
        } catch (Exception e) {
            // A decode failure is logged and leaves the map empty, so the loop below dispatches
            // nothing.
            TraceLog.logInfo(CONF_TAG, "[SYNC] parse data err, model not matched type="
                    + objectType + " " + e.getMessage());
        }

        for (final Map.Entry<SyncDataHandlerBase<Object>, SyncBatch> entry : handlerSyncBatchMap.entrySet()) {
            final SyncDataHandlerBase<Object> handler = entry.getKey();
            final SyncBatch batch = entry.getValue();
            // onReceived runs off the calling thread, so handleData returns before the handler has
            // processed the batch.
            WKManager.getExecutor().execute(new Runnable() {
                @Override
                public void run () {
                    String proccessReason = "[SYNC] dispatch handler " + handler.getTypeFilter().getObjectTypes().toString();
                    TraceUploader.logTrace("[TAG] Sync task", proccessReason, "base");
                    handler.onReceived(batch.items, batch.ack);
                }
            });
        }
    }

    @Override
    public void onTooLong() {
        List<ItemListener<Object>> listenerList = SyncManager.getInstance().getItemListeners(getModelClass());
        if (listenerList != null) {
            for (ItemListener<Object> listener : listenerList) {
                listener.onClear();
            }
        }
    }

    @Override
    public Class<Object> getModelClass() {
        return Object.class;
    }

}
