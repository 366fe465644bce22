/*
 * Plain holder of a sync timestamp and a needs-sync flag, starting at 0 and false.
 */
package taurus;

public class SyncState {
    public long lastSyncTime = 0;
    public boolean needsSync = false;
}
