/*
 * Acknowledges synced batches of video conference info models on arrival. Unless the list is null,
 * it dispatches each non-null model, in list order, to ConfSdk as an event carrying the sync type
 * given at construction.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceInfoModel;
import com.alibaba.wukong.sync.SyncAck;

import java.util.List;

public class VideoConferenceInfoSyncHandler extends SyncHandlerBase<VideoConferenceInfoModel> {

    private int syncType;

    public VideoConferenceInfoSyncHandler(int syncType) {
        super(syncType, VideoConferenceInfoModel.class);
        this.syncType = syncType;
    }

    @Override
    public void onReceived(List<VideoConferenceInfoModel> modelList, SyncAck ack) {
        ack.success();

        if (modelList == null) {
            return;
        }

        for (VideoConferenceInfoModel model : modelList) {
            if (model != null) {
                ConfSdk.getInstance().dispatchEvent(syncType, model, 0, null);
            }
        }
    }
}
