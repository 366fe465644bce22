/*
 * A card listener that also hears of dynamic data (CardDataCenter): the data of a unique key changed
 * for a card, and the set of dynamic-data refresh tasks changed.
 */
package taurus;

import java.util.Collection;

public interface DynamicDataListener extends CardChangeListener {
    void onDynamicDataChanged(String uniqueKey, long cardId);

    void onDynamicTasksChanged(Collection<DynamicDataTask> tasks);
}
