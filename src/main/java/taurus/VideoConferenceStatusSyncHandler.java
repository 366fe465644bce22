/*
 * Acknowledges each synced batch of video conference status models first, so the batch is
 * confirmed even if dispatching fails. A null list then returns at once; otherwise each non-null
 * model goes to ConfSdk under the handler's sync type.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceStatusModel;
import com.alibaba.wukong.sync.SyncAck;

import java.util.List;

public class VideoConferenceStatusSyncHandler extends SyncHandlerBase<VideoConferenceStatusModel> {

    private int syncType;

    public VideoConferenceStatusSyncHandler(int syncType) {
        super(syncType, VideoConferenceStatusModel.class);
        this.syncType = syncType;
    }

    @Override
    public void onReceived(List<VideoConferenceStatusModel> modelList, SyncAck ack) {
        ack.success();
        if (modelList == null) {
            return;
        }

        for (VideoConferenceStatusModel model : modelList) {
            if (model != null) {
                ConfSdk.getInstance().dispatchEvent(syncType, model, 0, null);
            }
        }
    }
}
