/*
 * Decodes a sync payload into a NotificationModel and uses its order field as the channel's sync
 * time. An order lower than the stored time is logged. Then receipt is marked, the time is
 * updated, listeners are offered the item, and the one-item list is saved as sticky data. A throw
 * from onAck or updateSyncTime ends the call before delivery and saving, with only a log entry.
 * onTooLong asks every listener to clear.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.im.base.idl.NotificationModel;
import com.alibaba.taurus.im.sync.SyncManager;

import java.util.ArrayList;
import java.util.List;

public class NotificationDataHandler extends AbstractDataHandler<NotificationModel> {

    private static final String LOG_TAG = "NotificationDataHandler";

    @Override
    public void handleData(AIMSyncData aimSyncData) {
        List<ItemListener<NotificationModel>> listenerList = SyncManager.getInstance().getItemListeners(getModelClass());
        if (aimSyncData != null) {
            NotificationModel model;
            try {
                model = Codecs.getCodec("p").decode(aimSyncData.getBinaryData(), NotificationModel.class);
                List<NotificationModel> models = new ArrayList<>(1);
                // A missing order becomes 0 so the comparison and updateSyncTime never unbox null.
                if (model.order == null) {
                    model.order = 0L;
                }
                if (model.order < SyncManager.getInstance().getSyncTime(aimSyncData.bizType, aimSyncData.objectType, model.bizChannel)) {
                    TaurusLog2.logError(LOG_TAG, model.bizChannel + "#" + model.order + " error msgTime:" + model.order + ", " + SyncManager.getInstance().getSyncTime(aimSyncData.bizType, aimSyncData.objectType, model.bizChannel));
                }
                // Receipt is marked before the sync time advances, matching the order used for
                // msgTime-based handlers.
                onAck(model);
                SyncManager.getInstance().updateSyncTime(aimSyncData.bizType, aimSyncData.objectType, model.bizChannel, model.order);
                models.add(model);
                TaurusLog2.logError(LOG_TAG, "handleData: " + JSON.toJSONString(models));
                if (listenerList != null) {
                    for (ItemListener itemListener : listenerList) {
                        try {
                            if (itemListener.onItem(model)) {
                                itemListener.onItems(new ArrayList(models));
                            }
                        } catch (Exception e) {
                            TaurusLog2.logErrorWithThrowable(LOG_TAG, "onReceivedSyncData:", e);
                        }
                    }
                }
                // Reached with or without listeners, so every decoded notification is stored as
                // sticky data.
                SyncManager.getInstance().saveStickySyncData(getModelClass(), models);
            } catch (Throwable e) {
                TaurusLog2.logErrorWithThrowable(LOG_TAG, "handleData:", e);
            }
        }
    }

    @Override
    public void onTooLong() {
        List<ItemListener<NotificationModel>> listenerList = SyncManager.getInstance().getItemListeners(getModelClass());
        if (listenerList != null) {
            for (ItemListener<NotificationModel> listener : listenerList) {
                listener.onClear();
            }
        }
    }

    @Override
    public Class<NotificationModel> getModelClass() {
        return NotificationModel.class;
    }

    @Override
    void onAck(NotificationModel model) {
        // Without a msgId, receipt is keyed by the current user's uid and the order. For uid 42
        // and order 7 the key is "42_7", so two such notifications on one channel with the same
        // order share a key.
        if (TextUtils.isEmpty(model.msgId)) {
            markReceived(model.bizChannel, LoginManager.getInstance().getUid() + "_" + model.order);
        } else {
            markReceived(model.bizChannel, model.msgId);
        }
    }

}
