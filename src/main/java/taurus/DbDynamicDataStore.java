/*
 * The dynamic-data store CardDynamicDataSource uses: every call goes to the database store
 * (DynamicDataDbStore) it wraps.
 */
package taurus;

import java.util.Collection;

public class DbDynamicDataStore implements DynamicDataStore {

    private final DynamicDataStore db;

    public DbDynamicDataStore(DynamicDataDbStore db) {
        this.db = db;
    }

    @Override
    public CardDynamicData queryByUniqueKey(String key) {
        return db.queryByUniqueKey(key);
    }

    @Override
    public CardDynamicData queryByIdUnsupported(String key) {
        return db.queryByIdUnsupported(key);
    }

    @Override
    public long bulkMerge(Collection<CardDynamicData> objectList) {
        return db.bulkMerge(objectList);
    }

    @Override
    public long bulkUpdate(Collection<CardDynamicData> objectList) {
        return db.bulkUpdate(objectList);
    }

    @Override
    public long deleteAll2(boolean isCrossAppSwitchAccount) {
        return db.deleteAll2(isCrossAppSwitchAccount);
    }

    @Override
    public long insert2(CardDynamicData data) {
        return db.insert2(data);
    }
}
