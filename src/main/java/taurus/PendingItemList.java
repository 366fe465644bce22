/*
 * Buffers PublishRequest2 items together with a timestamp and a closed flag. Nothing here is
 * synchronized and no method checks closed, so callers decide when adding is allowed.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class PendingItemList {
    private final List<PublishRequest2> items = new ArrayList<>();
    private long lastTimestamp = 0;
    private boolean closed = false;

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * Returns the live list, so changes made through it affect this object.
     */
    public List<PublishRequest2> getItems() {
        return items;
    }

    public void addItem(PublishRequest2 item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }
}
