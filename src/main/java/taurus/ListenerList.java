/*
 * Holds conference event listeners in a copy-on-write list and hands each non-null one to a
 * visitor. Adding or removing a listener during dispatch does not disturb the loop in progress.
 */
package taurus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerList {
    private List<ConfEventListener> listeners = new CopyOnWriteArrayList<>();
    public ListenerList() {
    }

    public void addListener(ConfEventListener listener) {
        // Duplicates are ignored, so each listener is visited once per dispatch.
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConfEventListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void dispatch(ListenerVisitor visitor) {
        if (visitor != null) {
            for (ConfEventListener listener : listeners) {
                if (listener != null) {
                    visitor.visit(listener);
                }
            }
        }
    }

    public interface ListenerVisitor {
        void visit(ConfEventListener listener);
    }
}
