/*
 * Public, mutable holder for a list of Long ids, a long cursor and a hasMore flag.
 */
package taurus;

import java.util.List;

public class IdListState {
    public List<Long> ids;
    public long cursor;
    public boolean hasMore;
}
