/*
 * Exponential-backoff retry preference of one sync stream (for its regular data or its rebase
 * data), as SyncStreamRetryPreference carries it to the sync engine. A new instance asks for the
 * engine's own backoff defaults.
 */
package taurus;

public final class SyncExponentialPreference {

    public SyncExponentialPreference() {
        // the engine applies its default backoff
    }

    @Override
    public String toString() {
        return "SyncExponentialPreference{}";
    }
}
