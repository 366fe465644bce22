/*
 * Decodes a card-creation payload, converts it with InteractiveCardObject.fromIdl, and passes the
 * result to CardDataCenter.notifyCardsChanged. It also limits how often a timeout makes
 * CardDataCenter restart its timeout monitor. syncCount counts those restarts against a limit read
 * from ConfigService under card_create_max_sync_count. An AppStateEvent with state 3, subscribed
 * in the constructor, sets syncCount back to 1.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardModel;
import com.alibaba.taurus.config.ConfigService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 卡片创建推送
 *
 */
public class InteractiveCardCreateDataHandler implements DataHandler<InteractiveCardModel> {
    private static final String LOG_TAG = "InteractiveCardCreateDataHandler";
    private static final String MAX_SYNC_COUNT_KEY = "card_create_max_sync_count";

    /**
     * Starts at 1 and grows by one per restart. A restart is allowed only while syncCount is at
     * most the configured limit.
     */
    private int syncCount = 1;

    public InteractiveCardCreateDataHandler() {
        // Each instance registers its own subscription, so every handler created adds another
        // reset listener.
        ServiceLocator2.register(AppStateEvent.class, event -> resetSyncCount(event));
    }

    private void resetSyncCount(AppStateEvent event) {
        if (event != null && event.getState() == 3) {
            syncCount = 1;
        }
    }

    @Override
    public void handleData(AIMSyncData aimSyncData) {
        TaurusLog2.logDebug(LOG_TAG, "handleData");
        if (aimSyncData != null) {
            InteractiveCardModel model;
            try {
                model = Codecs.getCodec("p").decode(aimSyncData.getBinaryData(), InteractiveCardModel.class);
                // A null decode result is logged and dropped without notifying CardDataCenter.
                if (model == null) {
                    TaurusLog2.logError(LOG_TAG, "model is null");
                    return;
                }
                ArrayList<InteractiveCardModel> models = new ArrayList<>();
                models.add(model);

                // 转换格式
                List<InteractiveCardObject> objects = InteractiveCardObject.fromIdl(models);
                if (objects != null) {
                    TaurusLog2.logInfo(LOG_TAG, "sync create:" + objects.toString());
                    CardLogger.logCardSync(LOG_TAG, "sync create:", objects.toString());
                }
                // Called even when fromIdl returned null; only the logging above is skipped in
                // that case.
                CardDataCenter.getInstance().notifyCardsChanged((Collection) objects);

            } catch (Throwable e) {
                TaurusLog2.logErrorWithThrowable(LOG_TAG, "handleData:", e);
            }
        }
    }

    // Restarts the timeout monitor at most the configured number of times
    @Override
    public void onTooLong() {
        TaurusLog2.logDebug(LOG_TAG, "onTooLong2");
        // With the default limit of 1, the first timeout sees 1 <= 1, restarts the monitor and
        // sets syncCount to 2. The next timeout sees 2 <= 1 and does nothing until a state-3 event
        // resets the count.
        if (syncCount <= getMaxSyncCount()) {
            syncCount++;
            TaurusLog2.logDebug(LOG_TAG, "onTooLong2 Done");
            CardDataCenter.getInstance().startTimeoutMonitor();
        }
    }

    public int getMaxSyncCount() {
        ConfigService service = ServiceLocator2.get(ConfigService.class);
        if (service != null) {
            // A missing key yields "1". A non-numeric value fails to parse and falls through to
            // return 1, the same as when no ConfigService is registered.
            String value = service.getStringForKey("app_config", MAX_SYNC_COUNT_KEY, "1");
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                TaurusLog2.logVerbose(LOG_TAG, "onTooLong2:" + e.getMessage());
            }
        }
        return 1;
    }

    @Override
    public Class<InteractiveCardModel> getModelClass() {
        return InteractiveCardModel.class;
    }

}
