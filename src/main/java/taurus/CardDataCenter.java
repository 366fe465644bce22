/*
 * Coordinates interactive-card data between callers, a LocalCardStore, a RemoteCardRepository and
 * a CardDynamicDataSource, exposed as a lazily created singleton that must be set up by init2
 * before most public methods are called. Reads return the card held in memory at once, then, when
 * it is stale or marked for update, load it from the store and refetch it from the server. Results
 * reach callers later through registered CardChangeListeners rather than return values. Shared
 * state includes the last request per card (cardCache), the ids with fetches in flight
 * (pendingCardIds), per-card local and status JSON (formatDataCache) and the dynamic-data pull
 * tasks, all consulted across these flows.
 */
package taurus;

import android.content.res.ColorStateList;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.AggregationCardRequestObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.CardRequestObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractionResponseObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardUpdateObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.UserInteractionObject;
import com.alibaba.android.dingtalkui.widget.toast.DtToastTool;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements DataCenterApi; every method that calls checkInitialized throws IllegalStateException
 * until init2 has completed once.
 */
public final class CardDataCenter implements DataCenterApi {

    private static final String LOG_TAG = "DataCenter";

    /**
     * Maximum number of card ids kept by formatDataCache; past 256 entries the least recently used
     * card's local data is evicted.
     */
    private static final int CACHE_SIZE = 256;

    /**
     * Volatile so a thread calling checkInitialized sees the value init2 writes last, after every
     * other field is built.
     */
    private volatile boolean initialized = false;

    private LocalCardStore<InteractiveCardObject> cardStore;

