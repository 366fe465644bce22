/*
 * A task that refreshes a card's dynamic data (CardDataCenter keeps them by unique key and hands them
 * to DynamicDataListeners such as CardController, whose timer runs them): the key it refreshes,
 * whether it wants to now, and the refresh itself.
 */
package taurus;

public interface DynamicDataTask {
    String getUniqueKey();

    boolean shouldRefresh();

    void refresh();
}
