/*
 * Acknowledges each synced batch of business call number models immediately. It then dispatches
 * every non-null model to ConfSdk under the sync type given at construction; a null list is
 * acknowledged and ignored.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.BizCallNumModel;
import com.alibaba.wukong.sync.SyncAck;

import java.util.List;

public class BizCallNumSyncHandler extends SyncHandlerBase<BizCallNumModel> {
    private int syncType;

    public BizCallNumSyncHandler(int syncType) {
        super(syncType, BizCallNumModel.class);
        this.syncType = syncType;
    }

    @Override
    public void onReceived(List<BizCallNumModel> modelList, SyncAck ack) {
        ack.success();
        if (modelList != null) {
            for (BizCallNumModel model : modelList) {
                if (model != null) {
                    ConfSdk.getInstance().dispatchEvent(syncType, model, 0, null);
                }
            }
        }
    }
}
