/*
 * A set of event action names used to match LsEventInfo objects by action; the set is created
 * lazily, so a fresh filter holds null and matches nothing.
 */
package taurus;

import java.util.HashSet;

public class KeyFilter {
    private HashSet<String> keys;

    public KeyFilter() {
    }

    /**
     * Copies the other filter's keys into a new set, so later additions to either filter do not
     * affect the other.
     */
    public KeyFilter(KeyFilter filter) {
        this.keys = new HashSet<>();
        if (filter.keys != null) {
            this.keys.addAll(filter.keys);
        }
    }

    public KeyFilter addKey(String key) {
        if (this.keys == null) {
            this.keys = new HashSet<>();
        }
        this.keys.add(key);
        return this;
    }

    public String[] toArray() {
        if (this.keys == null) {
            return new String[0];
        }
        return this.keys.toArray(new String[0]);
    }

    public boolean contains(LsEventInfo eventInfo) {
        return this.keys != null && this.keys.contains(eventInfo.getAction());
    }
}
