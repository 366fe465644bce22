/*
 * Supplies a background choice asynchronously: preInit starts it, and the listener then receives a
 * uri or a failure reason.
 */
package taurus;

public interface BackgroundSource {
    void preInit();
    void setListener(Listener listener);

    interface Listener {
        void onSelected(String uri);
        void onFailed(String reason);
    }
}
