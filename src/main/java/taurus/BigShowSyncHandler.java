/*
 * Receives big-show models from sync and acknowledges the batch at once. It then forwards each
 * model to ConfSdk as an event tagged with the handler's sync type.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.BigShowModel;
import com.alibaba.wukong.sync.SyncAck;

import java.util.List;

public class BigShowSyncHandler extends SyncHandlerBase<BigShowModel> {

    private int syncType;

    public BigShowSyncHandler(int syncType) {
        super(syncType, BigShowModel.class);
        this.syncType = syncType;
    }

    @Override
    public void onReceived(List<BigShowModel> modelList, SyncAck ack) {
        // The ack is sent before any dispatch, so the batch is confirmed even if dispatching
        // fails. A null or empty list dispatches nothing.
        ack.success();
        if (modelList != null && !modelList.isEmpty()) {
            for (BigShowModel model : modelList) {
                ConfSdk.getInstance().dispatchEvent(syncType, model, 0, null);
            }
        }
    }
}
