/*
 * Receives group photo status pushes from the sync channel and forwards them on the main thread to
 * the GroupPhotoManager of the current conference. The ack is sent before the list is checked, so
 * a push is acknowledged even when it is null or no manager exists.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.biz.groupphoto.GroupPhotoManager;
import com.alibaba.android.teleconf.sdk.idl.MoziGroupPhotoStatusChangeModel;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;

import java.util.List;

public class GroupPhotoSyncHandler extends SyncDataHandler<MoziGroupPhotoStatusChangeModel> {

    private static final String CHANNEL = "mozi.channel";
    private static final String TAG = "GroupPhoto";

    public GroupPhotoSyncHandler() {
        // Registers for sync type B on the shared channel with the numeric id 101002.
        super(SyncType.SYNC_B, CHANNEL, 101002, MoziGroupPhotoStatusChangeModel.class);
    }

    @Override
    public void onReceived(final List<MoziGroupPhotoStatusChangeModel> statuses, SyncAck ack) {
        if (ack != null) {
            ack.success();
        }

        if(statuses == null){
            return;
        }
        
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 分发给当前会议的合影管理器
                IConfSession session = ConfEngine.getInstance().getCurrentSession();
                GroupPhotoManager manager = GroupPhotoManager.getInstance(session);
                if(manager != null){
                    manager.onGroupPhotoStatusChanged(statuses);
                }
            }
        });
  
    }
}
