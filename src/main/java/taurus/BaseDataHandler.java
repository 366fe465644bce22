/*
 * Decodes a sync payload into a BaseModel, marks it received, advances the channel's sync time and
 * offers it to registered item listeners. Afterwards it always saves the one-item list as sticky
 * data, whether or not anyone listened. The steps run in a fixed order: decode, default the
 * msgTime, log a stale time, onAck, updateSyncTime, listeners, then the sticky save. A throw in
 * any step outside the per-listener try ends the call, and it is only logged. onTooLong asks every
 * listener to clear.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.im.base.idl.BaseModel;
import com.alibaba.taurus.im.sync.SyncManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseDataHandler extends AbstractDataHandler<BaseModel> {

    private static final String LOG_TAG = "NotificationDataHandler";

    @Override
    public void handleData(AIMSyncData aimSyncData) {
        List<ItemListener<BaseModel>> listenerList = SyncManager.getInstance().getItemListeners(getModelClass());
        if (aimSyncData != null) {
            BaseModel model;
            try {
                model = Codecs.getCodec("p").decode(aimSyncData.getBinaryData(), BaseModel.class);
                // A missing msgTime becomes 0 so the comparison and the sync-time update never
                // unbox null.
                if (model.msgTime == null) {
                    model.msgTime = 0L;
                }
                if (model.msgTime < SyncManager.getInstance().getSyncTime(aimSyncData.bizType, aimSyncData.objectType, model.bizChannel)) {
                    TaurusLog2.logError(LOG_TAG, model.bizChannel + "#" + model.msgId + " error msgTime:" + model.msgTime + ", " + SyncManager.getInstance().getSyncTime(aimSyncData.bizType, aimSyncData.objectType, model.bizChannel));
                }
                // Receipt is marked before the sync time moves. If marking throws, the time is not
                // updated and no listener sees the message.
                onAck(model);
                SyncManager.getInstance().updateSyncTime(aimSyncData.bizType, aimSyncData.objectType, model.bizChannel, model.msgTime);
                List<BaseModel> models = new ArrayList<>(1);
                models.add(model);
                TaurusLog2.logError(LOG_TAG, "handleData: " + JSON.toJSONString(models));
                if (listenerList != null) {
                    Iterator<ItemListener<BaseModel>> iterator = listenerList.iterator();
                    while (iterator.hasNext()) {
                        ItemListener itemListener = (ItemListener) iterator.next();
                        try {
                            // Only listeners whose onItem returns true get the list, each as a
                            // separate copy.
                            if (itemListener.onItem(model)) {
                                itemListener.onItems(new ArrayList(models));
                            }
                        } catch (Exception e) {
                            TaurusLog2.logErrorWithThrowable(LOG_TAG, "onReceivedSyncData:", e);
                        }
                    }
                }
                // Reached even with no listeners, or when every listener rejected the item. So
                // every decoded message ends up as sticky data.
                TaurusLog2.logError(LOG_TAG, "handleData: saveStickySyncData");
                // 粘性广播
                SyncManager.getInstance().saveStickySyncData(getModelClass(), models);
            } catch (Throwable e) {
                TaurusLog2.logErrorWithThrowable(LOG_TAG, "handleData:", e);
            }
        }
    }

    @Override
    public void onTooLong() {
        List<ItemListener<BaseModel>> listenerList = SyncManager.getInstance().getItemListeners(getModelClass());
        if (listenerList != null) {
            for (ItemListener<BaseModel> listener : listenerList) {
                listener.onClear();
            }
        }
    }

    @Override
    public Class<BaseModel> getModelClass() {
        return BaseModel.class;
    }

    @Override
    void onAck(BaseModel model) {
        // Receipt is keyed by the model's bizChannel and msgId through the inherited markReceived.
        markReceived(model.bizChannel, model.msgId);
    }

}
