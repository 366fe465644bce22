/*
 * Wraps RpcCardDataSource and merges single-card reads into fewer RPCs, while list reads,
 * interactions and the user card list pass straight through. Id-based getCard calls go into
 * pendingRequests, which maps a card id to its waiting callbacks and is locked on itself. The
 * first entry arms a 600 ms timer on the main looper, and a queue already holding 16 or more ids
 * is flushed at once. flushQueue swaps the map out for a snapshot, makes one getCardList call, and
 * fans each returned card out to the callbacks under its id. Request-based getCardV2 calls go
 * through a BatchLoader whose batch callback calls getCardListV2 and maps the cards back by
 * cardInstanceId.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.CardRequestObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractionResponseObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardListObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.UserInteractionObject;
import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RpcCardDataSourceWrapper implements CardDataSource {

    private final RpcCardDataSource rpcDataSource;
    /**
     * Bound to the main looper, so the timed flush always runs on the main thread.
     */
    private final Handler mainHandler;
    BatchLoader<CardRequestObject, InteractiveCardObject> batchLoader;
    /**
     * Maps a card id to every callback waiting for it, so repeated ids share one slot in the RPC.
     * The map also serves as the lock for enqueue and flush.
     */
    private final Map<Long, List<CardInfoCallback<InteractiveCardObject>>> pendingRequests = new HashMap<>();
    private static final String TAG = "RpcDataSourceImplWrapper";
    private static final long BATCH_DELAY_MS = 600L;
    private static final int MAX_BATCH_SIZE = 16;

    RpcCardDataSourceWrapper() {
        mainHandler = new Handler(Looper.getMainLooper());
        batchLoader = new BatchLoader<>();
        batchLoader.setBatchCallback(new BatchLoader.BatchLoaderCallback<CardRequestObject, InteractiveCardObject>() {
            @Override
            public void loadBatch(final List<CardRequestObject> requests, final Callback<Map<CardRequestObject, InteractiveCardObject>> callback) {
                // One getCardListV2 call serves the whole batch, and the reply is keyed back to
                // the requests that produced it.
                getCardListV2(requests, new CardInfoCallback<List<InteractiveCardObject>>() {
                    @Override
                    public void onSuccess(List<InteractiveCardObject> result) {
                        // A null or empty reply completes the batch with a null map, not with an
                        // exception.
                        if (CollectionUtils2.isEmpty((Collection) result)) {
                            callback.onSuccess(null);
                            return;
                        }

                        // Requests are indexed by cardInstanceId. If two requests share an id,
                        // only the later one is kept, so only that request gets a card in the
                        // result map.
                        Map<Long, CardRequestObject> id2Requests = new HashMap<>();
                        for (CardRequestObject request : requests) {
                            if (request == null) {
                                continue;
                            }
                            id2Requests.put(request.cardInstanceId, request);
                        }

                        Map<CardRequestObject, InteractiveCardObject> request2Cards = new HashMap<>();
                        for (InteractiveCardObject card : result) {
                            if (card == null) {
                                continue;
                            }
                            // Cards with no matching request are dropped, and requests with no
                            // returned card simply have no entry in the map.
                            CardRequestObject request = id2Requests.get(card.cardInstanceId);
                            if (request == null) {
                                continue;
                            }
                            request2Cards.put(request, card);
                        }

                        callback.onSuccess(request2Cards);
                    }

                    @Override
                    public void onFail(String errorCode, String reason) {
                        // An RPC failure fails the whole batch with the same code and reason.
                        callback.onException(errorCode, reason);
                    }
                });
            }
        });
        // Assigned last. The batch callback reads it only when a batch runs, which is after
        // construction.
        rpcDataSource = new RpcCardDataSource();
    }

    @Deprecated
    @Override
    public void getCard(long cardId, CardInfoCallback<InteractiveCardObject> callbac) {
        CardLogger.log(TAG, "add card request to queue, id:", String.valueOf(cardId));
        // No request is sent here; the callback waits in the queue until a flush.
        enqueueRequest(cardId, callbac);
    }

    @Override
    public void getCardV2(CardRequestObject object, final CardInfoCallback<InteractiveCardObject> callback) {
        // A null request returns without calling back.
        if (object == null) {
            return;
        }

        CardLogger.log(TAG, "add card request v2 to queue, card:", object.toString());
        batchLoader.load(object, new Callback<InteractiveCardObject>() {
            @Override
            public void onProgress(InteractiveCardObject value, int progress) {

            }

            @Override
            public void onSuccess(InteractiveCardObject value) {
                if (null != callback) {
                    callback.onSuccess(value);
                }
            }

            @Override
            public void onException(String errorCode, String errMsg) {
                if (null != callback) {
                    callback.onFail(errorCode, errMsg);
                }
            }
        });
    }

    private void enqueueRequest(long id, CardInfoCallback<InteractiveCardObject> callback) {
        int size;
        synchronized (pendingRequests) {
            // Size is read before this id is added, so it counts distinct ids already waiting. A
            // value of 0 means this call starts a new batch.
            size = pendingRequests.size();
            List<CardInfoCallback<InteractiveCardObject>> callbackList = pendingRequests.get(id);
            if (callbackList == null) {
                callbackList = new ArrayList<CardInfoCallback<InteractiveCardObject>>();
                pendingRequests.put(id, callbackList);
            }
            callbackList.add(callback);
        }

        // Example: the first id sees 0 and posts the timer. Once 16 distinct ids are waiting, the
        // next call sees 16 and flushes at once, and a repeat of a queued id adds a callback
        // without growing the map. A timer posted earlier still fires later and either flushes
        // what has queued since or logs an empty queue.
        if (size == 0) {
            // start flush timer
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flushQueue();
                }
            }, BATCH_DELAY_MS);
        } else if (size >= MAX_BATCH_SIZE) {
            // try flush queue immediately
            flushQueue();
        }
    }

    private void flushQueue() {
        final Map<Long, List<CardInfoCallback<InteractiveCardObject>>> snapshot;
        synchronized (pendingRequests) {
            if (pendingRequests.isEmpty()) {
                CardLogger.log(TAG, "queue is empty.");
                return;
            }
            // Copying and then clearing under the lock lets new requests start a fresh batch while
            // this one is in flight.
            snapshot = new HashMap<>(pendingRequests);
            pendingRequests.clear();
        }


        final Set<Long> keys = snapshot.keySet();
        CardSyncMonitor.getInstance().reportBatchSize(keys.size());
        CardLogger.log(TAG, "real rpc request param:", keys.toString());
        getCardList(new ArrayList<>(keys), new CardInfoCallback<List<InteractiveCardObject>>() {
            @Override
            public void onSuccess(List<InteractiveCardObject> result) {
                CardLogger.log(TAG, "real rpc success:", keys.toString());
                // result is non-null here because RpcCardDataSource.getCardList reports success
                // only with a non-null list. A queued id missing from the reply gets a null card.
                Set<Long> served = new HashSet<>();
                for (InteractiveCardObject card : result) {
                    if (card == null) {
                        continue;
                    }
                    List<CardInfoCallback<InteractiveCardObject>> callbackList = snapshot.get(card.cardInstanceId);
                    if (callbackList == null) {
                        continue;
                    }
                    served.add(card.cardInstanceId);
                    for (CardInfoCallback<InteractiveCardObject> callback : callbackList) {
                        if (callback == null) {
                            continue;
                        }
                        callback.onSuccess(card);
                    }
                }
                for (Map.Entry<Long, List<CardInfoCallback<InteractiveCardObject>>> entry : snapshot.entrySet()) {
                    if (served.contains(entry.getKey()) || entry.getValue() == null) {
                        continue;
                    }
                    for (CardInfoCallback<InteractiveCardObject> callback : entry.getValue()) {
                        if (callback == null) {
                            continue;
                        }
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFail(String errorCode, String reason) {
                CardLogger.log(TAG, "real rpc fail, code:", errorCode, ", reason:", reason, ", list:", keys.toString());
                // A failure reaches every callback in the snapshot, including several callbacks
                // for the same id.
                for (List<CardInfoCallback<InteractiveCardObject>> callbackList : snapshot.values()) {
                    if (callbackList == null) {
                        continue;
                    }
                    for (CardInfoCallback<InteractiveCardObject> callback : callbackList) {
                        if (callback == null) {
                            continue;
                        }
                        callback.onFail(errorCode, reason);
                    }
                }
            }
        });
    }

    @Deprecated
    @Override
    public void getCardList(List<Long> idList, CardInfoCallback<List<InteractiveCardObject>> callback) {
        // Goes straight to RPC and bypasses the queue, so the call made by flushQueue is not
        // itself queued.
        rpcDataSource.getCardList(idList, callback);
    }

    @Override
    public void getCardListV2(List<CardRequestObject> requestList, CardInfoCallback<List<InteractiveCardObject>> callback) {
        rpcDataSource.getCardListV2(requestList, callback);
    }

    @Override
    public void sendInteractionRequest(UserInteractionObject object, CardInfoCallback<InteractionResponseObject> callback) {
        rpcDataSource.sendInteractionRequest(object, callback);
    }

    @Override
    public void listMyInteractiveCards(long userId, CardInfoCallback<InteractiveCardListObject> callback) {
        rpcDataSource.listMyInteractiveCards(userId, callback);
    }
}
