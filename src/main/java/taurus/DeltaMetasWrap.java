/*
 * Pairs a list of pending deltas with a list of acknowledged deltas. Both lists are held by
 * reference, and the no-argument constructor leaves each one null.
 */
package taurus;

import java.util.ArrayList;

public final class DeltaMetasWrap {
    public ArrayList<DeltaMeta> pendingDeltas;
    public ArrayList<DeltaMeta> ackDeltas;

    public DeltaMetasWrap(ArrayList<DeltaMeta> pendingDeltas, ArrayList<DeltaMeta> ackDeltas) {
        this.pendingDeltas = pendingDeltas;
        this.ackDeltas = ackDeltas;
    }
    public DeltaMetasWrap() {
    }

    public ArrayList<DeltaMeta> getPendingDeltas() {
        return pendingDeltas;
    }

    public ArrayList<DeltaMeta> getAckDeltas() {
        return ackDeltas;
    }

    @Override
    public String toString() {
        return "DeltaMetasWrap{" + "pendingDeltas=" + pendingDeltas + ",ackDeltas=" + ackDeltas + "}";
    }
}
