/*
 * The listener registry that CSpaceApplication creates: keeps the action observers and the action
 * listeners in two thread-safe lists, each added once and removed on request.
 */
package taurus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultListenerRegistry extends ListenerRegistry2 {

    private final List<ActionListener2> observers = new CopyOnWriteArrayList<>();
    private final List<ActionListener2> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addObserver(ActionListener2 listener) {
        if (listener != null && !observers.contains(listener)) {
            observers.add(listener);
        }
    }

    @Override
    public void addListener(ActionListener2 listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeObserver(ActionListener2 listener) {
        observers.remove(listener);
    }

    @Override
    public void removeListener(ActionListener2 listener) {
        listeners.remove(listener);
    }
}
