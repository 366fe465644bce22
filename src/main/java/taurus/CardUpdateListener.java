/*
 * Told of changes to the local card store (LocalCardStore): reset, cards added, removed or updated,
 * and cards whose server version moved past the held one.
 */
package taurus;

import java.util.Collection;

public interface CardUpdateListener<T> {
    void onStoreReset();

    void onCardsAdded(Collection<T> cards);

    void onCardsRemoved(Collection<T> cards);

    void onCardsUpdated(Collection<T> cards);

    void onVersionUpdated(Collection<T> cards);
}
