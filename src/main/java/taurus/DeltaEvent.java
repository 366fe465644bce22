/*
 * One change event of a collaboration (tangle) container that the local delta store saves
 * (DeltaStorage.saveEvents): the container it belongs to, the delta's cdsId, the event type, its
 * payload and the revision it was made at.
 */
package taurus;

public final class DeltaEvent {
    public String containerId;
    public String cdsId;
    public int eventType;
    public String payload;
    public long revision;

    public DeltaEvent() {

    }

    public DeltaEvent(String containerId, String cdsId, int eventType, String payload, long revision) {
        this.containerId = containerId;
        this.cdsId = cdsId;
        this.eventType = eventType;
        this.payload = payload;
        this.revision = revision;
    }

    @Override
    public String toString() {
        return "DeltaEvent{" + "containerId=" + containerId + ",cdsId=" + cdsId + ",eventType=" + eventType
                + ",payload=" + payload + ",revision=" + revision + "}";
    }
}
