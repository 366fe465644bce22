/*
 * Acknowledges each synced batch of status change models right away. It then forwards every
 * non-null model, in order, to ConfSdk as an event carrying the sync type given at construction; a
 * null list is acknowledged and nothing else happens.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.StatusChangedModel;
import com.alibaba.wukong.sync.SyncAck;

import java.util.List;

public class StatusChangedSyncHandler extends SyncHandlerBase<StatusChangedModel> {
    private int syncType;

    public StatusChangedSyncHandler(int syncType) {
        super(syncType, StatusChangedModel.class);
        this.syncType = syncType;
    }

    @Override
    public void onReceived(List<StatusChangedModel> modelList, SyncAck ack) {
        ack.success();
        if (modelList != null) {
            for (StatusChangedModel model : modelList) {
                if (model != null) {
                    ConfSdk.getInstance().dispatchEvent(syncType, model, 0, null);
                }
            }
        }
    }
}
