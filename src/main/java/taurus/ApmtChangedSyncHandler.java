/*
 * Acknowledges each synced batch of ApmtChangedModel at once. It then hands every non-null model,
 * in order, to ConfSdk as an event tagged with this handler's sync type; a null list stops after
 * the ack.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.ApmtChangedModel;
import com.alibaba.wukong.sync.SyncAck;

import java.util.List;

/**
 * 电话会议更新回调
 */
public class ApmtChangedSyncHandler extends SyncHandlerBase<ApmtChangedModel> {

    private int syncType;

    public ApmtChangedSyncHandler(int syncType) {
        super(syncType, ApmtChangedModel.class);
        this.syncType = syncType;
    }

    @Override
    public void onReceived(List<ApmtChangedModel> modelList, SyncAck ack) {
        ack.success();
        if (modelList != null) {
            for (ApmtChangedModel model : modelList) {
                if (model != null) {
                    ConfSdk.getInstance().dispatchEvent(syncType, model, 0, null);
                }
            }
        }
    }
}
