/*
 * Watches the interactive-card sync: whether cards are asked for one by one or as a list, how
 * many pulls and cards arrived, batch sizes and errors, plus trace points of the card pipeline.
 * Everything is logged through CardLogger; the counts are kept for the current process.
 */
package taurus;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

public class CardSyncMonitor {
    private static final String TAG = "CardSyncMonitor";
    private static final CardSyncMonitor INSTANCE = new CardSyncMonitor();

    private final AtomicInteger pulls = new AtomicInteger();
    private final AtomicInteger receivedCards = new AtomicInteger();
    private final AtomicInteger errors = new AtomicInteger();
    private volatile boolean listRequest;

    public static CardSyncMonitor getInstance() {
        return INSTANCE;
    }

    /** Whether the current card requests ask for a list of cards rather than one. */
    public void markSource(boolean list) {
        listRequest = list;
    }

    /** A trace point of the card pipeline. */
    public void record(String point) {
        if (CardLogger.isDebug()) {
            CardLogger.log(TAG, "record ", point, " list=", listRequest);
        }
    }

    /** Something that should not happen, with where it happened. */
    public void report(String message) {
        CardLogger.log(TAG, "report ", message);
    }

    public void recordPullCount(int pullIndex) {
        CardLogger.log(TAG, "pull #", pullIndex, " total pulls=", pulls.incrementAndGet());
    }

    public void recordReceived(Collection<?> cards) {
        int size = cards == null ? 0 : cards.size();
        CardLogger.log(TAG, "received ", size, " total=", receivedCards.addAndGet(size));
    }

    public void reportBatchSize(int size) {
        CardLogger.log(TAG, "batch size ", size);
    }

    public void reportError(String code, int count) {
        CardLogger.log(TAG, "error ", code, " x", count, " total=", errors.addAndGet(count));
    }
}
