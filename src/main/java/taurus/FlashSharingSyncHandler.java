/*
 * Handles flash sharing push models from a parameterized sync channel rather than through
 * SyncHandlerBase, so it registers under its own sync id "73" with the given type. The batch is
 * acknowledged through AckHelper before any dispatch. Every non-null model then goes to ConfSdk
 * under that type.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.FlashSharingCommonPushModel;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncParaDataHandler;

import java.util.List;

public class FlashSharingSyncHandler extends SyncParaDataHandler<FlashSharingCommonPushModel> {
    private static final String TAG = "FlashSharingSyncHandler";

    private static final String SYNC_ID = "73";
    private int syncType;

    public FlashSharingSyncHandler(int type) {
        super(SYNC_ID, type, FlashSharingCommonPushModel.class);
        this.syncType = type;
    }

    @Override
    public void onReceived(List<FlashSharingCommonPushModel> modelList, SyncAck ack) {
        AckHelper.ackSyncSuccess(ack);
        if (modelList == null) {
            return;
        }
        for (FlashSharingCommonPushModel model : modelList) {
            if (model != null) {
                ConfSdk.getInstance().dispatchEvent(syncType, model, 0, null);
            }
        }
    }
}
