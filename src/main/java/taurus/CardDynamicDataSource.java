/*
 * Caches per-card dynamic data and fills gaps from the network. A lookup first reads the store on
 * the calling thread; on a miss it reads again on a worker thread and then, on the main thread,
 * either notifies the listener or queues a remote fetch. Fetches and refreshes are batched: each
 * request joins a pending list and a delayed flush, rescheduled on every add, sends the whole list
 * in one call. Responses are matched to requests by unique key, stamped with that request's
 * version and time, written to the store on a worker, and reported to the listener on the main
 * thread. requestStates stops a key that is being fetched or already loaded from being fetched
 * again.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.CardRequestObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.DwIcRuntimeContextModel;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveDynamicDataReqModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardDynamicDataSource {
    private static final String LOG_TAG = "DynamicDataSource";
    /**
     * Debounce window for both batches. Because every add pushes the flush back, requests arriving
     * 100 ms apart go out together 500 ms after the last one.
     */
    private static final int DELAY_MS = 500;
    /**
     * Gates only the verbose Log.e output; count mismatches and API exceptions go to CardLogger
     * regardless.
     */
    private boolean debug;
    private DataUpdateListener listener;
    private Handler mainHandler;
    private DynamicDataStore store;
    /**
     * Fetch states per key. A missing entry, NONE or FAILED lets handleDbResult start a fetch,
     * while REQUESTING or LOADED blocks it. The code writes these as the literals 0 to 3 rather
     * than by name.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_REQUESTING = 1;
    private static final int STATE_FAILED = 2;
    private static final int STATE_LOADED = 3;
    /**
     * Entries are created only in handleDbResult, and the response handlers overwrite only keys
     * already present, so keys queued through updateCardDataForRemote never appear here.
     */
    private Map<String, Integer> requestStates = new HashMap<>();
    /**
     * Filled by fetchRemoteCardData and drained by getFlushRunnable.
     */
    private ArrayList<DataRequest> pendingGetRequests = new ArrayList<>();
    /**
     * Filled by updateCardDataForRemote and drained by updateFlushRunnable.
     */
    private ArrayList<DataRequest> pendingUpdateRequests = new ArrayList<>();
    /**
     * Clearing right after the call is safe for in-flight requests because innerGetDataRequest
     * copies the list first, and its callback holds that copy.
     */
    private Runnable getFlushRunnable = new Runnable() {
        @Override
        public void run() {
            innerGetDataRequest(pendingGetRequests);
            pendingGetRequests.clear();
        }
    };
    private Runnable updateFlushRunnable = new Runnable() {
        @Override
        public void run() {
            innerUpdateDataRequest(pendingUpdateRequests);
            pendingUpdateRequests.clear();
        }
    };

    /**
     * Receives the card's key, its space context and its card instance id once data is known to be
     * in the store.
     */
    public interface DataUpdateListener {
        void onCardDataReady(String cardKey, Map<String, String> spaceContext, long cardId);
    }

    public CardDynamicDataSource(DataUpdateListener listener) {
        this.listener = listener;
        // Every read and write in this class goes through this store.
        this.store = new DbDynamicDataStore(new DynamicDataDbStore());
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void setDebugEnabled(boolean debug) {
        this.debug = debug;
    }

    /**
     * Synchronous store read by key. It has no remote fallback and fires no listener callback.
     */
    public CardDynamicData getDynamicData(String key) {
        return store.queryByIdUnsupported(key);
    }

    /**
     * A non-null result is ready at once. On null, the caller gets a later onCardDataReady if the
     * store or the network produces the data.
     */
    public CardDynamicData queryCardData(InteractiveCardObject cardObject, CardRequestObject requestObject) {
        String uniqueKey = CardKeyBuilder.buildKey(cardObject, requestObject);
        if (debug) {
            Log.e(LOG_TAG, "queryMemory: key = " + uniqueKey);
        }
        return loadCardData(uniqueKey, cardObject, requestObject);
    }

    /**
     * The first read runs on the caller's thread. On a miss the store is read again on a worker,
     * which can find data written in the meantime by a batch write.
     */
    private CardDynamicData loadCardData(String key, InteractiveCardObject cardObject, CardRequestObject requestObject) {
        CardDynamicData cardDynamicData = store.queryByUniqueKey(key);
        if (debug) {
            Log.e(LOG_TAG, "getCardDynamicDataObject: dynamicDataObject = " + cardDynamicData);
        }
        if (cardDynamicData != null) {
            return cardDynamicData;
        }
        asyncLoadFromDb(key, cardObject, requestObject);
        return null;
    }

    private void asyncLoadFromDb(final String key, final InteractiveCardObject cardObject, final CardRequestObject requestObject) {
        ActivityUtils.newWorker(LOG_TAG).start(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, so the store query stays off the caller's thread.
                final CardDynamicData cardDynamicData = store.queryByUniqueKey(key);
                if (debug) {
                    Log.e(LOG_TAG, "asyncGetCardDynamicDataObjectFormDB run: cardDynamicDataObject = " + cardDynamicData);
                }
                // Posting back means handleDbResult, and with it the requestStates and
                // pendingGetRequests changes it makes, runs on the main looper.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleDbResult(key, cardDynamicData, cardObject, requestObject);
                    }
                });
            }
        });
    }

    /**
     * Example: on the first miss for key K the state is null, so it is recorded as 0, moved to 1
     * and a fetch is queued. A second miss while the fetch is in flight sees 1 and does nothing.
     * After a failure (2), the next miss fetches again.
     */
    private void handleDbResult(String key, CardDynamicData cardDynamicData, InteractiveCardObject cardObject, CardRequestObject requestObject) {
        if (cardDynamicData != null) {
            listener.onCardDataReady(key, requestObject.spaceContext, cardObject.cardInstanceId);
            return;
        }
        Integer state = requestStates.get(key);
        if (debug) {
            Log.e(LOG_TAG, "handlerDBResult: state = " + state);
        }
        // An unseen key is treated as STATE_NONE and recorded, so later response handlers will
        // track it.
        if (state == null) {
            state = 0;
            requestStates.put(key, state);
        }
        if (state.intValue() == 0 || state.intValue() == 2) {
            requestStates.put(key, 1);
            fetchRemoteCardData(key, cardObject.cardInstanceId, cardObject.version, requestObject);
        }
    }

    /**
     * Removing the pending callback first keeps at most one flush queued. Without it, each add
     * would post its own flush, and every flush after the first would send an empty list.
     */
    private void scheduleUpdateFlush() {
        mainHandler.removeCallbacks(updateFlushRunnable);
        mainHandler.postDelayed(updateFlushRunnable, (long) DELAY_MS);
    }

    /**
     * Refresh path. It mirrors innerGetDataRequest but writes with bulkUpdate, drops stale results
     * and leaves requestStates untouched.
     */
    private void innerUpdateDataRequest(ArrayList<DataRequest> requests) {
        // The copy is needed because the flush runnable clears the live list as soon as this
        // method returns.
        final List<DataRequest> copy = new ArrayList<>(requests);
        stampRequestTime(copy);
        if (debug) {
            Log.e(LOG_TAG, "innerUpdateDataRequest: size = " + copy.size());
        }
        InteractiveCardApi.listCardDynamicDatas2(toReqModels(copy), new DataCallback<List<CardDynamicData>>() {
            public void onDataReceived(List<CardDynamicData> cardDataList) {
                handleCards(cardDataList);
            }

            public void onProgress(Object o, int progress) {
            }

            // A failed refresh is only logged; no state changes and no retry is scheduled.
            public void onException(String s, String s1) {
                CardLogger.log(CardDynamicDataSource.LOG_TAG, "innerUpdateDataRequest exception s = " + s + ",s1 = " + s1);
            }

            public void handleCards(List<CardDynamicData> cardDataList) {
                // An empty or null response writes nothing and notifies no one.
                if (CollectionUtils5.isEmpty(cardDataList)) {
                    if (debug) {
                        Log.e(CardDynamicDataSource.LOG_TAG, "innerUpdateDataRequest onDataReceived: null");
                    }
                    return;
                }
                if (debug) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("innerUpdateDataRequest onDataReceived: size = ");
                    sb.append(cardDataList.size());
                    Log.e(CardDynamicDataSource.LOG_TAG, sb.toString());
                }
                final List<CardDynamicData> validList = new ArrayList<>();
                // The loop walks the requests, not the response, so response items with no
                // matching request are ignored. Two requests for the same key match the same
                // object, so the later request's version and time win and the object is added
                // twice.
                for (DataRequest request : copy) {
                    CardDynamicData cardDynamicData = findByUniqId(cardDataList, request.model.uniqId);
                    if (cardDynamicData != null) {
                        // The stored version is the one the caller supplied when queuing the
                        // request, not a value from the server.
                        cardDynamicData.setVersion(request.getVersion());
                        cardDynamicData.setReqTime(request.getRequestTime());
                        validList.add(cardDynamicData);
                        if (debug) {
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append("innerUpdateDataRequest onDataReceived: object = ");
                            sb2.append(cardDynamicData);
                            Log.e(CardDynamicDataSource.LOG_TAG, sb2.toString());
                        }
                    }
                }
                if (debug) {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("innerUpdateDataRequest onDataReceived: validList size = ");
                    sb3.append(validList.size());
                    Log.e(CardDynamicDataSource.LOG_TAG, sb3.toString());
                }
                // Drop results that are older than what is already stored
                List<CardDynamicData> delList = new ArrayList<>();
                for (CardDynamicData newData : validList) {
                    // Example: the stored row has reqTime 5000 and this response was requested at
                    // 4200, so it is dropped. Equal times are kept. A stored time later than the
                    // current uptime was stamped before a reboot, so it does not count as newer.
                    CardDynamicData oldData = store.queryByIdUnsupported(newData.getUniqueKey());
                    if (oldData != null && oldData.getReqTime() > newData.getReqTime()
                            && oldData.getReqTime() <= SystemClock.elapsedRealtime()) {
                        delList.add(newData);
                    }
                }
                if (debug) {
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("onDataReceived: delList size = ");
                    sb4.append(delList.size());
                    Log.e(CardDynamicDataSource.LOG_TAG, sb4.toString());
                }
                validList.removeAll(delList);
                // The store write runs on a worker. Listeners are told only afterwards, on the
                // main thread.
                ActivityUtils.newWorker(CardDynamicDataSource.LOG_TAG).start(new Runnable() {
                    public void run() {
                        long count = store.bulkUpdate(validList);
                        if (debug) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("innerUpdateDataRequest run: update count = ");
                            sb.append(count);
                            Log.e(CardDynamicDataSource.LOG_TAG, sb.toString());
                        }
                        // A short write count is only logged; every item in validList is still
                        // reported below.
                        if (count != validList.size()) {
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append("innerUpdateDataRequest update count = ");
                            sb2.append(count);
                            sb2.append(",size = ");
                            sb2.append(validList.size());
                            CardLogger.log(LOG_TAG, sb2.toString());
                        }
                        mainHandler.post(new Runnable() {
                            public void run() {
                                for (CardDynamicData data : validList) {
                                    // The space context comes from the matching request's runtime
                                    // context, or null if it has none.
                                    listener.onCardDataReady(data.getUniqueKey(), findSpaceContext(copy, data.getUniqueKey()), data.getCardId());
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Queues a refresh with firstTime false. Unlike fetchRemoteCardData, it does not consult or
     * set requestStates, so repeated calls for one key are all sent.
     */
    public void updateCardDataForRemote(String key, long cardId, long version, CardRequestObject requestObject) {
        if (debug) {
            Log.e(LOG_TAG, "updateCardDynamicDataObjectForRemote: ");
        }
        DataRequest request = buildRequest(key, cardId, version, requestObject, false);
        pendingUpdateRequests.add(request);
        scheduleUpdateFlush();
    }

    private void scheduleGetFlush() {
        mainHandler.removeCallbacks(getFlushRunnable);
        mainHandler.postDelayed(getFlushRunnable, (long) DELAY_MS);
    }

    /**
     * Times are taken at flush, not when a request was queued, and they use elapsedRealtime, which
     * keeps counting across wall-clock changes. Each request gets its own reading.
     */
    private void stampRequestTime(List<DataRequest> requests) {
        for (DataRequest request : requests) {
            request.setRequestTime(SystemClock.elapsedRealtime());
        }
    }

    /**
     * First-fetch path. It writes with bulkMerge, does no staleness check, and records the outcome
     * in requestStates.
     */
    private void innerGetDataRequest(ArrayList<DataRequest> requests) {
        final List<DataRequest> copy = new ArrayList<>(requests);
        stampRequestTime(copy);
        if (debug) {
            Log.e(LOG_TAG, "innerGetDataRequest: size = " + copy.size());
        }
        InteractiveCardApi.listCardDynamicDatas2(toReqModels(copy), new DataCallback<List<CardDynamicData>>() {
            public void onDataReceived(List<CardDynamicData> cardDataList) {
                handleCards(cardDataList);
            }

            public void onProgress(Object o, int progress) {
            }

            public void onException(String s, String s1) {
                CardLogger.log(CardDynamicDataSource.LOG_TAG, "innerGetDataRequest exception s = " + s + ",s1 = " + s1);
                // Only keys already tracked are marked FAILED, so the next store miss for them
                // starts a new fetch.
                for (DataRequest request : copy) {
                    String uniqueKey = request.getModel().uniqId;
                    if (requestStates.get(uniqueKey) != null) {
                        requestStates.put(uniqueKey, 2);
                    }
                }
            }

            public void handleCards(List<CardDynamicData> cardDataList) {
                // Every requested key is first marked FAILED, and only those found in the response
                // are raised to LOADED below. A key the server omits therefore stays retryable, as
                // do all keys when the response is empty.
                for (DataRequest request : copy) {
                    String key = request.getModel().uniqId;
                    if (requestStates.get(key) != null) {
                        requestStates.put(key, 2);
                    }
                }
                if (CollectionUtils5.isEmpty(cardDataList)) {
                    if (debug) {
                        Log.e(CardDynamicDataSource.LOG_TAG, "innerGetDataRequest onDataReceived: isEmpty");
                    }
                    return;
                }
                if (debug) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("innerGetDataRequest onDataReceived: size = ");
                    sb.append(cardDataList.size());
                    Log.e(CardDynamicDataSource.LOG_TAG, sb.toString());
                }
                final List<CardDynamicData> validList = new ArrayList<>();
                for (DataRequest request : copy) {
                    CardDynamicData cardDynamicData = findByUniqId(cardDataList, request.model.uniqId);
                    if (cardDynamicData != null) {
                        cardDynamicData.setVersion(request.getVersion());
                        cardDynamicData.setReqTime(request.getRequestTime());
                        validList.add(cardDynamicData);
                        if (debug) {
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append("innerGetDataRequest onDataReceived: object = ");
                            sb2.append(cardDynamicData);
                            Log.e(CardDynamicDataSource.LOG_TAG, sb2.toString());
                        }
                    }
                }
                if (debug) {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("innerGetDataRequest onDataReceived: validList size = ");
                    sb3.append(validList.size());
                    Log.e(CardDynamicDataSource.LOG_TAG, sb3.toString());
                }
                for (CardDynamicData data : validList) {
                    String key2 = data.getUniqueKey();
                    if (requestStates.get(key2) != null) {
                        requestStates.put(key2, 3);
                    }
                }
                // When nothing matched, no worker is started and the listener is not called.
                if (validList.size() == 0) {
                    return;
                }
                ActivityUtils.newWorker(CardDynamicDataSource.LOG_TAG).start(new Runnable() {
                    public void run() {
                        long count = store.bulkMerge(validList);
                        if (debug) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("innerGetDataRequest run: db count = ");
                            sb.append(count);
                            Log.e(CardDynamicDataSource.LOG_TAG, sb.toString());
                        }
                        if (count != validList.size()) {
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append("innerGetDataRequest merge count = ");
                            sb2.append(count);
                            sb2.append(",size = ");
                            sb2.append(validList.size());
                            CardLogger.log(LOG_TAG, sb2.toString());
                        }
                        mainHandler.post(new Runnable() {
                            public void run() {
                                for (CardDynamicData data : validList) {
                                    listener.onCardDataReady(data.getUniqueKey(), findSpaceContext(copy, data.getUniqueKey()), data.getCardId());
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Linear scan that returns the first item whose unique key equals uniqId, or null.
     */
    private CardDynamicData findByUniqId(List<CardDynamicData> list, String uniqId) {
        for (CardDynamicData obj : list) {
            if (uniqId.equals(obj.getUniqueKey())) {
                return obj;
            }
        }
        return null;
    }

    /**
     * Returns the space context of the first request with this key, or null if no request has it
     * or its runtime context is null.
     */
    private Map<String, String> findSpaceContext(List<DataRequest> requests, String key) {
        for (DataRequest request : requests) {
            InteractiveDynamicDataReqModel model = request.model;
            if (key.equals(request.model.uniqId)) {
                return model.dwRuntimeContext != null ? model.dwRuntimeContext.spaceContext : null;
            }
        }
        return null;
    }

    /**
     * Keeps request order, so the API receives models in the order they were queued.
     */
    private List<InteractiveDynamicDataReqModel> toReqModels(List<DataRequest> requests) {
        List<InteractiveDynamicDataReqModel> models = new ArrayList<>(requests.size());
        for (DataRequest request : requests) {
            models.add(request.getModel());
        }
        return models;
    }

    /**
     * Queues a first-time fetch (firstTime true). The caller must already have set the key's state
     * to REQUESTING.
     */
    private void fetchRemoteCardData(String key, long cardId, long version, CardRequestObject requestObject) {
        if (debug) {
            StringBuilder sb = new StringBuilder();
            sb.append("getCardDynamicDataObjectFormRemote: key = ");
            sb.append(key);
            sb.append(",cardId = ");
            sb.append(cardId);
            sb.append(",version = ");
            sb.append(version);
            Log.e(LOG_TAG, sb.toString());
        }
        DataRequest request = buildRequest(key, cardId, version, requestObject, true);
        pendingGetRequests.add(request);
        scheduleGetFlush();
    }

    /**
     * Copies the request object's space fields and the card id into a new runtime context. The
     * request time stays 0 until stampRequestTime runs at flush.
     */
    private DataRequest buildRequest(String uniqueKey, long cardId, long version, CardRequestObject requestObject, boolean isFirstTime) {
        InteractiveDynamicDataReqModel model = new InteractiveDynamicDataReqModel();
        model.uniqId = uniqueKey;
        model.firstTime = isFirstTime;
        DwIcRuntimeContextModel runtimeContext = new DwIcRuntimeContextModel();
        runtimeContext.cardInstanceId = cardId;
        runtimeContext.spaceContext = requestObject.spaceContext;
        runtimeContext.spaceTypeCode = requestObject.spaceTypeCode;
        runtimeContext.orgId = requestObject.orgId;
        runtimeContext.spaceId = requestObject.spaceId;
        model.dwRuntimeContext = runtimeContext;
        DataRequest request = new DataRequest();
        request.setModel(model);
        request.setVersion(version);
        return request;
    }

    /**
     * Passes the flag to the store's deleteAll2 on a worker thread and returns before it finishes.
     */
    public void setStoreEnabled(final boolean enabled) {
        ActivityUtils.newWorker(LOG_TAG).start(new Runnable() {
            public void run() {
                store.deleteAll2(enabled);
            }
        });
    }

    /**
     * Pairs an API request model with the caller-supplied version and the flush time. Both are
     * copied onto the matching response item before it is stored.
     */
    static class DataRequest {
        private long version;
        private long requestTime;
        private InteractiveDynamicDataReqModel model;

        /**
         * Private, so only buildRequest in the enclosing class creates these.
         */
        private DataRequest() {
        }

        void setVersion(long version) {
            this.version = version;
        }

        void setModel(InteractiveDynamicDataReqModel model) {
            this.model = model;
        }

        void setRequestTime(long requestTime) {
            this.requestTime = requestTime;
        }

        long getVersion() {
            return this.version;
        }

        long getRequestTime() {
            return this.requestTime;
        }

        InteractiveDynamicDataReqModel getModel() {
            return this.model;
        }
    }
}
