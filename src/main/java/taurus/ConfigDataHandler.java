/*
 * Decodes a sync payload into a ConfigModel and offers it to the item listeners registered for
 * that class. It then always stores the one-item list as sticky data through SyncManager. No sync
 * time or receipt is tracked here. onTooLong asks every listener to clear.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.im.base.idl.ConfigModel;
import com.alibaba.taurus.im.sync.SyncManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfigDataHandler implements DataHandler<ConfigModel> {

    private static final String LOG_TAG = "ConfigDataHandler";

    @Override
    public void handleData(AIMSyncData aimSyncData) {
        // The listener lookup runs before the null check, so a null payload costs only this
        // lookup.
        List<ItemListener<ConfigModel>> listenerList = SyncManager.getInstance().getItemListeners(getModelClass());
        if (aimSyncData != null) {
            ConfigModel model;
            try {
                // A decode failure lands in the outer catch, so neither the listeners nor the
                // sticky store see this payload.
                model = Codecs.getCodec("p").decode(aimSyncData.getBinaryData(), ConfigModel.class);
                List<ConfigModel> models = new ArrayList<>(1);
                models.add(model);
                TaurusLog2.logError(LOG_TAG, "handleData: " + JSON.toJSONString(models));
                if (listenerList != null) {
                    Iterator<ItemListener<ConfigModel>> iterator = listenerList.iterator();

                    while (iterator.hasNext()) {
                        ItemListener itemListener = (ItemListener) iterator.next();

                        try {
                            // A listener returning false from onItem gets nothing. One returning
                            // true receives its own copy of the list.
                            if (itemListener.onItem(model)) {
                                itemListener.onItems(new ArrayList(models));
                            }
                        } catch (Exception e) {
                            // One failing listener is logged and the loop moves on to the next.
                            TaurusLog2.logErrorWithThrowable(LOG_TAG, "onReceivedSyncData:", e);
                        }
                    }
                }
                // Saved even when there are no listeners or all of them rejected the item.
                SyncManager.getInstance().saveStickySyncData(getModelClass(), models);
            } catch (Throwable e) {
                TaurusLog2.logErrorWithThrowable(LOG_TAG, "handleData:", e);
            }
        }
    }

    @Override
    public void onTooLong() {
        List<ItemListener<ConfigModel>> listenerList = SyncManager.getInstance().getItemListeners(getModelClass());
        if (listenerList != null) {
            for (ItemListener<ConfigModel> listener : listenerList) {
                listener.onClear();
            }
        }
    }

    @Override
    public Class<ConfigModel> getModelClass() {
        return ConfigModel.class;
    }

}
