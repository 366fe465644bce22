/*
 * Decodes one sync payload into a BytesMsgModel, checks and advances the stored sync time for its
 * channel, and offers the model to every item listener registered for this model class. The sync
 * time is read and written through SyncManager, keyed by the payload's bizType and objectType plus
 * the model's bizChannel. A model older than the stored time is only logged and is still accepted.
 * When no listeners are registered, the one-item list is saved as sticky data instead of being
 * delivered. onTooLong asks every listener to clear.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.im.base.idl.BytesMsgModel;
import com.alibaba.taurus.im.sync.SyncManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BytesMsgDataHandler implements DataHandler<BytesMsgModel> {

    private static final String LOG_TAG = "NotificationDataHandler";

    @Override
    public void handleData(AIMSyncData aimSyncData) {
        // The listener lookup runs before the null check, so a null payload costs only this lookup
        // and does nothing else.
        List<ItemListener<BytesMsgModel>> listenerList = SyncManager.getInstance().getItemListeners(getModelClass());
        if (aimSyncData != null) {
            BytesMsgModel model;
            try {
                model = Codecs.getCodec("p").decode(aimSyncData.getBinaryData(), BytesMsgModel.class);
                // A missing msgTime becomes 0 so the comparison and updateSyncTime never unbox
                // null. A time of 0 is lower than any positive stored time, so such a message is
                // also logged as stale.
                if (model.msgTime == null) {
                    model.msgTime = 0L;
                }
                if (model.msgTime < SyncManager.getInstance().getSyncTime(aimSyncData.bizType, aimSyncData.objectType, model.bizChannel)) {
                    TaurusLog2.logError(LOG_TAG, model.bizChannel + "#" + model.msgId + " error msgTime:" + model.msgTime + ", " + SyncManager.getInstance().getSyncTime(aimSyncData.bizType, aimSyncData.objectType, model.bizChannel));
                }
                // Runs for stale messages too, because the check above only logs. The value passed
                // is this message's msgTime.
                SyncManager.getInstance().updateSyncTime(aimSyncData.bizType, aimSyncData.objectType, model.bizChannel, model.msgTime);
                List<BytesMsgModel> models = new ArrayList<>(1);
                models.add(model);
                TaurusLog2.logError(LOG_TAG, "handleData: " + JSON.toJSONString(models));
                if (listenerList != null) {
                    Iterator<ItemListener<BytesMsgModel>> iterator = listenerList.iterator();
                    while (iterator.hasNext()) {
                        ItemListener itemListener = (ItemListener) iterator.next();
                        try {
                            // onItem acts as a filter: only a listener that returns true receives
                            // the batch. Each such listener gets its own copy of the list.
                            if (itemListener.onItem(model)) {
                                itemListener.onItems(new ArrayList(models));
                            }
                        } catch (Exception e) {
                            // A failing listener is logged and skipped, so the listeners after it
                            // still receive the item.
                            TaurusLog2.logErrorWithThrowable(LOG_TAG, "onReceivedSyncData:", e);
                        }
                    }
                } else {
                    //保存缓存
                    SyncManager.getInstance().saveStickySyncData(getModelClass(), models);
                }
            } catch (Throwable e) {
                TaurusLog2.logErrorWithThrowable(LOG_TAG, "handleData:", e);
            }
        }
    }

    @Override
    public void onTooLong() {
        List<ItemListener<BytesMsgModel>> listenerList = SyncManager.getInstance().getItemListeners(getModelClass());
        if (listenerList != null) {
            for (ItemListener<BytesMsgModel> listener : listenerList) {
                listener.onClear();
            }
        }
    }

    @Override
    public Class<BytesMsgModel> getModelClass() {
        return BytesMsgModel.class;
    }

}
