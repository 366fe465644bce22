/*
 * Cards whose widget must not be re-rendered by data updates for now (a locked card). CardWidget asks
 * isLocked before rendering an update (unless the update says ignoreLock); CardController clears every lock
 * when it is released. The widget's dtLockCard / dtUnlockCard events reach the card's page as
 * {locked, lockExpiredTime}; no file of the tree turns them into a lock here yet, so no card is locked.
 */
package taurus;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CardUpdateLock {

    private static final CardUpdateLock INSTANCE = new CardUpdateLock();

    private final Set<Long> lockedCardIds = ConcurrentHashMap.newKeySet();

    public static CardUpdateLock getInstance() {
        return INSTANCE;
    }

    public boolean isLocked(long cardId) {
        return lockedCardIds.contains(cardId);
    }

    public void clear() {
        lockedCardIds.clear();
    }
}
