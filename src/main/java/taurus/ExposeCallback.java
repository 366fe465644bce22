package taurus;

import java.util.Map;

/**
 * Callback invoked when an exposure event occurs.
 */
public interface ExposeCallback {
    /**
     * Called when an exposure event occurs.
     *
     * @param type      event type
     * @param firstLoop event flag
     * @param payload   event data
     */
    public void onExposeChanged(int type, boolean firstLoop, Map<String, Object> payload);
}
