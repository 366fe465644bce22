/*
 * Decodes a card-update payload, converts it with InteractiveCardUpdateObject.fromIdl, and hands
 * the result to CardDataCenter.loadLocalCards. A timeout restarts CardDataCenter's timeout monitor
 * only while syncCount stays within the card_update_max_sync_count limit from ConfigService. An
 * AppStateEvent with state 3, subscribed in the constructor, sets syncCount back to 1.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardUpdateObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardUpdateModel;
import com.alibaba.taurus.config.ConfigService;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片更新推送
 *
 */
public class InteractiveCardUpdateDataHandler implements DataHandler<InteractiveCardUpdateModel> {
    private static final String LOG_TAG = "InteractiveCardUpdateDataHandler";
    private static final String MAX_SYNC_COUNT_KEY = "card_update_max_sync_count";

    /**
     * Counts monitor restarts since the last reset. It starts at 1 and is compared against
     * getMaxSyncCount on each timeout.
     */
    private int syncCount = 1;

    public InteractiveCardUpdateDataHandler() {
        ServiceLocator2.register(AppStateEvent.class, event -> resetSyncCount(event));
    }

    private void resetSyncCount(AppStateEvent event) {
        if (event != null && event.getState() == 3) {
            syncCount = 1;
        }
    }

    @Override
    public void handleData(AIMSyncData aimSyncData) {
        TaurusLog2.logInfo(LOG_TAG, "handleData");
        if (aimSyncData != null) {
            InteractiveCardUpdateModel model;
            try {
                model = Codecs.getCodec("p").decode(aimSyncData.getBinaryData(), InteractiveCardUpdateModel.class);
                // A null decode result is logged and dropped before any conversion.
                if (model == null) {
                    TaurusLog2.logError(LOG_TAG, "model is null");
                    return;
                }
                ArrayList<InteractiveCardUpdateModel> models = new ArrayList<>();
                models.add(model);

                List<InteractiveCardUpdateObject> objects = InteractiveCardUpdateObject.fromIdl(models);
                if (objects != null) {
                    TaurusLog2.logInfo(LOG_TAG, "sync update:" + objects.toString());
                    CardLogger.logCardSync(LOG_TAG, "sync update:", objects.toString());
                }
                // Reached even when fromIdl returned null; only the logging above depends on it.
                CardDataCenter.getInstance().notifyDynamicUpdate(objects);
            } catch (Throwable e) {
                TaurusLog2.logErrorWithThrowable(LOG_TAG, "handleData:", e);
            }
        }
    }

    @Override
    public void onTooLong() {
        TaurusLog2.logInfo(LOG_TAG, "onTooLong2");
        // With the default limit of 0, the first check is 1 <= 0, so no restart ever happens
        // unless the limit is configured. A limit of 2 allows restarts at counts 1 and 2, then
        // count 3 stops them.
        if (syncCount <= getMaxSyncCount()) {
            syncCount++;
            TaurusLog2.logDebug(LOG_TAG, "onTooLong2 Done");
            CardDataCenter.getInstance().startTimeoutMonitor();
        }
    }

    public int getMaxSyncCount() {
        ConfigService service = ServiceLocator2.get(ConfigService.class);
        if (service != null) {
            // A missing key yields "0". An unparsable value falls through to return 0, so timeouts
            // then never restart the monitor.
            String value = service.getStringForKey("app_config", MAX_SYNC_COUNT_KEY, "0");
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                TaurusLog2.logVerbose(LOG_TAG, "onTooLong2:" + e.getMessage());
            }
        }
        return 0;
    }


    @Override
    public Class<InteractiveCardUpdateModel> getModelClass() {
        return InteractiveCardUpdateModel.class;
    }

}
