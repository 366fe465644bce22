/*
 * Returns the sync registry used to attach stream consumers.
 */
package taurus;

public interface SyncRegistryProvider {
    SyncRegistry getRegistry();
}
