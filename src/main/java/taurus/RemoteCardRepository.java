/*
 * Sits in front of a remote card source and a local card store. Every read goes to the RPC side,
 * and whatever comes back is written into the store before the caller's callback fires, so the
 * store fills as a side effect of reads. The RPC side is always a RpcCardDataSourceWrapper built
 * here, which batches single-card requests. The store may be null, in which case every write is
 * skipped and results are only forwarded. Sync pushes arrive through syncCreate and syncUpdate,
 * which write to the store without any RPC, and null results or failures are reported to
 * CardSyncMonitor as error "400".
 */
package taurus;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.CardRequestObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractionResponseObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardListObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardUpdateObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.UserInteractionObject;
import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.sync.SyncType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RemoteCardRepository implements CardDataSource, CardDataSource2 {

    private static final String TAG = "RemoteDataSourceRepository";

    /**
     * Always the batching wrapper, so getCard and getCardV2 calls made here are delayed and merged
     * with other requests before an RPC goes out.
     */
    private final CardDataSource rpcDataSource;
    /**
     * May be null. Every use below is guarded, so a null store turns this class into a
     * pass-through for RPC results.
     */
    private final LocalCardStore<InteractiveCardObject> localDataSource;


    public RemoteCardRepository(LocalCardStore<InteractiveCardObject> localDataSource) {
        this.localDataSource = localDataSource;
        rpcDataSource = new RpcCardDataSourceWrapper();

        // This instance is handed to SyncDataHandler2 before the constructor finishes, and no
        // reference to the handler is kept here.
        new SyncDataHandler2(this);
        // listen '7' sync
        SyncService.getInstance().addStreamEventListener(SyncType.SYNC_A, "7", new CardTooLong2Listener(this));

        // A null store is only logged, not rejected, so construction succeeds either way.
        if (this.localDataSource == null) {
            CardLogger.log(TAG, "local data source is null.");
        }
    }

    /*********************************  Update  card logic START  *********************************************/
    @Override
    public void syncUpdate(Collection<InteractiveCardUpdateObject> collection) {
        // Null or empty input returns before the store is touched. A non-empty input whose entries
        // all convert to null still reaches updateVersion as an empty list.
        if (CollectionUtils3.isEmpty(collection)) {
            CardLogger.log(TAG, "sync update data is null.");
            return;
        }

        if (null != localDataSource) {
            CardLogger.log(TAG, "start update version...");
            Collection<InteractiveCardObject> list = new ArrayList<>();
            // Each update is converted with toObject, and both null entries and null conversions
            // are dropped. For example, three updates with one null entry give updateVersion two
            // cards.
            for (InteractiveCardUpdateObject obj : collection) {
                if (null != obj) {
                    InteractiveCardObject cardObj = obj.toObject();
                    if (null != cardObj) {
                        list.add(cardObj);
                    }
                }
            }

            localDataSource.updateVersion(list);
        }
    }

    @Override
    public void syncCreate(Collection<InteractiveCardObject> collection) {
        if (CollectionUtils3.isEmpty(collection)) {
            CardLogger.log(TAG, "syncCreate(Collection) param is null.");
            return;
        }

        if (null != localDataSource) {
            // Created cards are inserted exactly as given, with no per-entry null filtering,
            // unlike syncUpdate.
            localDataSource.insert(collection);
        }
    }
    /*********************************  Insert  card logic END *********************************************/


    /*********************************  GET  card logic START  *********************************************/

    @Deprecated
    @Override
    public void getCard(long cardId, CardInfoCallback<InteractiveCardObject> callback) {
        // On success a card is inserted into the store and then handed on. A null card is reported
        // but still passed to the callback as null, so callers must handle null on the success
        // path.
        rpcDataSource.getCard(cardId, new CardInfoCallback<InteractiveCardObject>() {
            @Override
            public void onSuccess(InteractiveCardObject result) {
                if (null == result) {
                    CardLogger.log(TAG, "finish get rpc card, null");
                    CardSyncMonitor.getInstance().reportError("400", 1);
                } else {
                    if (null != localDataSource) {
                        // nCopies builds an immutable one-element list to match the collection
                        // that insert takes.
                        localDataSource.insert(Collections.nCopies(1, result));
                    }
                }

                if (null != callback) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(String errorCode, String reason) {
                // Failure is logged and reported before the caller hears of it, while getCardV2
                // below tells the caller first.
                CardLogger.log(TAG, "getCard error:", errorCode, ", msg:", reason);
                CardSyncMonitor.getInstance().reportError("400", 1);
                if (null != callback) {
                    callback.onFail(errorCode, reason);
                }
            }
        });
    }

    @Override
    public void getCardV2(CardRequestObject object, CardInfoCallback<InteractiveCardObject> callback) {
        // Same flow as getCard but keyed by a request object, which the wrapper sends through its
        // batch loader instead of the id queue.
        rpcDataSource.getCardV2(object, new CardInfoCallback<InteractiveCardObject>() {
            @Override
            public void onSuccess(InteractiveCardObject result) {
                if (null == result) {
                    CardLogger.log(TAG, "finish get rpc card, null");
                    CardSyncMonitor.getInstance().reportError("400", 1);
                } else {
                    if (null != localDataSource) {
                        localDataSource.insert(Collections.nCopies(1, result));
                    }
                }

                if (null != callback) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(String errorCode, String reason) {
                // The caller is told first, so an exception thrown from its callback skips the log
                // and the report.
                if (null != callback) {
                    callback.onFail(errorCode, reason);
                }
                CardLogger.log(TAG, "getCard error:", errorCode, ", msg:", reason);
                CardSyncMonitor.getInstance().reportError("400", 1);
            }
        });
    }

    @Deprecated
    @Override
    public void getCardList(List<Long> idList, CardInfoCallback<List<InteractiveCardObject>> callback) {
        // Passed straight through: unlike the other reads, these results are not written to the
        // store and nothing is reported.
        rpcDataSource.getCardList(idList, callback);
    }

    @Override
    public void getCardListV2(List<CardRequestObject> requestList, CardInfoCallback<List<InteractiveCardObject>> callback) {
        // The whole returned list is inserted in one call. An empty list counts as success and is
        // not reported.
        rpcDataSource.getCardListV2(requestList, new CardInfoCallback<List<InteractiveCardObject>>() {
            @Override
            public void onSuccess(List<InteractiveCardObject> result) {
                if (null == result) {
                    CardLogger.log(TAG, "finish get rpc card, null");
                    CardSyncMonitor.getInstance().reportError("400", 1);
                } else {
                    if (null != localDataSource) {
                        localDataSource.insert(result);
                    }
                }

                if (null != callback) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(String errorCode, String reason) {
                if (null != callback) {
                    callback.onFail(errorCode, reason);
                }
                CardLogger.log(TAG, "getCard error:", errorCode, ", msg:", reason);
                CardSyncMonitor.getInstance().reportError("400", 1);
            }
        });
    }
    /*********************************  GET  card logic END *********************************************/


    /*********************************  Send interaction request START *********************************************/
    /**
     * Asks the server for the card and hands the answer to the callback only; unlike getCardV2 the
     * card is not written to the local store.
     */
    public void queryCard(CardRequestObject object, final CardInfoCallback<CardInfo> callback) {
        rpcDataSource.getCardV2(object, new CardInfoCallback<InteractiveCardObject>() {
            @Override
            public void onSuccess(InteractiveCardObject result) {
                if (null != callback) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(String errorCode, String reason) {
                if (null != callback) {
                    callback.onFail(errorCode, reason);
                }
            }
        });
    }

    @Override
    public void sendInteractionRequest(UserInteractionObject object, CardInfoCallback<InteractionResponseObject> callback) {
        // Only responses flagged isSyncUpdateData carry a card to write back, and that card goes
        // through update rather than insert.
        rpcDataSource.sendInteractionRequest(object, new CardInfoCallback<InteractionResponseObject>() {
            @Override
            public void onSuccess(InteractionResponseObject result) {
                CardLogger.log(TAG, "send interaction request success :", String.valueOf(null != result && result.isSyncUpdateData));
                // A null response is reported. A response without the flag is passed on with no
                // store change and no report.
                if (null == result) {
                    CardSyncMonitor.getInstance().reportError("400", 1);
                } else if (result.isSyncUpdateData) {
                    if (null == result.interactiveCardObject) {
                        CardSyncMonitor.getInstance().reportError("400", 1);
                    } else {
                        CardLogger.log(TAG, "insert interaction request:", result.interactiveCardObject.toString());
                        if (null != localDataSource) {
                            localDataSource.update(Collections.nCopies(1, result.interactiveCardObject));
                        }
                    }
                }

                if (null != callback) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(String errorCode, String reason) {
                CardLogger.log(TAG, "send interaction request error:", errorCode, ", msg:", reason);

                if (null != callback) {
                    callback.onFail(errorCode, reason);
                }
                CardSyncMonitor.getInstance().reportError("400", 1);
            }
        });
    }
    /*********************************  Send interaction request END *********************************************/


    @Override
    public void listMyInteractiveCards(long usedId, CardInfoCallback<InteractiveCardListObject> callback) {
        // One else branch covers a missing store, a null result and a null cardList. A good result
        // with no local store is therefore still reported as an error.
        rpcDataSource.listMyInteractiveCards(usedId, new CardInfoCallback<InteractiveCardListObject>() {
            @Override
            public void onSuccess(InteractiveCardListObject result) {
                if (null != localDataSource && null != result && null != result.cardList) {
                    localDataSource.insert(result.cardList);
                } else {
                    CardSyncMonitor.getInstance().reportError("400", 1);
                }

                if (null != callback) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(String errorCode, String reason) {
                if (null != callback) {
                    callback.onFail(errorCode, reason);
                }
                CardLogger.log(TAG, "listMyInteractiveCards error:", errorCode, ", msg:", reason);

                CardSyncMonitor.getInstance().reportError("400", 1);
            }
        });
    }

    /**
     * Uses the same batched getCardV2 path but never writes to the store. It forwards the card to
     * the callback even when the card is null.
     */
    public void getCardInfoFromRemoteWithoutSaveLocal(CardRequestObject request, final CardInfoCallback<CardInfo> callback) {
        rpcDataSource.getCardV2(request, new CardInfoCallback<InteractiveCardObject>() {
            @Override
            public void onSuccess(InteractiveCardObject result) {
                if (null == result) {
                    CardLogger.log(TAG, "getCardInfoFromRemoteWithoutSaveLocal, finish get rpc card, null");
                    CardSyncMonitor.getInstance().reportError("400", 1);
                }
                if (null != callback) {
                    ((CardInfoCallback) callback).onSuccess(result);
                }
            }

            @Override
            public void onFail(String errorCode, String reason) {
                CardLogger.log(TAG, "getCardInfoFromRemoteWithoutSaveLocal error:", errorCode, ", msg:", reason);
                if (null != callback) {
                    callback.onFail(errorCode, reason);
                }
                CardSyncMonitor.getInstance().reportError("400", 1);
            }
        });
    }

}
