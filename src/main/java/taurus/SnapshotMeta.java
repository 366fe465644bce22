/*
 * Mutable snapshot record for one container: the revision it was built on, its payload and a
 * string map of local extensions.
 */
package taurus;

import java.util.HashMap;

public final class SnapshotMeta {
    public String containerId;
    /**
     * A new SnapshotMeta starts at base revision 0 with a null id, payload and map; the full
     * constructor keeps the given map by reference.
     */
    public long baseRevision = 0;
    public String payload;
    public HashMap<String, String> localExtension;

    public SnapshotMeta() {

    }
    public SnapshotMeta(String containerId, long baseRevision, String payload, HashMap<String, String> localExtension) {
        this.containerId = containerId;
        this.baseRevision = baseRevision;
        this.payload = payload;
        this.localExtension = localExtension;
    }
    public String getContainerId() {
        return containerId;
    }
    public long getBaseRevision() {
        return baseRevision;
    }
    public String getPayload() {
        return payload;
    }
    public HashMap<String, String> getLocalExtension() {
        return localExtension;
    }
    @Override
    public String toString() {
        return "SnapshotMeta{" + "containerId=" + containerId + ",baseRevision=" + baseRevision + ",payload=" + payload + ",localExtension=" + localExtension + "}";
    }
}
