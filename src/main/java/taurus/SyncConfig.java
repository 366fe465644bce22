/*
 * Holds the sync type id and starts delta sync by constructing a TangleSyncHandler.
 */
package taurus;

public class SyncConfig {
    static int SYNC_TYPE = 59000;

    public static void startSync() {
        new TangleSyncHandler();
    }
}
