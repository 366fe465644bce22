/*
 * Applies synced quota updates. The batch is acknowledged first, then each non-null QuotaModel is
 * passed to ContactUtils.changeQuota instead of being dispatched to ConfSdk, so this handler keeps
 * no sync type.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.idl.QuotaModel;
import com.alibaba.wukong.sync.SyncAck;

import java.util.List;

public class QuotaSyncHandler extends SyncHandlerBase<QuotaModel> {
    public QuotaSyncHandler(int type) {
        super(type, QuotaModel.class);
    }

    @Override
    public void onReceived(List<QuotaModel> modelList, SyncAck ack) {
        ack.success();
        if (modelList != null) {
            for (QuotaModel model : modelList) {
                if (model != null) {
                    ContactUtils.changeQuota(model);
                }
            }
        }
    }
}
