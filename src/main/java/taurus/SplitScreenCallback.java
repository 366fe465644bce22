/*
 * Told by SplitScreenDelegate when the page's split-screen status changes ("shown" or "hidden").
 */
package taurus;

public interface SplitScreenCallback {
    void onStatusChange(String status);
}
