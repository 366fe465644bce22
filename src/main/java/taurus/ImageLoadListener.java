/*
 * Passes the load progress of image requests to the ProcessStateListener registered for the
 * request model: register ties a listener to a model (weakly, so finished requests are dropped);
 * the fetchers report onLoadStart with the state of the load, which reaches the listener. Progress
 * percentages are not states, so onProgress does not reach it.
 */
package taurus;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoadListener {
    private static final Map<Object, ProcessStateListener> LISTENERS =
            Collections.synchronizedMap(new WeakHashMap<Object, ProcessStateListener>());

    public static void register(Object model, ProcessStateListener listener) {
        if (model != null && listener != null) {
            LISTENERS.put(model, listener);
        }
    }

    public static void unregister(Object model) {
        if (model != null) {
            LISTENERS.remove(model);
        }
    }

    public void onLoadStart(Object model, int state) {
        ProcessStateListener listener = model == null ? null : LISTENERS.get(model);
        if (listener != null) {
            listener.onProcessState(model, state);
        }
    }

    public void onProgress(Object model, int progress) {
    }
}
