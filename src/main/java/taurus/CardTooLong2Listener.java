/*
 * Recovers after the sync layer reports a too-long-2 event by pulling the card list from the
 * server page by page. It first asks CardDataCenter for the highest local card version and uses it
 * as the starting cursor. If that lookup fails, it starts from whatever cursor already holds. Each
 * page from CardDataSource.fetchCards moves cursor to nextCursor. Pulling stops when hasMore is
 * false, when MAX_PULL_TIMES pages have been pulled, or on an error, and the SyncAck is then
 * completed. cursor and pullIndex are instance fields shared by the nested callbacks, and
 * pullIndex is reset to zero at every stopping point.
 */
package taurus;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardListObject;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncEventListener;

public class CardTooLong2Listener implements SyncEventListener {
    private static final String LOG_TAG = "CardTooLong2Listener";
    /**
     * Caps one recovery at five pages. pullIndex goes up after each page that reports more, so the
     * sixth call sees 5, stops and acknowledges success.
     */
    private static final int MAX_PULL_TIMES = 5;

    /**
     * The server paging cursor. It is seeded from the local max version and advanced by each page;
     * it is never reset, so it carries over between events.
     */
    private long cursor;
    private int pullIndex;
    /**
     * Updated from each page result and only read right after being set.
     */
    private boolean hasMore = true;
    private final CardDataSource cardFetcher;

    public CardTooLong2Listener(CardDataSource cardFetcher) {
        this.cardFetcher = cardFetcher;
    }

    @Override
    public void onTooLong2(final SyncAck syncAck) {
        CardLogger.log(LOG_TAG, "card occur too long two.");
        // The version lookup is asynchronous; pulling starts from its callback.
        CardDataCenter.getInstance().getLocalMaxVersion(new CardInfoCallback() {
            @Override
            public void onSuccess(Object data) {
                onMaxVersion((Long) data);
            }

            public void onMaxVersion(Long maxVersion) {
                cursor = LongParser.unboxLong(maxVersion);
                CardLogger.log(LOG_TAG, "local cards max version: ", String.valueOf(cursor));

                pullCards(syncAck);
            }

            @Override
            public void onFail(String errorType, String errorReason) {
                CardLogger.log(LOG_TAG, "card occur too long two, get max version fail");
                // With the lookup failed, pulling continues from the current cursor: 0 on a new
                // instance, or where the previous recovery ended.
                pullCards(syncAck);
            }
        });

    }

    /**
     * Pulls the card list page by page, at most MAX_PULL_TIMES pages in a row.
     *
     * @param syncAck syncAck
     */
    private synchronized void pullCards(final SyncAck syncAck) {
        // Once the page cap is reached, the pull ends with success, not failure, even though the
        // server may still have more pages.
        if (pullIndex >= MAX_PULL_TIMES) {
            CardLogger.log(LOG_TAG, "pull rpc over max times.");
            CardSyncMonitor.getInstance().recordPullCount(pullIndex);
            if (syncAck != null) {
                syncAck.success();
            }
            // Reset so the next too-long event starts counting from zero.
            pullIndex = 0;
            return;
        }
        cardFetcher.fetchCards(cursor, new CardInfoCallback() {
            @Override
            public void onSuccess(Object data) {
                onPullResult((InteractiveCardListObject) data);
            }

            public void onPullResult(InteractiveCardListObject result) {
                // A null page fails the ack and ends the pull.
                if (result == null) {
                    if (syncAck != null) {
                        syncAck.failed("listMyInteractiveCards get list object is null");
                    }
                    CardLogger.log(LOG_TAG, "listMyInteractiveCards result is null!!!");
                    pullIndex = 0;
                    return;
                }
                // record the received cards
                CardSyncMonitor.getInstance().recordReceived(result.cardList);

                hasMore = result.hasMore;
                // The cursor is advanced before the next call, so the next page starts where this
                // one ended.
                cursor = result.nextCursor;
                CardLogger.log(LOG_TAG, "pull, size:", String.valueOf(result.cardList.size()),
                        ", cursor:", String.valueOf(cursor));
                // Each further page is requested from inside the previous page's success callback.
                if (hasMore) {
                    pullIndex++;
                    // fetch the next page
                    pullCards(syncAck);
                } else {
                    CardSyncMonitor.getInstance().recordPullCount(pullIndex);
                    if (syncAck != null) {
                        CardLogger.log(LOG_TAG, "card too long two success, index:",
                                String.valueOf(pullIndex));
                        syncAck.success();
                    }
                    pullIndex = 0;
                }
            }

            @Override
            public void onFail(String errorType, String errorReason) {
                if (syncAck != null) {
                    syncAck.failed("listMyInteractiveCards error.");
                }
                // Only the page count is reset; cursor keeps its last value.
                pullIndex = 0;
                CardLogger.log(LOG_TAG, "card too long two fail, code:", errorType,
                        ", msg:", errorReason);
            }
        });
    }
}
