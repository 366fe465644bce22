/*
 * Cache preference of one sync stream, as SyncStreamPreference carries it to the sync engine. A new
 * instance asks for the engine's own cache defaults.
 */
package taurus;

public final class SyncStreamCachePreference {

    public SyncStreamCachePreference() {
        // the engine applies its default cache policy
    }

    @Override
    public String toString() {
        return "SyncStreamCachePreference{}";
    }
}
