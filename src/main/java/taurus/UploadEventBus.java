/*
 * The process-wide bus on which image compression reports its outcome: listeners register for
 * event types and get every posted event of those types, on the posting thread.
 */
package taurus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UploadEventBus {

    private static final UploadEventBus INSTANCE = new UploadEventBus();

    private final List<BaseUploadListener> listeners = new CopyOnWriteArrayList<>();

    public static UploadEventBus getInstance() {
        return INSTANCE;
    }

    public void register(BaseUploadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(BaseUploadListener listener) {
        listeners.remove(listener);
    }

    public void post(UploadEvent event) {
        if (event == null) {
            return;
        }
        for (BaseUploadListener listener : listeners) {
            if (listener.isListening(event.getEventType())) {
                listener.exec(event);
            }
        }
    }
}
