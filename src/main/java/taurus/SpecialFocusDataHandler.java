/*
 * Decodes a sync payload into a ConvVipMsgModel and logs its timestamp. It then offers the model
 * to the item listeners registered for the class and stores the one-item list as sticky data. No
 * sync time is tracked, and onTooLong does nothing. Logging goes through Logger8 under the
 * "TaurusIm" module name.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.taurus.im.base.idl.ConvVipMsgModel;
import com.alibaba.taurus.im.sync.SyncManager;

import java.util.ArrayList;
import java.util.List;

public class SpecialFocusDataHandler implements DataHandler<ConvVipMsgModel> {

    private static final String LOG_TAG = "SpecialFocusDataHandler";

    @Override
    public void handleData(AIMSyncData aimSyncData) {
        List<ItemListener<ConvVipMsgModel>> listenerList = SyncManager.getInstance().getItemListeners(getModelClass());
        if (aimSyncData != null) {
            ConvVipMsgModel model;
            try {
                // A decode failure falls into the outer catch, so nothing is delivered or saved.
                model = Codecs.getCodec("j").decode(aimSyncData.getBinaryData(), ConvVipMsgModel.class);
                List<ConvVipMsgModel> models = new ArrayList<>(1);
                models.add(model);
                Logger8.logError("TaurusIm", LOG_TAG, "handleData: " + model.timestamp);
                if (listenerList != null) {

                    for (ItemListener itemListener : listenerList) {

                        try {
                            // Only listeners returning true from onItem receive a copy of the
                            // list. One listener's failure does not stop the others.
                            if (itemListener.onItem(model)) {
                                itemListener.onItems(new ArrayList(models));
                            }
                        } catch (Exception e) {
                            Logger8.logErrorWithThrowable("TaurusIm", LOG_TAG, "onReceivedSyncData:", e);
                        }
                    }
                }
                // Saved whether or not any listener exists or accepted the item.
                SyncManager.getInstance().saveStickySyncData(getModelClass(), models);
            } catch (Throwable e) {
                Logger8.logErrorWithThrowable("TaurusIm", LOG_TAG, "handleData:", e);
            }
        }
    }

    @Override
    public Class<ConvVipMsgModel> getModelClass() {
        return ConvVipMsgModel.class;
    }

    @Override
    public void onTooLong() {
    }
}
