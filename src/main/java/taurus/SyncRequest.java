/*
 * One batch of collaboration deltas received from the sync channel, with the acknowledgement slot
 * that the SDK answers through, as SyncHandler.receiveMessage takes it.
 */
package taurus;

import java.util.ArrayList;

public final class SyncRequest {

    public final SyncAckHolder ack;
    public final ArrayList<DeltaItem> deltas;

    public SyncRequest(SyncAckHolder ack, ArrayList<DeltaItem> deltas) {
        this.ack = ack;
        this.deltas = deltas;
    }

    public SyncAckHolder getAck() {
        return ack;
    }

    public ArrayList<DeltaItem> getDeltas() {
        return deltas;
    }
}
