/*
 * Acknowledges each synced batch of video conference focus push models immediately. A null list
 * ends processing after the ack; otherwise each non-null model is dispatched to ConfSdk, in order,
 * under this handler's sync type.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.VideoConfFocusPushModel;
import com.alibaba.wukong.sync.SyncAck;

import java.util.List;

public class VideoConfFocusPushSyncHandler extends SyncHandlerBase<VideoConfFocusPushModel> {

    private int syncType;

    public VideoConfFocusPushSyncHandler(int syncType) {
        super(syncType, VideoConfFocusPushModel.class);
        this.syncType = syncType;
    }

    @Override
    public void onReceived(List<VideoConfFocusPushModel> modelList, SyncAck ack) {
        ack.success();

        if (modelList == null) {
            return;
        }

        for (VideoConfFocusPushModel model : modelList) {
            if (model != null) {
                ConfSdk.getInstance().dispatchEvent(syncType, model, 0, null);
            }
        }
    }
}
