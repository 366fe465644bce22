/*
 * Holds the callees of a PSTN invite as ConfUserEntry items, either in a new one-element list or
 * in the caller's list kept by reference; toString prints the list for logs.
 */
package taurus;

import java.util.LinkedList;
import java.util.List;

public class PstnInviteRequest {

    private List<ConfUserEntry> callees;

    public PstnInviteRequest(ConfUserEntry callee) {
        callees = new LinkedList<ConfUserEntry>();
        callees.add(callee);
    }


    public PstnInviteRequest(List<ConfUserEntry> callees) {
        this.callees = callees;
    }

    public List<ConfUserEntry> getCallees() {
        return callees;
    }

    @Override
    public String toString() {
        return "PstnInviteRequest{" +
                "mCalleeList=" + callees +
                '}';
    }
}
