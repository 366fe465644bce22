/*
 * Holds uids either in a new one-element list or in the caller's list, which is stored as the same
 * reference.
 */
package taurus;

import java.util.LinkedList;
import java.util.List;

public class UidList {

    private List<String> uids;

    public UidList(String uid) {
        uids = new LinkedList<>();
        uids.add(uid);
    }

    public UidList(List<String> uids) {
        this.uids = uids;
    }

    public List<String> getUids() {
        return uids;
    }
}
