/*
 * Acknowledges each synced batch of conference error push models at once. It then forwards every
 * non-null model, in list order, to ConfSdk as an event carrying the sync type passed to the
 * constructor.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.ConfErrorPushModle;
import com.alibaba.wukong.sync.SyncAck;

import java.util.List;

public class ConfErrorPushSyncHandler extends SyncHandlerBase<ConfErrorPushModle> {
    private int syncType;
    public ConfErrorPushSyncHandler(int syncType) {
        super(syncType, ConfErrorPushModle.class);
        this.syncType = syncType;
    }

    @Override
    public void onReceived(List<ConfErrorPushModle> modelList, SyncAck ack) {
        ack.success();
        if (modelList != null) {
            for (ConfErrorPushModle model : modelList) {
                if (model != null) {
                    ConfSdk.getInstance().dispatchEvent(syncType, model, 0, null);
                }
            }
        }
    }
}
