/*
 * Acknowledges each synced batch of call info models before doing anything else. It then
 * dispatches every non-null model to ConfSdk under the handler's sync type, in list order; a null
 * list is acknowledged and ignored.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.CallInfoModel;
import com.alibaba.wukong.sync.SyncAck;

import java.util.List;

public class CallInfoSyncHandler extends SyncHandlerBase<CallInfoModel> {
    private int syncType;

    public CallInfoSyncHandler(int syncType) {
        super(syncType, CallInfoModel.class);
        this.syncType = syncType;
    }

    @Override
    public void onReceived(List<CallInfoModel> modelList, SyncAck ack) {
        ack.success();
        if (modelList != null) {
            for (CallInfoModel model : modelList) {
                if (model != null) {
                    ConfSdk.getInstance().dispatchEvent(syncType, model, 0, null);
                }
            }
        }
    }
}
