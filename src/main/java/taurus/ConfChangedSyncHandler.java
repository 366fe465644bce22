/*
 * Acknowledges synced conference change batches and dispatches them to ConfSdk under the handler's
 * sync type. For types 2000 and 2005 only the last entry is used, so a batch collapses to one
 * event. Other types dispatch every non-null entry.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.ConfChangedModel;
import com.alibaba.wukong.sync.SyncAck;

import java.util.List;

public class ConfChangedSyncHandler extends SyncHandlerBase<ConfChangedModel> {
    private int syncType;

    public ConfChangedSyncHandler(int syncType) {
        super(syncType, ConfChangedModel.class);
        this.syncType = syncType;
    }

    @Override
    public void onReceived(List<ConfChangedModel> modelList, SyncAck ack) {
        ack.success();
        if (modelList != null) {
            // For example, type 2005 with three entries dispatches only index 2, once, while type
            // 2001 with the same list dispatches all three.
            if (!modelList.isEmpty() && (syncType == 2000 || syncType == 2005)) {
                // 只取list里最后一项
                ConfChangedModel model = modelList.get(modelList.size() - 1);
                ConfSdk.getInstance().dispatchEvent(syncType, model, 0, null);
                return;
            }

            for (ConfChangedModel model : modelList) {
                if (model != null) {
                    ConfSdk.getInstance().dispatchEvent(syncType, model, 0, null);
                }
            }
        }

    }
}
