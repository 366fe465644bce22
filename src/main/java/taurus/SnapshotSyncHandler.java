/*
 * Acknowledges snapshot status pushes at once, then on the main thread hands non-null lists to the
 * SnapshotManager of whichever session is current at that moment. It follows the same steps as
 * GroupPhotoSyncHandler, differing in id, model type and target manager.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.MoziSnapshotStatusChangeModel;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;

public class SnapshotSyncHandler extends SyncDataHandler<MoziSnapshotStatusChangeModel> {
    private static final String CHANNEL = "mozi.channel";
    private static final String TAG = "GroupPhoto";

    public SnapshotSyncHandler() {
        // Uses the same channel and sync type as GroupPhotoSyncHandler, but the numeric id 101001.
        super(SyncType.SYNC_B, CHANNEL, 101001, MoziSnapshotStatusChangeModel.class);
    }

    @Override
    public void onReceived(final List<MoziSnapshotStatusChangeModel> statuses, SyncAck ack) {
        if (ack != null){
            ack.success();
        }

        if(statuses == null){
            return;
        }

        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 分发给当前会议的快照管理器
                SnapshotManager snapshotManager = SnapshotManager.getInstance(
                        ConfEngine.getInstance().getCurrentSession());
                if(snapshotManager != null){
                    snapshotManager.onSnapshotPush(statuses);
                }
            }
        });
    }
}