    /**
     * Card ids with a server fetch in progress. It is filled by refreshCardFromServer,
     * requestCardUpdate and requestCardsUpdate, and in this class emptied only by
     * clearPendingCards, so while an id stays here shouldUpdateOnStrategy keeps returning false
     * for it.
     */
    private final Set<Long> pendingCardIds =
            Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());

    /**
     * Maps each caller's listener to the wrapper registered with cardStore, so removeListener can
     * find and detach the same wrapper and a listener added twice is registered once.
     */
    private final ConcurrentHashMap<CardChangeListener, CardListenerWrapper> listenerMap =
            new ConcurrentHashMap<>();

    private CardDynamicDataSource dynamicDataManager;

    private RemoteCardRepository cardUpdater;

    /**
     * Card id to a JSON string of local data, written by parseInteraction for local-only updates
     * and by saveActionStatus for request status keys, and read back through getLocalData.
     */
    private LruCache<Long, String> formatDataCache;

    /**
     * Holds the toast shown for an interaction so that the success or failure path can cancel it
     * by the same interaction object.
     */
    private Map<UserInteractionObject, Toast> toastMap;

    private boolean debugEnabled;

    /**
     * Unique dynamic-data key to its pull task; registerDynamicTask and removeDynamicTasks edit it
     * and notifyDynamicData hands its values to DynamicDataListeners.
     */
    private ConcurrentHashMap<String, DynamicDataTask> dynamicDataTasks = new ConcurrentHashMap<String, DynamicDataTask>();

    /**
     * Last request seen per card id. onVersionUpdated reuses it to refetch, and
     * CardListenerWrapper only forwards cards that have an entry here, so clearing it silences
     * change notifications for those cards.
     */
    private ConcurrentHashMap<Long, CardRequestObject> cardCache;

    /**
     * Created on the first startTimeoutMonitor call once cardUpdater exists, then reused on later
     * calls.
     */
    CardTooLong2Listener timeoutHandler = null;

    /**
     * Returns the holder's single instance; it is built on first access but stays uninitialised
     * until init2 runs.
     */
    public static CardDataCenter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Synchronized and guarded by initialized, so repeated or concurrent calls build the
     * components only once. cardStore is created before the RemoteCardRepository that takes it,
     * and initialized is set only at the end.
     */
    public synchronized void init2() {
        if (initialized) {
            return;
        }
        // init debugEnable
        debugEnabled = CardLogger.isDebugEnabled();

        toastMap = new HashMap<>(8);

        cardStore = new LocalCardStore<>();
        // The data-source listener fans each dynamic-data result out to every registered listener:
        // DynamicDataListeners receive only the key and card id, while CardChangeListenerAdapters
        // receive a card with the dynamic data merged in.
        dynamicDataManager =
                new CardDynamicDataSource(new CardDynamicDataSource.DataUpdateListener() {
                    @Override
                    public void onCardDataReady(String uniqueKey, Map<String, String> context, long cardId) {
                        for (CardChangeListener listener : listenerMap.keySet()) {
                            if (listener instanceof DynamicDataListener) {
                                if (debugEnabled) {
                                    Log.e(LOG_TAG, "onDynamicDataChange: key = " + uniqueKey);
                                }
                                ((DynamicDataListener) listener).onDynamicDataChanged(uniqueKey, cardId);
                            }

                            // mergeDynamicData runs once per adapter listener, and a null result
                            // (no card held for cardId) means that listener is not told.
                            if (listener instanceof CardChangeListenerAdapter) {
                                // 动态数据处理
                                InteractiveCardObject cardInfo = mergeDynamicData(uniqueKey, context, cardId);
                                if (cardInfo != null) {
                                    ((CardChangeListenerAdapter) listener).onCardDynamicChanged(cardInfo);
                                }
                            }
                        }
                    }
                });
        dynamicDataManager.setDebugEnabled(debugEnabled);

        final CardStoreObserver observer = new CardStoreObserver();

        cardStore.addObserver(observer);

        // Only onVersionUpdated does work in this store listener; the other callbacks are left
        // empty because card changes reach callers through CardListenerWrapper instead.
        cardStore.addListener(new CardUpdateListener<InteractiveCardObject>() {
            @Override
            public void onStoreReset() {

            }

            @Override
            public void onCardsAdded(Collection<InteractiveCardObject> cardObjects) {

            }

            @Override
            public void onCardsRemoved(Collection<InteractiveCardObject> cardObjects) {

            }

            @Override
            public void onCardsUpdated(Collection<InteractiveCardObject> cardObjects) {

            }

            // For each card whose version moved, refetches using the request cached for that card.
            // If no request was cached, requestCardUpdate receives null and returns without
            // fetching.
            @Override
            public void onVersionUpdated(Collection<InteractiveCardObject> cardObjects) {
                if (CollectionUtils3.isEmpty(cardObjects)) {
                    return;
                }

                for (InteractiveCardObject cardObject : cardObjects) {
                    if (cardObject == null) {
                        continue;
                    }

                    if (debugEnabled) {
                        Log.e(LOG_TAG, "onVersionUpdated: cardObject = " + cardObject);
                    }
                    CardLogger.log(LOG_TAG, "onVersionUpdated :", cardObject.toString());
                    // 复用 requestcont object，需要从缓存中取
                    CardRequestObject req = cardCache.get(cardObject.cardInstanceId);
                    requestCardUpdate(req);
                }
            }
        });

        // The store consults this strategy when a remote result arrives, and applyUpdateStrategy
        // decides whether the local object is changed.
        cardStore.setUpdateStrategy(new CardUpdateStrategy<InteractiveCardObject>() {

            @Override
            public boolean onUpdateStrategy(InteractiveCardObject localObject, Object remoteObject) {
                return applyUpdateStrategy(localObject, remoteObject);
            }
        });
        cardUpdater = new RemoteCardRepository(cardStore);
        cardCache = new ConcurrentHashMap<>();
        formatDataCache = new LruCache<>(CACHE_SIZE);
        initialized = true;
    }

    // 已废弃，使用 getCardWithRequest
    @Override
    @Deprecated
    public CardInfo getCardInfo(long cardId) {
        // Marked deprecated. It builds a request with empty strings for the id and caches it only
        // when the request-object switch is off; with the switch on it reports the caller's stack
        // trace to the sync monitor instead.
        checkInitialized();

        CardRequestObject cardRequestObject = CardRequestObject.createObject(cardId, "", "");
        // 为了做最后的监听
        if (!FeatureSwitch.isCardRequestObjectEnabled()) {
            cardCache.put(cardId, cardRequestObject);
        } else {
            CardSyncMonitor.getInstance().report("DataCenter-getCardInfo:" + Log.getStackTraceString(new Throwable()));
        }

        // The value returned is this memory lookup; any refresh below completes later and reaches
        // callers through listeners.
        InteractiveCardObject cardInfo = cardStore.getMemoryCard(cardId);

        // A stale or missing card first goes through loadLocalCard; a fresh card with
        // updateStrategy 1 and no fetch pending is refetched by id.
        if (needsRefresh(cardInfo)) {
            // 1 告知业务最新的localData
            loadLocalCard(cardRequestObject);
        } else {
            // 2 如果有update的case需要和update的结果
            if (shouldUpdateOnStrategy(cardInfo)) {
                refreshCardFromServer(cardId);
            }
        }

        return cardInfo;
    }

    /**
     * Returns the request last stored for this id by getCardInfo, getCardWithRequest or
     * getAggregationCardInfo, or null if none was stored or clearAll ran since.
     */
    public CardRequestObject getCachedCard(Long cardId) {
        return cardCache.get(cardId);
    }

    // todo 需要去重请求吗？
    @Override
    @Deprecated
    public void refreshCardInfo(long cardId) {
        // Reports the call, then fetches by id and marks the id pending; duplicate calls are not
        // filtered here.
        CardSyncMonitor.getInstance().report("DataCenter-refreshCardInfo");
        refreshCardFromServer(cardId);
    }

    /**
     * Returns null only when no card is held for cardId. A missing rule, empty dynamic string or
     * unparsable JSON returns the held card unchanged; otherwise a merged copy is returned.
     */
    private InteractiveCardObject mergeDynamicData(final String uniqueKey, final Map<String, String> context, final long cardId) {
        final InteractiveCardObject cardInfo = cardStore.getMemoryCard(cardId);
        // 找不到原始数据，直接调用
        if (cardInfo == null) {
            return null;
        }

        CardDynamicData dynamicData = dynamicDataManager.getDynamicData(uniqueKey);
        // 找不到动态数据规则直接调用
        if (dynamicData == null) {
            return cardInfo;
        }

        String dynamicDataStr = dynamicData.getDynamicData();
        if (TextUtils.isEmpty(dynamicDataStr)) {
            return cardInfo;
        }

        JSONObject dynamicDataJson = JsonUtils3.parseObject(dynamicDataStr);
        if (dynamicDataJson == null) {
            return cardInfo;
        }

        return mergeCardData(cardInfo, dynamicData, context, dynamicDataJson);
    }

    /**
     * Builds a new card object from cardInfo and merges the dynamic JSON into both its public
     * cardData and privateCardData. The fields below are assigned on the object returned by
     * cloneInteractiveCardObject, not on cardInfo.
     */
    private InteractiveCardObject mergeCardData(
            InteractiveCardObject cardInfo,
            CardDynamicData dynamicData,
            Map<String, String> context,
            JSONObject dynamicDataJson
    ) {
        String oldData = cardInfo.cardData;
        String oldPrivateCardData = cardInfo.privateCardData;

        if (debugEnabled) {
            Log.e(LOG_TAG, "mergeCardDynamicData: old cardData = " + oldData);
            Log.e(LOG_TAG, "mergeCardDynamicData: old privateCardData = " + oldPrivateCardData);
        }

        JSONObject oldDataJson = JsonUtils3.parseObject(oldData);
        JSONObject oldPrivateDataJson = JsonUtils3.parseObject(oldPrivateCardData);

        InteractiveCardObject newCardInfo =
                InteractiveCardObject.cloneInteractiveCardObject(cardInfo);
        // The same dynamic JSON is merged separately into each of the two data strings, so a
        // dynamic key can appear in both outputs.
        JSONObject mergedJson = DynamicDataMerger.merge(dynamicDataJson, oldDataJson);
        newCardInfo.cardData = JsonUtils3.toJsonString(mergedJson);
        mergedJson = DynamicDataMerger.merge(dynamicDataJson, oldPrivateDataJson);
        newCardInfo.privateCardData = JsonUtils3.toJsonString(mergedJson);

        // The request context and the rule's pull config replace the card's own values, and the
        // meta list is rebuilt from the original card's uniqueKeyList.
        newCardInfo.context = context;
        newCardInfo.pullConfigModel = dynamicData.getPullConfig();

        newCardInfo.uniqKeyMetaList =
                CardKeyBuilder.buildUniqKeyMetaList(cardInfo.uniqueKeyList);

        if (debugEnabled) {
            Log.e(LOG_TAG, "mergeCardDynamicData: new cardData = " + newCardInfo.cardData);
            Log.e(LOG_TAG, "mergeCardDynamicData: new privateCardData = " + newCardInfo.privateCardData);
        }
        return newCardInfo;
    }

    public InteractiveCardObject getCardFromStore(long cardId) {
        checkInitialized();
        return cardStore.getMemoryCard(cardId);
    }

    /**
     * True when there is no card, its id is not positive, its data is empty, or its version is
     * ahead of its local version. For example version 3 with localVersion 2 needs a refresh, while
     * 2 and 2 does not.
     */
    private boolean needsRefresh(InteractiveCardObject cardObject) {
        // 如果版本号小于等于本地版本
        return cardObject == null
                || cardObject.getCardId() <= 0
                || TextUtils.isEmpty(cardObject.getData())
                || cardObject.version > cardObject.localVersion;
    }

    /**
     * True only for a non-null card whose updateStrategy is 1 and whose id has no fetch pending,
     * which prevents a second fetch while one is in flight.
     */
    private boolean shouldUpdateOnStrategy(InteractiveCardObject cardObject) {
        if (cardObject != null
                && cardObject.updateStrategy == 1
                && !pendingCardIds.contains(cardObject.cardInstanceId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks the store for the card by id. The callback either refetches stale data, or notifies
     * every listener of the loaded card and then refetches if the card's strategy asks for it. A
     * store failure also triggers a refetch.
     */
    private void loadLocalCard(final CardRequestObject request) {
        if (request == null) {
            return;
        }
        // 先返回本地信息
        cardStore.loadCard(request.cardInstanceId, new CardInfoCallback() {
            @Override
            public void onSuccess(Object cardObject) {
                handleLocalCard((InteractiveCardObject) cardObject);
            }

            // needsRefresh is checked again on the loaded object because the store copy can be as
            // stale as the memory copy was.
            public void handleLocalCard(InteractiveCardObject cardObject) {
                // 检测到需要更新
                if (needsRefresh(cardObject)) {
                    requestCardUpdate(request);
                } else {
                    // 告知业务最新的
                    for (CardChangeListener listener : listenerMap.keySet()) {
                        listener.onCardChanged(cardObject);
                    }

                    // 加载本地卡片，如果需要延迟更新，立刻发起更新
                    if (shouldUpdateOnStrategy(cardObject)) {
                        requestCardUpdate(request);
                    }
                }
            }

            // When local loading fails the request goes straight to the server, so the caller
            // still eventually gets data through the store listeners.
            @Override
            public void onFail(String errCode, String errMsg) {
                CardLogger.log(LOG_TAG, "queryCard(long) local data fail, code:", errCode, ", msg:", errMsg);
                // 检测到需要更新
                requestCardUpdate(request);
            }
        });
    }

    /**
     * Batch form of loadLocalCard. Null requests are skipped, so trailing entries of ids stay null
     * when the list contains nulls.
     */
    private void loadLocalCards(final List<CardRequestObject> requestObjectList) {
        if (CollectionUtils2.isEmpty(requestObjectList)) {
            return;
        }

        // Request by card id; entries are removed for cards the store returns fresh, so whatever
        // is left after the loop had no usable local card.
        final LongSparseArray<CardRequestObject> requestMap =
                new LongSparseArray<>();
        final String[] ids = new String[requestObjectList.size()];
        int index = 0;
        for (CardRequestObject object : requestObjectList) {
            if (object == null) {
                continue;
            }
            requestMap.put(object.cardInstanceId, object);
            ids[index] = String.valueOf(object.cardInstanceId);
            index++;
        }

        // 先返回本地信息
        cardStore.loadCards(new CardInfoCallback() {
            @Override
            public void onSuccess(Object cardObjects) {
                handleLocalCards((Collection<InteractiveCardObject>) cardObjects);
            }

            // Sorts loaded cards into fresh ones to announce and stale or strategy-flagged ones to
            // refetch, then adds requests for ids the store did not return at all.
            public void handleLocalCards(Collection<InteractiveCardObject> cardObjects) {
                List<CardInfo> cardInfoList = new ArrayList<>();
                List<CardRequestObject> refreshRequests = new ArrayList<>();
                CardRequestObject request;
                for (InteractiveCardObject cardObject : cardObjects) {
                    if (cardObject == null) {
                        continue;
                    }

                    request = requestMap.get(cardObject.cardInstanceId);

                    // 检测到需要更新
                    if (needsRefresh(cardObject)) {
                        refreshRequests.add(request);
                        continue;
                    } else {
                        cardInfoList.add(cardObject);
                        requestMap.remove(cardObject.cardInstanceId);
                    }

                    // 加载本地卡片，如果需要延迟更新，立刻发起更新
                    if (shouldUpdateOnStrategy(cardObject)) {
                        refreshRequests.add(request);
                    }
                }

                // 告诉外部首次加载完成
                if (!cardInfoList.isEmpty()) {
                    for (CardChangeListener listener : listenerMap.keySet()) {
                        if (listener instanceof CardBatchListener) {
                            ((CardBatchListener) listener).onCardsBatchChanged(cardInfoList);
                        } else {
                            for (CardInfo cardInfo : cardInfoList) {
                                listener.onCardChanged(cardInfo);
                            }
                        }
                    }
                }

                // Requests left in requestMap are refetched unless their id is already pending.
                for (int i = 0; i < requestMap.size(); i++) {
                    request = requestMap.valueAt(i);
                    if (pendingCardIds.contains(request.cardInstanceId)) {
                        continue;
                    }
                    refreshRequests.add(request);
                }

                if (!refreshRequests.isEmpty()) {
                    requestCardsUpdate(refreshRequests);
                }
            }

            // On a store failure every original request is sent to the server, including any null
            // entries in the list.
            @Override
            public void onFail(String errCode, String errMsg) {
                CardLogger.log(LOG_TAG, "queryCard(long) local data fail, code:", errCode, ", msg:", errMsg);
                // 检测到需要更新
                requestCardsUpdate(requestObjectList);
            }
        }, "cardInstanceId", ids);
    }

    /**
     * 此方法已废弃，请使用 {@link DataCenterApi#refreshCard(CardRequestObject)} 代替
     */
    @Deprecated
    private void refreshCardFromServer(long cardId) {
        // Marked deprecated in favour of refreshCard. It marks the id pending before calling
        // getCard with no callback, so the result is not reported back here.
        pendingCardIds.add(cardId);
        cardUpdater.getCard(cardId, null);
    }

    /**
     * Marks the card pending before asking the repository to fetch it; a null request is ignored.
     * No callback is passed.
     */
    private void requestCardUpdate(CardRequestObject objectList) {
        if (objectList == null) {
            return;
        }

        pendingCardIds.add(objectList.cardInstanceId);
        cardUpdater.getCardV2(objectList, null);
    }

    /**
     * Marks every non-null request pending, then hands the whole list, nulls included, to a single
     * fetchCards call.
     */
    private void requestCardsUpdate(List<CardRequestObject> objectList) {
        if (objectList == null || objectList.isEmpty()) {
            return;
        }

        for (CardRequestObject object : objectList) {
            if (object == null) {
                continue;
            }
            pendingCardIds.add(object.cardInstanceId);
        }

        cardUpdater.getCardListV2(objectList, null);
    }

    /**
     * Stores format data only while its feature switch is on. Negative ids or versions and
     * formatStatus 0 are rejected, and formatStatus 1 also requires extraData; for example id 5,
     * version 2, status 1 with null extraData is logged and dropped.
     */
    public void saveFormatData(long cardId, long version, JSONObject extraData, int formatStatus) {
        if (!FeatureSwitch.isSaveFormatDataEnabled()) {
            CardLogger.log(LOG_TAG, "saveFormatData switch off");
            return;
        }

        if (cardId < 0
                || version < 0
                || formatStatus == 0
                || (formatStatus == 1 && null == extraData)) {
            CardLogger.log(LOG_TAG, "saveFormatData invalid param, carId=", String.valueOf(cardId),
                    ", cardVersion=", String.valueOf(version), ", formatStatus=", String.valueOf(formatStatus));
            return;
        }

        // Uses the memory copy when present; otherwise loads the card from the store
        // asynchronously and writes once it arrives.
        InteractiveCardObject object = cardStore.getMemoryCard(cardId);
        if (null != object) {
            writeFormatData(object, cardId, version, extraData, formatStatus);
        } else {
            CardLogger.log(LOG_TAG, "saveFormatData no memory obj, query db");
            cardStore.loadCard(cardId, new CardInfoCallback() {
                @Override
                public void onSuccess(Object cardObject) {
                    handleFormatData((InteractiveCardObject) cardObject);
                }

                public void handleFormatData(InteractiveCardObject cardObject) {
                    writeFormatData(cardObject, cardId, version, extraData, formatStatus);
                }

                @Override
                public void onFail(String errCode, String errMsg) {
                    CardLogger.log(LOG_TAG, "saveFormatData query data fail, carId=", String.valueOf(cardId));
                }
            });
        }
    }

    /**
     * Writes only when the held card exists and its version equals the given version exactly, so
     * format data computed for an older version is discarded.
     */
    private void writeFormatData(InteractiveCardObject object, long cardId, long version, JSONObject extraData, int formatStatus) {
        // 简单check一下版本
        if (null == object
                || version != object.version) {
            CardLogger.log(LOG_TAG, "saveFormatData err, carId=", String.valueOf(cardId), ", cardVersion="
                    , String.valueOf(version), ", local data version=", null == object ? "null" : String.valueOf(object.version));
            return;
        }

        // formatData is written only when extraData is present, while formatStatus is always
        // written, as a string.
        Map<String, String> extras = new HashMap<>(4);
        if (null != extraData) {
            extras.put("formatData", extraData.toJSONString());
        }
        extras.put("formatStatus", String.valueOf(formatStatus));
        cardStore.updateFields(cardId, extras);
        CardLogger.log(LOG_TAG, "saveFormatData success, carId=", String.valueOf(cardId), ", cardVersion="
                , String.valueOf(version), ", formatStatus=", String.valueOf(formatStatus));
    }

    @Override
    @Deprecated
    public void updateCardData2(long cardId, JSONObject data) {
        CardRequestObject object = CardRequestObject.createObject(cardId, "", "");
        updateCardData3(object, data);
    }

    @Override
    public void updateCardData3(CardRequestObject request, JSONObject data) {
        updateCardDataWithCallback(request, data, null);
    }

    /**
     * Runs a card interaction: validates input, optionally refreshes dynamic data, lets
     * interceptors consume it, parses the action, then on the main handler shows toasts, records
     * loading/success/failed status and sends it through cardUpdater. callback is used only for
     * sync interactions when the request-object switch is on.
     */
    public void updateCardDataWithCallback(final CardRequestObject request,
                                           final JSONObject data,
                                           final CardInfoCallback<CardInfo> callback) {
        checkInitialized();

        // A null request or data, or a non-positive card id, is logged and ignored without
        // invoking callback.
        if (request == null
                || data == null
                || request.cardInstanceId <= 0) {
            CardLogger.log(LOG_TAG, "[updateCardData]param is null or card id illegal");
            return;
        }

        final long cardId = request.cardInstanceId;

        // The dynamic-data refresh runs before interception and parsing, so it happens even when
        // the update is later intercepted or is local-only.
        if (FeatureSwitch.isDynamicDataEnabled()) {
            if (request.refreshDynamicData) {
                InteractiveCardObject cardObject = cardStore.getMemoryCard(cardId);
                if (cardObject != null) {
                    String uniqueKey = CardKeyBuilder.buildUniqueKey(cardObject, request);
                    dynamicDataManager.updateCardDataForRemote(uniqueKey, cardId, cardObject.version, request);
                }
            }
        }

        // A true result from any interceptor ends the update here, with no status change or
        // network call.
        if (CardInterceptorManager.getInstance().intercept(this, cardId, data)) {
            return;
        }

        // A null result covers both parse errors and local-only updates that parseInteraction
        // already saved to formatDataCache.
        final CardActionParams params = parseInteraction(cardId, data);
        if (params == null) {
            return;
        }
        final UserInteractionObject interactionObject =
                UserInteractionObject.transFromParam(params, request);
        if (interactionObject == null) {
            CardLogger.log(LOG_TAG, "updateCardData(CardParam) trans to object is null.");
            return;
        }

        // The toast, the loading status and the send are all posted to the main handler, so this
        // method returns before any of them run.
        MainHandler2.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // 同步交互且配置了开始文案时展示 Toast
                if (needsSyncBeginToast(interactionObject)) {
                    showToast(interactionObject, interactionObject.beginActionText, true);
                }

                // loading状态
                saveActionStatus(request, interactionObject, params, "loading", cardId);

                // The repository reports the interaction result through this callback; success
                // posts UI work back to the main handler while failure runs its steps directly in
                // the callback.
                cardUpdater.sendInteractionRequest(interactionObject, new CardInfoCallback() {
                    @Override
                    public void onSuccess(Object responseObject) {
                        handleInteractionResponse((InteractionResponseObject) responseObject);
                    }

                    // The success status, toast cancel, optional success toast and send-out
                    // callback are posted before the null checks below, so they run even when the
                    // response or its card is null.
                    public void handleInteractionResponse(final InteractionResponseObject responseObject) {
                        MainHandler2.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // 请求成功
                                saveActionStatus(request, interactionObject, params, "success", cardId);
                                cancelToast(interactionObject);
                                // 打开全局 toast 开关，并且配置了相应的内容，那么展示 Toast
                                if (FeatureSwitch.isSuccessToastEnabled()
                                        && needsSyncSuccessToast(interactionObject)) {
                                    showToast(interactionObject, interactionObject.successActionText, false);
                                }

                                sendOutDataSuccessCallback(data);
                            }
                        });

                        if (responseObject == null) {
                            CardLogger.log(LOG_TAG, "rpc sendInteractionRequest return is null.");
                            return;
                        }

                        // 这里需要考虑使用 sync 字段来控制，是否通过回调
                        if (interactionObject.isSync() && callback != null && FeatureSwitch.isCardRequestObjectEnabled()) {
                            callback.onSuccess(responseObject.interactiveCardObject);
                        }
                        // A missing card in the response is only logged; callback may already have
                        // been given that null card just above.
                        if (responseObject.interactiveCardObject == null) {
                            CardLogger.log(LOG_TAG, "rpc sendInteractionRequest return card is null.");
                            return;
                        }

                    }

                    // Failure cancels the begin toast and records failed status; the server
                    // message is shown as a toast only for sync interactions and only when it is
                    // not empty.
                    @Override
                    public void onFail(String errCode, String errMsg) {
                        cancelToast(interactionObject);
                        saveActionStatus(request, interactionObject, params, "failed", cardId);
                        // 同步接口
                        if (interactionObject.isSync() && !TextUtils.isEmpty(errMsg)) {
                            DtToastTool.b(errMsg, 0);
                        }
                    }
                });

            }
        });
    }

    /**
     * Publishes true on the shared channel under the key the caller put in data, so whoever
     * listens for that key learns the interaction succeeded; with no key nothing is published.
     */
    private void sendOutDataSuccessCallback(JSONObject data) {
        String key = null;
        if (data != null) {
            key = data.getString("send_out_data_success_callback_key");
        }
        if (!TextUtils.isEmpty(key)) {
            LightAppRuntimeReverseInterface.getInterfaceImpl()
                    .getUniqueChannel("send_out_data_success_callback_channel")
                    .publish(key, true, new JSONObject());
        }
    }

    /**
     * Records status (the value passed as loading, e.g. loading, success or failed) under the
     * interaction's requestStatusKey in the card's formatDataCache JSON, then reloads the card so
     * listeners see it. Example: requestStatusKey btn turns an empty entry into {"btn":"loading"}
     * and later {"btn":"success"}.
     */
    private void saveActionStatus(CardRequestObject request, UserInteractionObject interactionObject, CardActionParams params, String loading, long cardId) {
        if (StringUtils2.isEmpty(interactionObject.requestStatusKey)
                || params == null
                || !GaeaConfigHelper.isSelectAndTimeEnabled()) {
            return;
        }

        JSONObject extra;
        if (formatDataCache.get(params.cardId) == null) {
            extra = new JSONObject();
        } else {
            extra = JSON.parseObject(formatDataCache.get(params.cardId));
        }
        // Parsing the cached string can yield null, in which case neither the cache nor listeners
        // are updated.
        if (extra != null) {
            extra.put(interactionObject.requestStatusKey, loading);
            formatDataCache.put(params.cardId, extra.toJSONString());
            loadLocalCard(request);
        }
    }

    /**
     * Throws for a null listener. Registration with cardStore happens only when putIfAbsent
     * inserted the new wrapper, so duplicates do not produce double notifications.
     */
    @Override
    public void addListener(final CardChangeListener listener) {
        checkInitialized();

        if (listener == null) {
            throw new NullPointerException("listener is null");
        }

        final CardListenerWrapper listenerWrapper = new CardListenerWrapper(listener);
        final CardListenerWrapper oldValue = listenerMap.putIfAbsent(listener, listenerWrapper);
        if (oldValue == null) {
            cardStore.addListener(listenerWrapper);
        }
    }

    @Override
    public void removeListener(CardChangeListener listener) {
        checkInitialized();
        if (listener == null) {
            return;
        }

        // Detaches the wrapper stored for this listener; a listener that was never added is
        // ignored.
        final CardListenerWrapper listenerWrapper = listenerMap.remove(listener);
        if (listenerWrapper != null) {
            cardStore.removeListener(listenerWrapper);
        }
    }

    /**
     * Removing ids here is what allows shouldUpdateOnStrategy and the leftover loop in
     * loadLocalCards to refetch those cards again; null ids are skipped.
     */
    @Override
    public void clearPendingCards(List<Long> cardIds) {
        checkInitialized();
        if (CollectionUtils3.isEmpty(cardIds)) {
            return;
        }

        for (Long cardId : cardIds) {
            if (cardId == null) {
                continue;
            }
            pendingCardIds.remove(cardId);
        }
    }

    /**
     * A widget's load of this card timed out: the card leaves the pending set, so the next request
     * for it fetches it again (as clearPendingCards does).
     */
    @Override
    public void onLoadTimeout(CardRequestObject request) {
        if (request != null) {
            onLoadTimeout(request.cardInstanceId);
        }
    }

    @Override
    public void onLoadTimeout(long cardId) {
        checkInitialized();
        pendingCardIds.remove(cardId);
    }

    /**
     * Clears cached requests, so the wrapper stops forwarding any card until it is requested
     * again, and re-enables the dynamic-data store before clearing the card store.
     */
    @Override
    public void clearAll() {
        checkInitialized();
        // 清理缓存
        cardCache.clear();
        dynamicDataManager.setStoreEnabled(true);
        cardStore.clear(true);
    }

    /**
     * Returns null for a null request or non-positive id. Aggregation requests are handled per
     * child; any other request is cached and answered with the held card, merged with dynamic
     * data, while a reload or refetch is started if needed.
     */
    @Override
    public CardInfo getCardWithRequest(final CardRequestObject request) {
        checkInitialized();
        if (request == null) {
            return null;
        }

        if (request.cardInstanceId <= 0) {
            return null;
        }

        if (request instanceof AggregationCardRequestObject) {
            return getAggregationCardInfo((AggregationCardRequestObject) request);
        }

        // 缓存起来用户数据更新(v2和v3都注册)
        cardCache.put(request.cardInstanceId, request);

        // May be null; in that case loadLocalCard runs and the caller receives the card later
        // through listeners.
        final InteractiveCardObject cardInfo = cardStore.getMemoryCard(request.cardInstanceId);
        if (debugEnabled) {
            Log.e(LOG_TAG, "getCardInfo: interactiveCardObject = " + cardInfo);
        }

        if (needsRefresh(cardInfo)) {
            loadLocalCard(request);
        } else if (shouldUpdateOnStrategy(cardInfo)) {
            requestCardUpdate(request);
        }

        return mergeDynamicCardData(cardInfo, request);
    }

    /**
     * Returns the card unchanged when the dynamic-data switch is off, either input is null, the
     * card has no pull config, or its pullStrategy is 0. The pullStrategy 0 case also drops this
     * card's pull tasks. Otherwise it registers or removes the pull task and returns a merged
     * copy.
     */
    private InteractiveCardObject mergeDynamicCardData(InteractiveCardObject interactiveCardObject,
                                                       final CardRequestObject request) {
        if (!FeatureSwitch.isDynamicDataEnabled() || interactiveCardObject == null || request == null) {
            if (debugEnabled) {
                Log.e(LOG_TAG, "mergeCardDynamicData: 1");
            }
            return interactiveCardObject;
        }

        if (debugEnabled) {
            Log.e(LOG_TAG, "mergeCardDynamicData: cardInfo dynamicDataConfigObject = " + interactiveCardObject.dynamicDataPullConfigObject);
        }

        if (interactiveCardObject.dynamicDataPullConfigObject == null
                || interactiveCardObject.dynamicDataPullConfigObject.pullStrategy == 0) {
            if (debugEnabled) {
                Log.e(LOG_TAG, "mergeCardDynamicData: 2");
            }

            // 删除旧任务
            removeDynamicTasks(interactiveCardObject.cardInstanceId);
            return interactiveCardObject;
        }

        // A null result means no dynamic data is known for this card and request, so no task is
        // registered and the card is returned as is.
        CardDynamicData dynamicData = dynamicDataManager.queryCardData(interactiveCardObject, request);
        if (debugEnabled) {
            Log.e(LOG_TAG, "mergeCardDynamicData: memory = " + dynamicData);
        }

        if (dynamicData == null) {
            return interactiveCardObject;
        }

        registerDynamicTask(interactiveCardObject, request, dynamicData);

        String dynamicDataStr = dynamicData.getDynamicData();
        if (TextUtils.isEmpty(dynamicDataStr)) {
            return interactiveCardObject;
        }

        JSONObject dynamicDataJson = JsonUtils3.parseObject(dynamicDataStr);
        if (dynamicDataJson == null) {
            return interactiveCardObject;
        }

        // checkDynamicDataUpdate runs after the merge and compares against the unmerged card, so
        // the returned copy reflects the current dynamic data while a fetch for newer data may
        // start.
        InteractiveCardObject newCardInfo =
                mergeCardData(interactiveCardObject, dynamicData, request.context, dynamicDataJson);

        // 检测该任务是否需要立刻执行
        checkDynamicDataUpdate(interactiveCardObject, request, dynamicData);

        return newCardInfo;
    }

    /**
     * Asks the data source to fetch dynamic data for the request's context when the request forces
     * it or when the card version differs from the version the dynamic data was built for; for
     * example a card at version 4 with dynamic data at version 3 triggers a fetch.
     */
    private void checkDynamicDataUpdate(InteractiveCardObject cardObject,
                                        CardRequestObject request,
                                        CardDynamicData dynamicData) {
        boolean needsUpdate = false;
        // 1 标记是否需要运行一次
        if (request != null
                && request.refreshDynamicData) {
            needsUpdate = true;
        }
        // 2 发现版本不同了，需要更新数据
        if (cardObject.version != dynamicData.getVersion()) {
            needsUpdate = true;
        }

        if (needsUpdate) {
            if (debugEnabled) {
                Log.e(LOG_TAG, "checkDynamicDataNeedImmUpdate: update");
            }
            dynamicDataManager.updateCardDataForRemote(dynamicData.getUniqueKey(), cardObject.cardInstanceId, cardObject.version, request);
        }
    }

    /**
     * pullStrategy 1 on the data's own pull config keeps a pull task keyed by the unique key,
     * carrying card id, version, update time, request and data source; any other strategy removes
     * the task. Listeners are notified either way.
     */
    private void registerDynamicTask(InteractiveCardObject interactiveCardObject, final CardRequestObject request, final CardDynamicData dynamicData) {
        if (dynamicData.getPullConfig() != null
                && dynamicData.getPullConfig().pullStrategy == 1) {
            DynamicDataPullTask task = new DynamicDataPullTask();

            task.setCardId(interactiveCardObject.cardInstanceId);
            task.setVersion(interactiveCardObject.version);
            task.setUpdateTime(dynamicData.getUpdateTime());
            task.setRequest(request);
            task.setUniqueKey(dynamicData.getUniqueKey());
            task.setPullConfig(dynamicData.getPullConfig());
            task.setDataSource(dynamicDataManager);

            dynamicDataTasks.put(dynamicData.getUniqueKey(), task);
        } else {
            dynamicDataTasks.remove(dynamicData.getUniqueKey());
        }

        // notify
        notifyDynamicData();
    }

    /**
     * Keys are collected first and removed after the scan, and listeners are notified only when at
     * least one task went away. Only DynamicDataPullTask entries are matched by card id.
     */
    private void removeDynamicTasks(final long cardId) {
        ConcurrentHashMap<String, DynamicDataTask> oldTaskMap = dynamicDataTasks;

        List<String> removeKeyList = new ArrayList<String>();

        Set<Map.Entry<String, DynamicDataTask>> entrySet = oldTaskMap.entrySet();
        for (Map.Entry<String, DynamicDataTask> dynamicDataTaskEntry : entrySet) {
            DynamicDataTask task = dynamicDataTaskEntry.getValue();
            if (task instanceof DynamicDataPullTask) {
                if (((DynamicDataPullTask) task).getCardId() == cardId) {
                    removeKeyList.add(dynamicDataTaskEntry.getKey());
                }
            }
        }

        for (String s : removeKeyList) {
            oldTaskMap.remove(s);
        }

        if (debugEnabled) {
            Log.e(LOG_TAG, "delDynamicDataLopperTaskFromCardId: removeKeyList size = " + removeKeyList.size());
        }

        if (removeKeyList.size() > 0) {
            notifyDynamicData();
        }
    }

    /**
     * Forwards a single query to the repository with the caller's callback; unlike the fetch paths
     * it does not mark the card pending.
     */
    public void queryCardFromServer(final CardRequestObject request,
                                    final CardInfoCallback<CardInfo> callback) {
        if (request == null) {
            return;
        }

        cardUpdater.queryCard(request, callback);
    }

    /**
     * Caches every child request and adds each child's held card, possibly null, to the result.
     * Stale children go through loadLocalCards and fresh ones flagged for update are refetched
     * directly.
     */
    private CardInfo getAggregationCardInfo(AggregationCardRequestObject request) {
        AggregationCardInfo aggregationCardInfo = new AggregationCardInfo(request.cardInstanceId);

        List<CardRequestObject> fetchRequests = new ArrayList<>();
        List<CardRequestObject> updateRequests = new ArrayList<>();

        for (CardRequestObject requestObject : request.cardRequestObjectList) {
            // 如果传进来的是空数据，不需要指定数据返回
            if (requestObject == null) {
                continue;
            }

            // 缓存起来用户数据更新(v2和v3都注册)
            cardCache.put(requestObject.cardInstanceId, requestObject);

            InteractiveCardObject cardInfo = cardStore.getMemoryCard(requestObject.cardInstanceId);
            if (needsRefresh(cardInfo)) {
                fetchRequests.add(requestObject);
            } else if (shouldUpdateOnStrategy(cardInfo)) {
                updateRequests.add(requestObject);
            }

            aggregationCardInfo.addCard(cardInfo);
        }

        if (!fetchRequests.isEmpty()) {
            loadLocalCards(fetchRequests);
        }

        if (!updateRequests.isEmpty()) {
            requestCardsUpdate(updateRequests);
        }

        return aggregationCardInfo;
    }

    /**
     * Adapts one caller's listener to the store's listener interface. Only added and updated cards
     * are forwarded; resets, removals and version changes are ignored here.
     */
    class CardListenerWrapper implements CardUpdateListener<InteractiveCardObject> {

        final CardChangeListener listener;

        CardListenerWrapper(CardChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStoreReset() {
        }

        @Override
        public void onCardsAdded(Collection<InteractiveCardObject> cardObjects) {
            if (CollectionUtils3.isEmpty(cardObjects)) {
                return;
            }

            dispatchCards(cardObjects);
        }

        @Override
        public void onCardsRemoved(Collection cardObjects) {
        }

        @Override
        public void onCardsUpdated(Collection<InteractiveCardObject> cardObjects) {
            if (CollectionUtils3.isEmpty(cardObjects)) {
                return;
            }

            dispatchCards(cardObjects);
        }

        @Override
        public void onVersionUpdated(Collection<InteractiveCardObject> cardObjects) {
        }

        /**
         * Drops null cards and cards with no request in cardCache, then delivers the rest as one
         * batch or as one onCardChanged call per card.
         */
        private void dispatchCards(Collection<InteractiveCardObject> cardObjects) {
            List<CardInfo> cardInfoList = new ArrayList<>();
            for (InteractiveCardObject cardObject : cardObjects) {
                if (cardObject == null) {
                    continue;
                }

                // 非必要不通知的case，1 不在cache里的 cardInfo
                if (cardCache.get(cardObject.cardInstanceId) == null) {
                    continue;
                }

                cardInfoList.add(cardObject);
            }

            if (!cardInfoList.isEmpty()) {
                if (listener instanceof CardBatchListener) {
                    ((CardBatchListener) listener).onCardsBatchChanged(cardInfoList);
                } else {
                    for (CardInfo cacheObject : cardInfoList) {
                        listener.onCardChanged(cacheObject);
                    }
                }
            }
        }
    }

    /**
     * Holder idiom: the instance is created when this class is first used, and the JVM makes that
     * initialisation run once even under concurrent calls.
     */
    static final class InstanceHolder {
        static final CardDataCenter instance = new CardDataCenter();

        private InstanceHolder() {
        }
    }

    /**
     * Gives every DynamicDataListener the live values view of dynamicDataTasks, not a copy.
     */
    private void notifyDynamicData() {
        for (CardChangeListener listener : listenerMap.keySet()) {
            if (listener instanceof DynamicDataListener) {
                ((DynamicDataListener) listener).onDynamicTasksChanged(dynamicDataTasks.values());
            }
        }
    }

    /**
     * Refetches the card and marks it pending; a null request is ignored.
     */
    @Override
    public void refreshCard(CardRequestObject request) {
        requestCardUpdate(request);
    }

    /**
     * Warms cards that are not yet held in memory by loading them from the store and fetching only
     * the ones the store lacks. A null or empty list reports error 400; when every card is
     * skipped, callback.onSkipped is called.
     */
    @Override
    public void preloadCards(final List<CardRequestObject> requests, final PreloadCallback callback) {
        // 从db中加入其中，达到预加载的效果
        if (CollectionUtils3.isEmpty(requests)) {
            if (callback != null) {
                callback.onError("400", "data is null.");
            }
            return;
        }

        // Null requests, non-positive ids and cards already held are skipped; ids become string
        // keys because the store query takes string ids for cardInstanceId.
        List<CardRequestObject> originRequest = new ArrayList<>(requests);

        final Map<String, CardRequestObject> requestMap = new HashMap<>(16);

        for (int i = 0; i < originRequest.size(); i++) {
            CardRequestObject request = originRequest.get(i);

            if (request == null) {
                continue;
            }

            long cardId = request.cardInstanceId;

            if (cardId <= 0) {
                continue;
            }

            InteractiveCardObject dataObject = cardStore.getMemoryCard(cardId);

            if (dataObject != null) {
                continue;
            }

            requestMap.put(String.valueOf(cardId), request);
        }

        if (requestMap.isEmpty()) {
            if (callback != null) {
                callback.onSkipped();
            }
            return;
        }

        preloadFromDb(requestMap, callback);
    }

    /**
     * checkInitialized runs first; a null callback makes the call do nothing, otherwise the store
     * delivers all ids to it.
     */
    public void fetchAllCardIds(CardInfoCallback<Long> callback) {
        checkInitialized();
        if (callback == null) {
            return;
        }

        cardStore.loadAllIds(callback);
    }

    /**
     * Used by cardStore's update strategy: an InteractiveCardObject response is merged into the
     * local object and its result is returned, while any other response, including null or an
     * error, returns false.
     */
    private boolean applyUpdateStrategy(InteractiveCardObject localObject, Object response) {
        if (response instanceof InteractiveCardObject) {
            // 请求成功
            CardLogger.log(LOG_TAG, "onUpdateStrategy success.");
            return InteractiveCardObject.update(localObject, (InteractiveCardObject) response);
        } else {
            CardLogger.log(LOG_TAG, "onUpdateStrategy fail.");
            return false;
        }
    }

    /**
     * Synchronized like init2, so it reports a completed initialisation rather than one in
     * progress.
     */
    public synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Guard used by public entry points; it throws rather than waiting for initialisation.
     */
    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("data center is not init, please call method init() to complete initialization！");
        }
    }

    /**
     * A begin toast is shown only for sync interactions with non-empty begin text.
     */
    private boolean needsSyncBeginToast(UserInteractionObject interactionObject) {
        if (interactionObject == null) {
            return false;
        }
        return interactionObject.isSync()
                && !TextUtils.isEmpty(interactionObject.beginActionText);
    }

    private boolean needsSyncSuccessToast(UserInteractionObject interactionObject) {
        if (interactionObject == null) {
            return false;
        }
        return interactionObject.isSync()
                && !TextUtils.isEmpty(interactionObject.successActionText);
    }

    /**
     * Shows a long, centred toast for the interaction and records it in toastMap before show, so
     * cancelToast can find it. For begin toasts a spinner is added as the first child when the
     * toast view is a LinearLayout. Any exception is logged and ignored.
     */
    private void showToast(UserInteractionObject interactionObject, String toastText, boolean showProgress) {
        try {
            if (TextUtils.isEmpty(toastText)) {
                CardLogger.log(LOG_TAG, "toast text is empty.");
                return;
            }
            Toast toast = Toast.makeText(AppContextHolder.getInstance().getContext(), toastText, Toast.LENGTH_LONG);

            if (showProgress
                    && toast.getView() instanceof LinearLayout) {
                LinearLayout view = (LinearLayout) toast.getView();
                ProgressBar progress =
                        new ProgressBar(AppContextHolder.getInstance().getContext());
                // The tint list API needs API level 21, so older devices get an untinted spinner.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    progress.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(AppContextHolder.getInstance().getContext(),
                            android.R.color.white)));
                }
                if (view != null) {
                    view.addView(progress, 0);
                }
            } else {
                CardLogger.log(LOG_TAG, "toast view is not linear layout.");
            }

            toast.setGravity(Gravity.CENTER, 0, 0);
            toastMap.put(interactionObject, toast);
            toast.show();
        } catch (Exception e) {
            CardLogger.log(LOG_TAG, "showToast error");
        }

    }

    /**
     * Returns the JSON string held in formatDataCache for this card, or null if nothing was stored
     * or the entry was evicted.
     */
    public String getLocalData(long carId) {
        String ret = formatDataCache.get(carId);
        CardLogger.log(LOG_TAG, "get local data, id:", String.valueOf(carId), ", result:", ret);
        return ret;
    }

    public String removeLocalData(long carId) {
        return formatDataCache.remove(carId);
    }

    /**
     * Cancels and forgets the toast shown for this interaction; nothing happens when no toast was
     * shown for it.
     */
    private void cancelToast(UserInteractionObject interactionObject) {
        Toast remove = toastMap.get(interactionObject);
        if (remove != null) {
            remove.cancel();
            toastMap.remove(interactionObject);
        }
    }

    /**
     * Queries the store for the requested ids. On success callback.onLoaded is called first, then
     * ids the store returned are removed and the rest are fetched from the server, so a caller can
     * receive onLoaded followed by onFetched or onError.
     */
    private void preloadFromDb(final Map<String, CardRequestObject> requestMap, final PreloadCallback callback) {
        cardStore.loadCards(new CardInfoCallback() {
            @Override
            public void onSuccess(Object cardObjects) {
                handlePreloadResult((Collection<InteractiveCardObject>) cardObjects);
            }

            // An empty store result counts as a miss, and every requested card is fetched from the
            // server.
            public void handlePreloadResult(Collection<InteractiveCardObject> cardObjects) {
                if (callback != null) {
                    callback.onLoaded();
                }
                // 如果查询到0条，则认为没有命中
                if (CollectionUtils3.isEmpty(cardObjects)) {
                    // 调用从服务器更新的数据(callback内通知,或者不通知,需要自己查listener)
                    fetchCardsFromServer(new ArrayList<>(requestMap.values()), callback);
                    return;
                }

                for (InteractiveCardObject cardObject : cardObjects) {
                    if (cardObject == null) {
                        continue;
                    }
                    String cardId = String.valueOf(cardObject.cardInstanceId);
                    requestMap.remove(cardId);
                }

                // Nothing is fetched when the store returned every requested card, so only
                // onLoaded is reported in that case.
                if (requestMap.size() > 0) {
                    // 调用从服务器更新的数据(callback内通知,或者不通知,需要自己查listener)
                    fetchCardsFromServer(new ArrayList<>(requestMap.values()), callback);
                }
            }

            @Override
            public void onFail(String errCode, String errMsg) {
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }
                CardLogger.log(LOG_TAG, "preLoadFromDb() error code:", errCode, ", msg:", errMsg);
            }
        }, "cardInstanceId", requestMap.keySet().toArray(new String[0]));
    }

    /**
     * Fetches the given requests without marking them pending, then reports onFetched for a
     * non-empty result and error 400 for an empty one.
     */
    private void fetchCardsFromServer(List<CardRequestObject> cards, final PreloadCallback callback) {
        cardUpdater.getCardListV2(cards, new CardInfoCallback() {
            @Override
            public void onSuccess(Object responseObject) {
                handleFetchResult((List<InteractiveCardObject>) responseObject);
            }

            public void handleFetchResult(List<InteractiveCardObject> cardObjectList) {
                if (callback != null) {
                    if (CollectionUtils3.isEmpty(cardObjectList)) {
                        callback.onError("400", "get cards from server is empty.");
                    } else {
                        callback.onFetched();
                    }
                }
            }

            @Override
            public void onFail(String errCode, String errMsg) {
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }
            }
        });
    }

    /**
     * Builds action params from the data JSON. When the params hold only local data, it is saved
     * to formatDataCache and null is returned so the caller stops; parse errors are logged and
     * also return null.
     */
    private CardActionParams parseInteraction(long cardId, JSONObject data) {
        try {
            CardActionParams param = new CardActionParams();
            param.cardId = cardId;
            if (data.containsKey("localData")) {
                JSONObject local = data.getJSONObject("localData");
                param.localData = local.toJSONString();
            }
            if (param.isLocalOnly()) {
                // 只有 localkey 和 localData 字段，只保存数据
                formatDataCache.put(param.cardId, param.localData);
                CardLogger.log(LOG_TAG, "only update local data, id:", String.valueOf(param.cardId), ", data:", param.localData);
                return null;
            }

            // 非上面特殊数据，走下面流程
            param.requestStatusKey = data.getString("requestStatusKey");
            // getLongValue yields 0 when actionType is absent, while the string fields are left
            // null.
            param.actionType = data.getLongValue("actionType");
            param.actionId = data.getString("actionId");
            if (data.containsKey("actionData")) {
                JSONObject actionData = data.getJSONObject("actionData");
                param.actionData = actionData.toJSONString();
            }
            param.beginActionText = data.getString("beginActionText");
            param.successActionText = data.getString("successActionText");
            return param;
        } catch (Exception e) {
            CardLogger.log(LOG_TAG, "update card data, json:", data.toJSONString(), ", error:", e.getMessage());
        }
        return null;
    }

    /**
     * Package-level access to the store created by init2; null before initialisation.
     */
    LocalCardStore<InteractiveCardObject> getCardStore() {
        return cardStore;
    }

    /**
     * Fetches the card without marking it pending, and only logs the result or failure.
     */
    public void forceGetCard(CardRequestObject request) {
        cardUpdater.getCardV2(request, new CardInfoCallback() {
            @Override
            public void onSuccess(Object object) {
                handleForceResult((InteractiveCardObject) object);
            }

            public void handleForceResult(InteractiveCardObject object) {
                if (object != null) {
                    CardLogger.log(LOG_TAG, "force get card success, object", JsonUtils3.toJsonString(object));
                }
            }

            @Override
            public void onFail(String errCode, String errMsg) {
                CardLogger.log(LOG_TAG, "force get card fail, code:", errCode, ", msg:", errMsg);
            }
        });
    }

    /**
     * Forwards pushed cards to the repository; before init2 cardUpdater is null and the call is
     * ignored.
     */
    public void notifyCardsChanged(Collection<InteractiveCardObject> objectList) {
        if (cardUpdater != null) {
            cardUpdater.syncCreate(objectList);
        }
    }

    public void notifyDynamicUpdate(Collection<InteractiveCardUpdateObject> dynamicObjectList) {
        if (cardUpdater != null) {
            cardUpdater.syncUpdate(dynamicObjectList);
        }
    }

    /**
     * Hands the highest version among the locally held cards (a Long) to the callback; before init2 the
     * callback fails.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void getLocalMaxVersion(CardInfoCallback callback) {
        if (callback == null) {
            return;
        }
        if (cardStore == null) {
            callback.onFail("-1", "data center is not init");
            return;
        }
        callback.onSuccess(cardStore.getMaxVersion());
    }

    /**
     * Builds the timeout listener on first use around cardUpdater and triggers it with a null
     * argument; before init2 nothing happens.
     */
    public void startTimeoutMonitor() {
        if (cardUpdater != null) {
            if (timeoutHandler == null) {
                timeoutHandler = new CardTooLong2Listener(cardUpdater);
            }
            timeoutHandler.onTooLong2(null);
        }
    }
}
