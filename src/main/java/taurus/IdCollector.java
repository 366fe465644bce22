/*
 * Consumer adding each held item's id (through the sync state's id mapper) to a list, via
 * ConferenceInfoConsistencyProtectorSimple.addId.
 */
package taurus;

import java.util.List;
import java.util.function.Consumer;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class IdCollector implements Consumer {
    private final List ids;
    private final ConferenceInfoConsistencyProtectorSimple.SyncState syncState;

    private IdCollector(List ids, ConferenceInfoConsistencyProtectorSimple.SyncState syncState) {
        this.ids = ids;
        this.syncState = syncState;
    }

    public static Consumer of(List ids, ConferenceInfoConsistencyProtectorSimple.SyncState syncState) {
        return new IdCollector(ids, syncState);
    }

    @Override
    public void accept(Object item) {
        ConferenceInfoConsistencyProtectorSimple.addId(ids, syncState, item);
    }
}
