/*
 * The framework-wide hook through which config code hands on its log lines: when a listener is
 * registered it gets each (tag, text) event, otherwise callers such as SlotKeys write to Logcat.
 */
package taurus;

public class DingTalkFramework {

    /** Receives the framework's log events. */
    public interface Listener {
        void onEvent(String tag, String text);
    }

    private static final DingTalkFramework INSTANCE = new DingTalkFramework();

    private volatile Listener listener;

    public static DingTalkFramework getInstance() {
        return INSTANCE;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
