/*
 * Handles pushed card-creation sync packets. It acknowledges each packet at once, converts the
 * models to InteractiveCardObject, records them with CardSyncMonitor and passes them to
 * CardDataSource2.syncCreate.
 */
package taurus;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardModel;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;

class CardCreateSyncHandler extends SyncDataHandler<InteractiveCardModel> {
    private static final String LOG_TAG = "CardCreateSyncHandler";
    private static final int SYNC_TYPE_ID = 7060;

    private final CardDataSource2 dataSource;

    CardCreateSyncHandler(CardDataSource2 dataSource) {
        super(SyncType.SYNC_A, "7", SYNC_TYPE_ID, InteractiveCardModel.class);
        this.dataSource = dataSource;
    }

    @Override
    public void onReceived(List<InteractiveCardModel> data, SyncAck ack) {
        CardLogger.log(LOG_TAG, "sync create data onReceived, size: ",
                String.valueOf(data != null ? data.size() : 0));
        // The ack is sent before the payload or the data source is checked, so empty packets and
        // packets that cannot be delivered are still acknowledged.
        if (ack != null) {
            ack.success();
        }

        if (CollectionUtils3.isEmpty(data)) {
            return;
        }

        if (dataSource == null) {
            CardLogger.log(LOG_TAG, "sync data source is null.");
            return;
        }

        // Records the received cards in CardSyncMonitor before delivering them, using the same
        // converted list.
        List<InteractiveCardObject> createList = InteractiveCardObject.fromIdl(data);
        CardSyncMonitor.getInstance().recordReceived(createList);

        dataSource.syncCreate(createList);
    }
}
