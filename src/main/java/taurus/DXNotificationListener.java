/*
 * Told by a DinamicX engine when a round of template downloads has finished.
 */
package taurus;

public interface DXNotificationListener {

    void onNotificationListener(DownloadResult result);
}
