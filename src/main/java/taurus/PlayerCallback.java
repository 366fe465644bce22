/*
 * Events of the live/video player that a page hosts (LiveDelegate): playback started, paused,
 * failed (error code and info) or completed, and the player asking the page to reload.
 */
package taurus;

public interface PlayerCallback {

    void reloadWebView();

    void onStart();

    void onPause();

    void onError(int errorCode, int errorInfo);

    void onCompletion();
}
