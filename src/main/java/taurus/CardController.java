/*
 * Keeps one controller per business type. Each controller creates card widgets, remembers which
 * request belongs to each card instance id and each widget unique id, and passes changes from a
 * card data source on to the matching widgets. createCardWithRequest registers the request, asks
 * the runtime for card info and builds a CardWidget on top of a mini-widget. The runtime later
 * calls runtimeListener, which maps changed card ids (including child cards of an aggregation)
 * back to widgets and calls updateCardInfo on them. A repeating timer runs refresh tasks only
 * while tasks exist and the controller is resumed, and disposeAllCards releases every card and
 * clears all maps.
 */
package taurus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.LongSparseArray;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.AggregationCardRequestObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.CardRequestObject;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.Preconditions;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.IMiniWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CardController {

    private static final String TAG = "CardController";

    /**
     * Registry keyed by bizType. getInstance fills it and disposeBizType removes from it, so a
     * later getInstance for the same type builds a fresh controller.
     */
    private static final ConcurrentHashMap<String, CardController> controllersByBizType = new ConcurrentHashMap();

    /**
     * Package-visible because CardWidget reaches it through manager.runtime to report load
     * timeouts. setRuntime swaps it and moves runtimeListener along with it.
     */
    DataCenterApi runtime;

    private final String bizType;

    /**
     * Copied into each new widget's deferUpdates at creation, so changing it affects only widgets
     * created afterwards.
     */
    private boolean autoRefresh = true;

    /**
     * Maps a top-level card instance id to its request. putCardRequest writes it, and so does
     * every widget update, so a later request with the same id replaces the earlier one.
     */
    private final Map<Long/*="'cardId'"*/, CardRequestObject> cardRequests = new ConcurrentHashMap();
    /**
     * Maps a child card instance id to the aggregation request that contains it, so a change
     * reported for a child can be sent to the aggregation's widget.
     */
    private final Map<Long/*="'childCardId'"*/, AggregationCardRequestObject> aggregationRequests = new ConcurrentHashMap();
    /**
     * Backed by a ConcurrentHashMap, so the listener callbacks can iterate it while widgets are
     * being added without a ConcurrentModificationException.
     */
    private final Set<CardWidget> cardWidgets = Collections.newSetFromMap(new ConcurrentHashMap());
    /**
     * Maps a widget unique id to its current request. Mini-widget callbacks carry only a unique
     * id, and this map resolves them.
     */
    private final Map<String, CardRequestObject> cardRequestsByUniqueId = new ConcurrentHashMap();

    /**
     * Exists only while refresh tasks are present, and runs only while resumed is true.
     */
    private RepeatingTimer refreshTimer;
    private boolean resumed;

    /**
     * Replaced as a whole by onDynamicTasksChanged and read by refreshCards on each timer tick.
     */
    private Collection<DynamicDataTask> refreshTasks;

    /**
     * Acts only on the shared CardDataCenter and CardLogger singletons. Registered controllers,
     * their maps and their widgets are left untouched.
     */
    public static void shutdown() {
        CardDataCenter.getInstance().init2();
        CardLogger.reset();
    }

    /**
     * Private so that only getInstance creates controllers. The listener is registered with the
     * shared data center as soon as the controller exists.
     */
    private CardController(String bizType) {
        this.bizType = bizType;
        this.runtime = CardDataCenter.getInstance();
        runtime.addListener(runtimeListener);
    }

    public static CardController getInstance(String bizType) {
        if (TextUtils.isEmpty(bizType)) {
            throw new IllegalArgumentException("bizType is null or empty");
        }

        // Check, then putIfAbsent: if two threads race, the controller that was stored first is
        // returned to both callers, and the other one's listener is unregistered again.
        CardController controller = controllersByBizType.get(bizType);
        if (controller == null) {
            CardLogger.log(TAG, "create CardController. bizType=", bizType);
            controller = new CardController(bizType);
            CardController old = controllersByBizType.putIfAbsent(bizType, controller);
            if (old != null) {
                controller.runtime.removeListener(controller.runtimeListener);
                controller = old;
            }
        }
        return controller;
    }

    /**
     * With request objects enabled, whatever request was stored for the id is passed on, or null
     * when the id was never registered.
     */
    @Deprecated
    protected CardInfo getCardInfo(long cardId) {
        CardSyncMonitor.getInstance().record("CardController-getCardInfo");

        CardInfo cardInfo = null;
        if (FeatureSwitch.isRequestObjectEnabled()) {
            // 不建议使用
            CardRequestObject requestObject = cardRequests.get(cardId);
            cardInfo = runtime.getCardWithRequest(requestObject);
        } else {
            cardInfo = runtime.getCardInfo(cardId);
        }
        return cardInfo;
    }

    protected CardInfo getCardInfo(CardRequestObject requestObject) {
        return runtime.getCardWithRequest(requestObject);
    }

    /**
     * Unregisters from the old source first, so the old source stops delivering changes to this
     * controller.
     */
    public void setRuntime(DataCenterApi runtime) {
        this.runtime.removeListener(runtimeListener);
        this.runtime = runtime;
        this.runtime.addListener(runtimeListener);
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /**
     * Indexes the same request under both keys. Only the most recent request is kept for each key.
     */
    protected void putCardRequest(String uniqueId, CardRequestObject requestObj) {
        cardRequests.put(requestObj.cardInstanceId, requestObj);
        cardRequestsByUniqueId.put(uniqueId, requestObj);
    }

    /**
     * Data for an unknown unique id is logged together with the whole map and then dropped. The
     * feature switch decides whether the runtime is addressed by request object or by bare id.
     */
    protected void updateCardData(String uniqueId, JSONObject data) {
        CardRequestObject cardRequestObject = cardRequestsByUniqueId.get(uniqueId);
        if (cardRequestObject == null) {
            CardLogger.log(TAG, TextConcat.concat(new String[]{"[updateCardData]cardId=null", " uniqueId=", uniqueId, " map=", cardRequestsByUniqueId.toString()}));
            return;
        }
        if (FeatureSwitch.isRequestObjectEnabled()) {
            runtime.updateCardData3(cardRequestObject, data);
        } else {
            runtime.updateCardData2(cardRequestObject.cardInstanceId, data);
        }
    }

    /**
     * Only a CardDataCenter runtime can store this data. Any other DataCenterApi makes this a
     * silent no-op.
     */
    protected void forwardNewFormatData(long cardInstanceId, long userId, JSONObject data, int interactSrc) {
        if (runtime instanceof CardDataCenter) {
            CardDataCenter sDataCenter = (CardDataCenter) runtime;
            sDataCenter.saveFormatData(cardInstanceId, userId, data, interactSrc);
        }
    }

    /**
     * Prefers the aggregation: if this unique id's card is a child of an aggregation, the info for
     * the whole aggregation is returned instead of the child's.
     */
    CardInfo getCardInfoFromUniqueId(String uniqueId) {
        CardRequestObject cardRequestObject = cardRequestsByUniqueId.get(uniqueId);
        if (cardRequestObject == null) {
            CardLogger.log(TAG, TextConcat.concat(new String[]{"[getCardInfoFromUniqueId]cardId=null",
                    " uniqueId=", uniqueId, " map=", cardRequestsByUniqueId.toString()}));
            return null;
        }

        AggregationCardRequestObject aggregationCardRequestObject = aggregationRequests.get(cardRequestObject.cardInstanceId);
        if (aggregationCardRequestObject != null) {
            return runtime.getCardWithRequest(aggregationCardRequestObject);
        } else {
            return runtime.getCardWithRequest(cardRequestObject);
        }
    }

    /**
     * Returns a boxed Long so callers can tell an unknown unique id (null) apart from a real id.
     */
    Long getCardIdFromUniqueId(String uniqueId) {
        CardRequestObject cardRequestObject = cardRequestsByUniqueId.get(uniqueId);
        return cardRequestObject != null ? cardRequestObject.cardInstanceId : null;
    }

    /**
     * Wraps a bare id in a request object with only cardInstanceId set, then follows the
     * request-based path.
     */
    public CardWidget createCard(Context context, long cardInstanceId, WidgetRequest param,
            CardEventListener callback) {
        CardSyncMonitor.getInstance().record("CardController-createCard");
        CardRequestObject reqObject = new CardRequestObject();
        reqObject.cardInstanceId = cardInstanceId;
        return createCardWithRequest(context, reqObject, param, callback);
    }

    public CardWidget createCardWithRequest(Context context, CardRequestObject reqObject, WidgetRequest param,
            CardEventListener callback) {

        // A missing uniqueId is rejected here because every later lookup, callback and refresh
        // match keys on it.
        Preconditions.checkNotNull(context, "context is null");
        Preconditions.checkNotNull(reqObject, "reqObject is null");
        Preconditions.checkNotNull(param, "cardWidgetParam is null");
        Preconditions.checkArgument(param.uniqueId != null, "cardWidgetParam's uniqueId is null");

        CardLogger.log(TAG, "[createCard]reqObject=", reqObject.toString(),
                " cardWidgetParam=", param.toString());

        // Registered before the widget is built, so updateCardData and getCardInfoFromUniqueId can
        // already resolve this uniqueId when the widget starts calling back.
        putCardRequest(param.uniqueId, reqObject);

        // Each non-null child id points at the aggregation. For example, an aggregation with
        // children 11 and 12 yields {11: agg, 12: agg}, so a later change to card 12 refreshes the
        // aggregation's widget.
        if (reqObject instanceof AggregationCardRequestObject) {
            AggregationCardRequestObject aggregation = (AggregationCardRequestObject) reqObject;
            if (aggregation.cardRequestObjectList != null) {
                for (CardRequestObject requestObject : aggregation.cardRequestObjectList) {
                    if (requestObject != null) {
                        aggregationRequests.put(requestObject.cardInstanceId, aggregation);
                    }
                }
            }
        }

        // When the runtime has no info yet, the request's own mCardInfo is used. If that is also
        // null, createWidget shows the loading view.
        CardInfo cardInfo = runtime.getCardWithRequest(reqObject);
        if (cardInfo != null) {
            CardLogger.log(TAG, "[createCard.cardInfo]cardId=", String.valueOf(cardInfo.getCardId()),
                    " info.appId=", cardInfo.getAppId(reqObject.platform),
                    " info.widgetName=", cardInfo.getWidgetName(reqObject.platform));
        } else {
            CardLogger.log(TAG, "[createCard.cardInfo]cardInfo=null");
            cardInfo = reqObject.mCardInfo;
        }

        CardWidget cardWidget = createWidget(context, cardInfo, param, callback);
        if (cardWidget == null) {
            reportCreateFailure(reqObject.cardInstanceId, param);
            return null;
        }

        // The widget's cardId is the top-level instance id, which is the value runtimeListener
        // compares against.
        cardWidget.requestObject = reqObject;
        cardWidget.cardId = reqObject.cardInstanceId;
        cardWidget.widgetParam = param;
        cardWidget.deferUpdates = autoRefresh;
        cardWidgets.add(cardWidget);
        return cardWidget;
    }

    private CardWidget createWidget(Context context, CardInfo cardInfo, WidgetRequest param,
            CardEventListener listener) {

        IMiniWidget miniWidget;
        // dx render mode is requested by passing a Bundle with renderMode. Otherwise the default
        // mini-widget is created.
        if (FeatureSwitch.isDxRender(param)) {
            Bundle bundle = new Bundle();
            bundle.putString("renderMode", "dx");
            miniWidget = LightAppRuntimeReverseInterface.getInterfaceImpl()
                    .getMiniWidgetInstance(context, bundle);
        } else {
            miniWidget = LightAppRuntimeReverseInterface.getInterfaceImpl()
                    .getMiniWidgetInstance(context);
        }

        // Without a mini-widget no CardWidget exists, and the caller reports the failure and
        // returns null.
        if (miniWidget == null) {
            return null;
        }

        CardWidget cardWidget = new CardWidget(miniWidget, this, listener);
        cardWidget.setDebug(CardLogger.isDebug());
        // Without info, the widget is initialised from the param alone and shows loading. That
        // view times out after CardWidget's loading timeout.
        if (cardInfo != null) {
            cardWidget.initWidget(cardInfo, param);
        } else {
            cardWidget.initWidget(null, param);
            cardWidget.showLoading();
        }
        return cardWidget;
    }

    /**
     * Sends the failed card id, the requested size and the unique id to ImLightAppBridge as an
     * alarm for the interactivecard module.
     */
    private void reportCreateFailure(long cardInstanceId, WidgetRequest param) {
        AlarmInfo alarmInfo = new AlarmInfo();
        Map<String, String> map = new HashMap<>(8);
        map.put("cardId", String.valueOf(cardInstanceId));
        map.put("width", String.valueOf(param.width));
        map.put("height", String.valueOf(param.height));
        map.put("uniqueId", param.uniqueId);

        alarmInfo.reason = map;
        alarmInfo.moduleName = "interactivecard";
        alarmInfo.subtype = 2201;
        alarmInfo.subtypeDesc = "CardController创建卡片失败";
        ImLightAppBridge.getInstance().commitAlarm(alarmInfo);
    }

    /**
     * The controller is removed from the registry before it is disposed, so a concurrent
     * getInstance builds a new controller instead of returning the one being torn down.
     */
    public static void disposeBizType(String bizType) {
        if (TextUtils.isEmpty(bizType)) {
            throw new IllegalArgumentException("bizType is null or empty");
        }

        CardController controller = controllersByBizType.remove(bizType);
        if (controller != null) {
            controller.disposeAllCards();
        }
    }

    /**
     * The order matters. The listener goes first so no change callbacks reach widgets being
     * destroyed, and the refresh timer is stopped and dropped with it. Top-level and child cards
     * are then released and the widgets destroyed. Local data is removed per top-level id while
     * cardRequests still holds the keys. The maps are cleared last.
     */
    public void disposeAllCards() {
        CardLogger.log(TAG, "[disposeAllCard] bizType=", bizType);
        runtime.removeListener(runtimeListener);
        if (refreshTimer != null) {
            refreshTimer.stop();
            refreshTimer = null;
        }
        // Key sets are copied into new lists, so the runtime receives snapshots rather than live
        // views of the maps.
        runtime.clearPendingCards(new ArrayList<>(cardRequests.keySet()));
        runtime.clearPendingCards(new ArrayList<>(aggregationRequests.keySet()));
        for (CardWidget widget : cardWidgets) {
            widget.destroyWidget();
        }

        if (FeatureSwitch.isLocalDataEnabled()) {
            DDStringBuilder ddsb = DDStringBuilderProxy.getDDStringBuilder();
            ddsb.append("remove local data: ");
            for (Long cardId : cardRequests.keySet()) {
                String result = CardDataCenter.getInstance().removeLocalData(LongParser.valueOf(cardId));
                ddsb.append("[cardId, ").append(cardId).append(" remove status: ");
                ddsb.append(result != null ? "success]" : "fail]");
            }
            CardLogger.log(TAG, ddsb.toString());
        }

        cardRequests.clear();
        aggregationRequests.clear();
        cardRequestsByUniqueId.clear();
        cardWidgets.clear();
    }

    public static boolean isRuntimeAvailable() {
        return CardDataCenter.getInstance().isInitialized();
    }

    public static void clearCaches() {
        CardDataCenter.getInstance().clearAll();
        CardUpdateLock.getInstance().clear();
    }

    /**
     * Preloads card data into the shared data center without creating widgets. The result arrives
     * through the callback.
     */
    public static void loadCards(List<CardRequestObject> requests, PreloadCallback callback) {
        CardDataCenter.getInstance().preloadCards(requests, callback);
    }

    /**
     * Runs on every timer tick. A task refreshes only if it asks to and at least one widget with
     * its unique key is attached. attached becomes true only through the listener that getView
     * adds when per-widget requests are enabled.
     */
    private void refreshCards() {
        for (DynamicDataTask task : refreshTasks) {
            List<CardWidget> widgets = findCardWidgets(task.getUniqueKey());
            if (task.shouldRefresh() && anyAttached(widgets)) {
                task.refresh();
            }
        }
    }

    private boolean anyAttached(List<CardWidget> widgets) {
        if (CollectionUtils.isEmpty(widgets)) {
            return false;
        }
        for (CardWidget widget : widgets) {
            if (widget.isAttached()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan. Several widgets may share a unique key, so all of them are returned.
     */
    private List<CardWidget> findCardWidgets(String uniqueKey) {
        Set<CardWidget> cardWidgets = this.cardWidgets;
        if (CardLogger.isDebug()) {
            Log.e(TAG, "findCardWidget: uniqueKey = " + uniqueKey + ",size = " + cardWidgets.size());
        }
        List<CardWidget> result = new ArrayList<CardWidget>();
        for (CardWidget cardWidget : cardWidgets) {
            if (uniqueKey.equals(cardWidget.getUniqueId())) {
                result.add(cardWidget);
            }
        }
        return result;
    }

    private final CardChangeListener runtimeListener = new DynamicDataListener() {

        // Works in two phases. First it builds per-top-level-id maps of fresh info and requests.
        // Then it pushes them to widgets. Changes to children 11 and 12 of aggregation 10 cost one
        // getCardInfo call and produce a single entry under 10. Ids found in neither map are
        // ignored.
        @Override
        public void onCardsChanged(List<CardInfo> cardInfos) {
            if (cardInfos == null || cardInfos.isEmpty()) {
                return;
            }
            LongSparseArray<CardInfo> newInstanceInfoMap = new LongSparseArray();
            LongSparseArray<CardRequestObject> newInstanceRequestMap = new LongSparseArray();
            for (CardInfo info : cardInfos) {
                if (info == null) {
                    continue;
                }

                long cardId = info.getCardId();
                AggregationCardRequestObject aggregationCardRequestObject = aggregationRequests.get(cardId);
                if (aggregationCardRequestObject != null) {
                    long cardInstanceId = aggregationCardRequestObject.cardInstanceId;
                    // indexOfKey < 0 means this aggregation has not been recomputed in this batch,
                    // so its info is fetched at most once.
                    if (newInstanceInfoMap.indexOfKey(cardInstanceId) < 0) {
                        CardInfo newInstanceInfo = runtime.getCardWithRequest(aggregationCardRequestObject);
                        newInstanceInfoMap.put(cardInstanceId, newInstanceInfo);
                    }
                    newInstanceRequestMap.put(cardInstanceId, aggregationCardRequestObject.getCardRequestObject(cardInstanceId));
                } else if (cardRequests.containsKey(cardId)) {
                    newInstanceInfoMap.put(cardId, info);
                    newInstanceRequestMap.put(cardId, cardRequests.get(cardId));
                }
            }

            // In per-widget mode the maps are bypassed. Every widget whose cardId equals a changed
            // id re-queries with its own request object.
            if (FeatureSwitch.isPerWidgetRequestEnabled()) {
                for (CardInfo info : cardInfos) {
                    if (info == null) {
                        continue;
                    }
                    for (CardWidget widget : cardWidgets) {
                        if (widget.cardId == info.getCardId()) {
                            CardInfo newInstanceInfo = runtime.getCardWithRequest(widget.requestObject);
                            widget.updateCardInfo(widget.requestObject, newInstanceInfo);
                        }
                    }
                }
            } else {
                // Otherwise each widget looks up its own cardId. Widgets whose card did not change
                // get null and are skipped.
                for (CardWidget widget : cardWidgets) {
                    CardInfo newInstanceInfo = newInstanceInfoMap.get(widget.cardId);
                    if (newInstanceInfo != null) {
                        if (FeatureSwitch.isRequestObjectEnabled()) {
                            CardRequestObject newRequestObj = newInstanceRequestMap.get(widget.cardId);
                            widget.updateCardInfo(newRequestObj, newInstanceInfo);
                        } else {
                            // 不建议使用
                            widget.updateCardInfo(widget.cardId, newInstanceInfo);
                        }
                    }
                }
            }
        }

        // Single-card version of the same routing. For a child of an aggregation, cardId and
        // cardInfo are replaced by the aggregation's id and info, so the matching widget is the
        // aggregation's.
        @Override
        public void onCardChanged(CardInfo cardInfo) {
            if (cardInfo == null) {
                return;
            }

            long cardId = cardInfo.getCardId();
            AggregationCardRequestObject aggregationCardRequestObject = aggregationRequests.get(cardId);
            CardRequestObject requestObject = null;
            if (aggregationCardRequestObject != null) {
                cardId = aggregationCardRequestObject.cardInstanceId;
                cardInfo = runtime.getCardWithRequest(aggregationCardRequestObject);
                requestObject = aggregationCardRequestObject.getCardRequestObject(cardId);
            } else if (!cardRequests.containsKey(cardId)) {
                return;
            }

            // Non-aggregation cards take their request from cardRequests. An aggregation child
            // takes the request from the aggregation.
            if (requestObject == null) {
                requestObject = cardRequests.get(cardId);
            }

            CardLogger.log(TAG, "[onCardListChanged]cardInfo=", String.valueOf(cardInfo));
            for (CardWidget widget : cardWidgets) {
                if (widget.cardId == cardId) {
                    CardInfo newInstanceInfo;
                    if (FeatureSwitch.isPerWidgetRequestEnabled()) {
                        newInstanceInfo = runtime.getCardWithRequest(widget.requestObject);
                    } else {
                        newInstanceInfo = cardInfo;
                    }
                    if (newInstanceInfo == null) {
                        continue;
                    }
                    if (FeatureSwitch.isRequestObjectEnabled()) {
                        widget.updateCardInfo(requestObject, newInstanceInfo);
                    } else {
                        // 不建议使用
                        widget.updateCardInfo(cardId, newInstanceInfo);
                    }
                }
            }
        }

        // Matches widgets by unique id rather than card id, and reloads info through each widget's
        // own request object.
        @Override
        public void onDynamicDataChanged(String uniqueId, long cardId) {
            for (CardWidget widget : cardWidgets) {
                if (uniqueId.equals(widget.getUniqueId())) {
                    CardInfo info = runtime.getCardWithRequest(widget.requestObject);
                    widget.updateCardInfo(widget.requestObject, info);
                }
            }
        }

        // Creates a timer with 5000 ms on the first non-empty task list. The timer starts
        // immediately only if the controller is resumed; otherwise onResume starts it. A null or
        // empty list stops and drops the timer. An existing timer is kept while the list changes
        // but stays non-empty.
        @Override
        public void onDynamicTasksChanged(Collection<DynamicDataTask> tasks) {
            refreshTasks = tasks;
            if (tasks != null && tasks.size() > 0) {
                if (refreshTimer == null) {
                    refreshTimer = new RepeatingTimer(5000L, new Runnable() {
                        @Override
                        public void run() {
                            refreshCards();
                        }
                    });
                    if (resumed) {
                        refreshTimer.start();
                    }
                }
            } else {
                if (refreshTimer != null) {
                    refreshTimer.stop();
                    refreshTimer = null;
                }
            }
        }
    };

    /**
     * The resumed flag makes repeated calls no-ops. The flag is set even when no timer exists yet,
     * so a timer created later starts straight away.
     */
    public void onResume() {
        if (resumed) {
            return;
        }

        if (CardLogger.isDebug()) {
            Log.e(TAG, "resume: ");
        }

        resumed = true;
        if (refreshTimer != null) {
            refreshTimer.start();
        }
    }

    /**
     * Mirror of onResume. The timer is stopped but kept, so the next onResume restarts it.
     */
    public void onPause() {
        if (!resumed) {
            return;
        }

        if (CardLogger.isDebug()) {
            Log.e(TAG, "pause: ");
        }

        resumed = false;
        if (refreshTimer != null) {
            refreshTimer.stop();
        }
    }

    /**
     * If the listener also implements CardSizeListener, size changes go only to onCardSizeChanged
     * and never to onSizeChanged.
     */
    public interface CardEventListener {
        void onErrorViewClicked();
        void onSizeChanged(float realWidth, float realHeight);
        void onException(String uniqueId, int opCode, String message, boolean support);
    }

    public interface CardSizeListener extends CardEventListener {
        void onCardSizeChanged(String uniqueId, float width, float height);
    }

    /**
     * Receives every mini-widget data callback, after the controller has already forwarded that
     * data to the runtime.
     */
    public interface CardDataListener {
        void onCardData(String uniqueId, JSONObject data);
    }
}
