/*
 * Decodes a sync payload into a MsgReadModel and trims its readerUid to the part before the first
 * "@". It then offers the model to the item listeners and saves the one-item list as sticky data.
 * No sync time is checked or updated here. onAck is empty, so no receipt is marked. onTooLong asks
 * every listener to clear.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.im.base.idl.MsgReadModel;
import com.alibaba.taurus.im.sync.SyncManager;

import java.util.ArrayList;
import java.util.List;

public class MsgReadDataHandler extends AbstractDataHandler<MsgReadModel> {
    private static final String LOG_TAG = "MsgReadDataHandler";

    @Override
    public void handleData(AIMSyncData aimSyncData) {
        List<ItemListener<MsgReadModel>> listenerList = SyncManager.getInstance().getItemListeners(getModelClass());
        if (aimSyncData != null) {
            MsgReadModel model;
            try {
                model = Codecs.getCodec("p").decode(aimSyncData.getBinaryData(), MsgReadModel.class);

                // For example, "1001@abc" becomes "1001", and a value without "@" stays unchanged.
                // A null readerUid throws into the outer catch, so that message is neither
                // delivered nor saved.
                model.readerUid = model.readerUid.split("@")[0];

                List<MsgReadModel> models = new ArrayList<>(1);
                models.add(model);
                TaurusLog2.logError(LOG_TAG, "handleData: " + JSON.toJSONString(models));
                if (listenerList != null) {
                    for (ItemListener itemListener : listenerList) {
                        try {
                            // Only listeners returning true from onItem get the list, each as its
                            // own copy. A throwing listener is logged and the rest still run.
                            if (itemListener.onItem(model)) {
                                itemListener.onItems(new ArrayList(models));
                            }
                        } catch (Exception e) {
                            TaurusLog2.logErrorWithThrowable(LOG_TAG, "onReceivedSyncData:", e);
                        }
                    }
                }
                // Saved regardless of whether any listener accepted the item.
                SyncManager.getInstance().saveStickySyncData(getModelClass(), models);
            } catch (Throwable e) {
                TaurusLog2.logErrorWithThrowable(LOG_TAG, "handleData:", e);
            }
        }
    }

    @Override
    public void onTooLong() {
        List<ItemListener<MsgReadModel>> listenerList = SyncManager.getInstance().getItemListeners(getModelClass());
        if (listenerList != null) {
            for (ItemListener<MsgReadModel> listener : listenerList) {
                listener.onClear();
            }
        }
    }

    @Override
    public Class<MsgReadModel> getModelClass() {
        return MsgReadModel.class;
    }

    @Override
    void onAck(MsgReadModel model) {
    }

}
