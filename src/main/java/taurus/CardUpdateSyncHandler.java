/*
 * Handles pushed card-update sync packets and passes them to CardDataSource2 as
 * InteractiveCardUpdateObject lists. When batch update is switched on, updates are held in
 * pendingUpdates, keyed by card instance id, and only the highest version for each card is kept. A
 * single delayed task on the main handler then flushes the map one second after the first pending
 * update arrives. pendingUpdates and flushScheduled are read and written only while holding the
 * pendingUpdates lock, which the sync callback and the flush task share.
 */
package taurus;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardUpdateObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardUpdateModel;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * handles the update sync data
 */
class CardUpdateSyncHandler extends SyncDataHandler<InteractiveCardUpdateModel> {
    private static final String LOG_TAG = "CardUpdateSyncHandler";
    private static final int SYNC_ID = 7061;

    private final CardDataSource2 dataSource;
    private final HashMap<Long, InteractiveCardUpdateObject> pendingUpdates = new HashMap<>();
    /**
     * True while a flush task is posted, so at most one task is pending at a time.
     */
    private boolean flushScheduled = false;

    CardUpdateSyncHandler(CardDataSource2 dataSource) {
        super(SyncType.SYNC_A, "7", SYNC_ID, InteractiveCardUpdateModel.class);
        this.dataSource = dataSource;
    }

    @Override
    public void onReceived(List<InteractiveCardUpdateModel> data, SyncAck ack) {
        CardLogger.log(LOG_TAG, "sync update data onReceived, size: ",
                String.valueOf(data != null ? data.size() : 0));
        // The ack is sent before any checks, so empty packets and undeliverable packets are still
        // acknowledged.
        if (ack != null) {
            ack.success();
        }

        if (CollectionUtils3.isEmpty(data)) {
            CardLogger.log(LOG_TAG, "sync update data is null.");
            return;
        }

        if (dataSource == null) {
            CardLogger.log(LOG_TAG, "sync data source is null.");
            return;
        }

        final List<InteractiveCardUpdateObject> updateList = InteractiveCardUpdateObject.fromIdl(data);
        if (updateList != null) {
            CardLogger.log(LOG_TAG, "sync update:", updateList.toString());
        }

        if (FeatureSwitch.isBatchUpdateEnabled()) {
            synchronized (pendingUpdates) {
                for (InteractiveCardUpdateObject update : updateList) {
                    InteractiveCardUpdateObject cached = pendingUpdates.get(update.cardInstanceId);
                    // Keeps only the newest version. With version 3 cached, an incoming 5 replaces
                    // it, while an incoming 3 or 2 is dropped.
                    if (cached == null || cached.version < update.version) {
                        pendingUpdates.put(update.cardInstanceId, update);
                    }
                }
                // Updates that arrive before the scheduled flush runs join the same batch instead
                // of posting another task.
                if (!flushScheduled && !pendingUpdates.isEmpty()) {
                    flushScheduled = true;
                    MainHandler2.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<InteractiveCardUpdateObject> batch;
                            synchronized (pendingUpdates) {
                                // Copies and clears the map under the lock, then calls the data
                                // source outside it, so updates arriving during delivery start a
                                // fresh batch. The batch follows HashMap order, not arrival order.
                                batch = new ArrayList<>(pendingUpdates.values());
                                pendingUpdates.clear();
                                flushScheduled = false;
                            }
                            dataSource.syncUpdate(batch);
                        }
                    }, 1000L);
                }
            }
        } else {
            // With batching off, each packet is passed on at once in the order it was converted.
            dataSource.syncUpdate(updateList);
        }
    }
}
