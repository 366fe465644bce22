/*
 * Stand-in for the Nebula H5EventFilter (outside web container SDK): the set of actions a plugin handles.
 */
package dingtalk.alipay.mobile.h5container.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class H5EventFilter {
    private final Set<String> actions = new LinkedHashSet<>();

    public void addAction(String action) {
        if (action != null) {
            actions.add(action);
        }
    }

    /** Same as addAction. */
    public void a(String action) {
        addAction(action);
    }

    public void setEventsList(List<String> events) {
        actions.clear();
        if (events != null) {
            actions.addAll(events);
        }
    }

    public boolean hasAction(String action) {
        return actions.contains(action);
    }

    public Iterator<String> actionIterator() {
        return new ArrayList<>(actions).iterator();
    }

    public List<String> getEventsList() {
        return new ArrayList<>(actions);
    }
}
