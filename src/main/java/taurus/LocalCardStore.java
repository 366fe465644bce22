/*
 * The interactive cards held on the device, by card instance id, for the process: insert adds cards
 * or, for a card already held, lets the update strategy merge the newer one in (replacing it when no
 * strategy is set); updateVersion reports cards whose server version moved past the held one;
 * updateFields writes the formatted data, format status or local data of a held card. Listeners and
 * observers hear every change; loads (by id, or by a list of ids) answer through CardInfoCallback.
 */
package taurus;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalCardStore<T extends InteractiveCardObject> {

    private final Map<Long, T> mCards = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<CardUpdateListener<T>> mListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<CardStoreObserver> mObservers = new CopyOnWriteArrayList<>();
    private volatile CardUpdateStrategy<T> mStrategy;

    public void addObserver(CardStoreObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void addListener(CardUpdateListener<T> listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(CardUpdateListener<T> listener) {
        mListeners.remove(listener);
    }

    public void setUpdateStrategy(CardUpdateStrategy<T> strategy) {
        mStrategy = strategy;
    }

    public T getMemoryCard(long cardId) {
        return mCards.get(cardId);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void loadCard(long cardId, CardInfoCallback callback) {
        if (callback != null) {
            callback.onSuccess(mCards.get(cardId));
        }
    }

    /**
     * The held cards whose field has one of the values; the callers query by "cardInstanceId" (the
     * ids as text), the one field this store indexes, and any other field matches no card.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void loadCards(CardInfoCallback callback, String field, String[] values) {
        if (callback == null) {
            return;
        }
        List<T> result = new ArrayList<>();
        if ("cardInstanceId".equals(field) && values != null) {
            for (String value : values) {
                T card = mCards.get(LongParser.parseLong(value, 0));
                if (card != null) {
                    result.add(card);
                }
            }
        }
        callback.onSuccess(result);
    }

    /** Hands every held card id to the callback, one call each. */
    public void loadAllIds(CardInfoCallback<Long> callback) {
        if (callback == null) {
            return;
        }
        for (Long id : new ArrayList<>(mCards.keySet())) {
            callback.onSuccess(id);
        }
    }

    /** The highest version among the held cards; 0 when none is held. */
    public long getMaxVersion() {
        long max = 0;
        for (T card : mCards.values()) {
            max = Math.max(max, card.version);
        }
        return max;
    }

    public void insert(Collection<T> cards) {
        if (cards == null) {
            return;
        }
        List<T> added = new ArrayList<>();
        List<T> updated = new ArrayList<>();
        for (T card : cards) {
            if (card == null) {
                continue;
            }
            T held = mCards.get(card.cardInstanceId);
            if (held == null) {
                mCards.put(card.cardInstanceId, card);
                added.add(card);
            } else if (mStrategy != null) {
                if (mStrategy.onUpdateStrategy(held, card)) {
                    updated.add(held);
                }
            } else {
                mCards.put(card.cardInstanceId, card);
                updated.add(card);
            }
        }
        if (!added.isEmpty()) {
            for (CardUpdateListener<T> l : mListeners) {
                l.onCardsAdded(added);
            }
            for (CardStoreObserver o : mObservers) {
                o.onCardsAdded(new ArrayList<InteractiveCardObject>(added));
            }
        }
        if (!updated.isEmpty()) {
            for (CardUpdateListener<T> l : mListeners) {
                l.onCardsUpdated(updated);
            }
            for (CardStoreObserver o : mObservers) {
                o.onCardsUpdated(new ArrayList<InteractiveCardObject>(updated));
            }
        }
    }

    /** Writes newer copies of cards (an interaction's answer, for example); listeners hear onCardsUpdated. */
    public void update(Collection<T> cards) {
        if (cards == null) {
            return;
        }
        List<T> updated = new ArrayList<>();
        for (T card : cards) {
            if (card != null) {
                mCards.put(card.cardInstanceId, card);
                updated.add(card);
            }
        }
        if (!updated.isEmpty()) {
            for (CardUpdateListener<T> l : mListeners) {
                l.onCardsUpdated(updated);
            }
            for (CardStoreObserver o : mObservers) {
                o.onCardsUpdated(new ArrayList<InteractiveCardObject>(updated));
            }
        }
    }

    public void updateVersion(Collection<T> cards) {
        if (cards == null) {
            return;
        }
        List<T> moved = new ArrayList<>();
        for (T card : cards) {
            if (card == null) {
                continue;
            }
            T held = mCards.get(card.cardInstanceId);
            if (held != null && card.version > held.version) {
                moved.add(card);
            }
        }
        if (!moved.isEmpty()) {
            for (CardUpdateListener<T> l : mListeners) {
                l.onVersionUpdated(moved);
            }
            for (CardStoreObserver o : mObservers) {
                o.onVersionUpdated(new ArrayList<InteractiveCardObject>(moved));
            }
        }
    }

    public void updateFields(long cardId, Map<String, String> fields) {
        T held = mCards.get(cardId);
        if (held == null || fields == null) {
            return;
        }
        if (fields.containsKey("formatData")) {
            held.formatData = fields.get("formatData");
        }
        if (fields.containsKey("formatStatus")) {
            held.formatStatus = (int) LongParser.parseLong(fields.get("formatStatus"), 0);
        }
        if (fields.containsKey("localData")) {
            held.localData = fields.get("localData");
        }
    }

    /** Drops every held card; with notify, listeners and observers hear onStoreReset. */
    public void clear(boolean notify) {
        mCards.clear();
        if (notify) {
            for (CardUpdateListener<T> l : mListeners) {
                l.onStoreReset();
            }
            for (CardStoreObserver o : mObservers) {
                o.onStoreReset();
            }
        }
    }
}
