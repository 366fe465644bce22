/*
 * Receives network-detect models from sync under key "52". It acknowledges the batch first, then
 * passes each non-null model's biz type and params to NetworkDiagnosisHelper.sendEvent.
 */
package taurus;

import com.alibaba.android.teleconf.mozi.model.NetworkDetectModel;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;

public class NetworkDetectSyncHandler extends SyncDataHandler<NetworkDetectModel> {
    public static final String SYNC_KEY = "52";

    public NetworkDetectSyncHandler(int priority) {
        super(SyncType.SYNC_A, SYNC_KEY, priority, NetworkDetectModel.class);
    }

    @Override
    public void onReceived(List<NetworkDetectModel> modelList, SyncAck syncAck) {
        if( syncAck != null ) {
            // Acknowledged before processing, so a failure while sending still leaves the batch
            // acknowledged.
            syncAck.success();
        }

        if( modelList != null ) {
            for(NetworkDetectModel model: modelList) {
                if( model != null ) {
                    NetworkDiagnosisHelper.sendEvent(model.bizType, model.params);
                }
            }
        }
    }
}
