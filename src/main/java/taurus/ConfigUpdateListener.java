/*
 * Told that the configs of one group were updated, and whether they came from the local cache
 * rather than the server; the listener reads the group's new configs itself.
 */
package taurus;

public interface ConfigUpdateListener {

    void onConfigUpdate(String groupName, boolean fromCache);
}
