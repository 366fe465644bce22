/*
 * Keeps one static listener and forwards named global events to it; a new listener replaces the
 * old one, and events arriving with no listener set are dropped.
 */
package taurus;

public class GlobalEventBridge {

    public static void notifyListener(String name, String detail) {
        if (null != listener) {
            listener.onEvent(name, detail);
        }
    }

    public static void setListener(EventListener listener) {
        GlobalEventBridge.listener = listener;
    }

    private static EventListener listener;

    public interface EventListener {
        void onEvent(String name, String detail);
    }

}
