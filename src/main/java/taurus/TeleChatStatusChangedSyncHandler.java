/*
 * Acknowledges synced batches of TeleChatStatusChangedModel as soon as they arrive. It returns
 * early on a null list; otherwise it dispatches every non-null model, in order, to ConfSdk tagged
 * with the sync type passed to the constructor.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.TeleChatStatusChangedModel;
import com.alibaba.wukong.sync.SyncAck;

import java.util.List;

public class TeleChatStatusChangedSyncHandler extends SyncHandlerBase<TeleChatStatusChangedModel> {

    private int syncType;

    public TeleChatStatusChangedSyncHandler(int syncType) {
        super(syncType, TeleChatStatusChangedModel.class);
        this.syncType = syncType;
    }

    @Override
    public void onReceived(List<TeleChatStatusChangedModel> modelList, SyncAck ack) {
        ack.success();

        if (modelList == null) {
            return;
        }

        for (TeleChatStatusChangedModel model : modelList) {
            if (model != null) {
                ConfSdk.getInstance().dispatchEvent(syncType, model, 0, null);
            }
        }
    }
}
