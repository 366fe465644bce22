/*
 * Where the per-card dynamic data (CardDynamicData) is kept: lookups by unique key (and by id, which a
 * store may not support), bulk merge and update, single insert, and clearing all on account change
 * (kept when the switch is across apps).
 */
package taurus;

import java.util.Collection;

public interface DynamicDataStore {
    CardDynamicData queryByUniqueKey(String key);

    CardDynamicData queryByIdUnsupported(String key);

    long bulkMerge(Collection<CardDynamicData> objectList);

    long bulkUpdate(Collection<CardDynamicData> objectList);

    long deleteAll2(boolean isCrossAppSwitchAccount);

    long insert2(CardDynamicData data);
}
