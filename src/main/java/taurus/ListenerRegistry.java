/*
 * A hub that delivers bundle events (conference, member, status and error pushes, group member
 * updates...) to the listeners added to it. An event carries its type code, its data (the pushed
 * model), the push type and an extra text. BundleListenerRegistry is the implementation.
 */
package taurus;

public interface ListenerRegistry {

    /** Receives each event dispatched through the registry it was added to. */
    interface BundleListener {
        void onBundleEvent(BundleEvent event);
    }

    /** One event: its type code, its data, the push type and an extra text. */
    class BundleEvent {
        public int type;
        public Object data;
        public int pushType;
        public String extra;
    }

    void addListener(BundleListener listener);

    void removeListener(BundleListener listener);

    void dispatchEvent(BundleEvent event);

    int getListenerCount();
}
