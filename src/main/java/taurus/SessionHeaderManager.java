/*
 * Shows the header rows of a session list: it knows the holder of each header plug-in, and when a
 * plug-in pushes its holder's HeaderState, it builds that holder's view and adds it to the list's
 * headers, in the order of the plug-ins (a state pushed again keeps its row). findHolder finds a
 * holder by its state (states are compared by identity).
 */
package taurus;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SessionHeaderManager {

    private final ListView listView;
    private final List<SessionHeaderHolder> holders = new ArrayList<>();
    private final List<SessionHeaderHolder> shown = new ArrayList<>();

    public SessionHeaderManager(ListView listView) {
        this.listView = listView;
    }

    public void addHolder(SessionHeaderHolder holder) {
        if (holder != null && !holders.contains(holder)) {
            holders.add(holder);
        }
    }

    public SessionHeaderHolder findHolder(HeaderState state) {
        for (SessionHeaderHolder holder : holders) {
            if (state != null && holder.getHeader() == state) {
                return holder;
            }
        }
        return null;
    }

    public void updateState(HeaderState state) {
        SessionHeaderHolder holder = findHolder(state);
        if (holder == null || shown.contains(holder)) {
            return;
        }
        // Rows that show already and stand after this holder are moved behind it, so that the list's
        // headers keep the order of the plug-ins.
        List<SessionHeaderHolder> after = new ArrayList<>();
        for (SessionHeaderHolder other : shown) {
            if (holders.indexOf(other) > holders.indexOf(holder)) {
                after.add(other);
            }
        }
        for (SessionHeaderHolder other : after) {
            listView.removeHeaderView(other.getContentView());
        }
        View view = holder.createView(LayoutInflater.from(listView.getContext()), listView);
        listView.addHeaderView(view);
        for (SessionHeaderHolder other : after) {
            listView.addHeaderView(other.getContentView());
        }
        shown.add(holder);
    }

    public void updateHeader(HeaderState state) {
        updateState(state);
    }

    public void release() {
        for (SessionHeaderHolder holder : holders) {
            holder.release();
        }
        holders.clear();
        shown.clear();
    }
}
