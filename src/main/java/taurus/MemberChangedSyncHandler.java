/*
 * Acknowledges every synced batch of member change models immediately. It then dispatches each
 * non-null member change to ConfSdk, in list order, using the sync type stored at construction; a
 * null list is acknowledged and ignored.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.MemberChangedModel;
import com.alibaba.wukong.sync.SyncAck;

import java.util.List;

public class MemberChangedSyncHandler extends SyncHandlerBase<MemberChangedModel> {
    private int syncType;
    public MemberChangedSyncHandler(int syncType) {
        super(syncType, MemberChangedModel.class);
        this.syncType = syncType;
    }

    @Override
    public void onReceived(List<MemberChangedModel> modelList, SyncAck ack) {
        ack.success();
        if (modelList != null) {
            for (MemberChangedModel model : modelList) {
                if (model != null) {
                    ConfSdk.getInstance().dispatchEvent(syncType, model, 0, null);
                }
            }
        }
    }
}
