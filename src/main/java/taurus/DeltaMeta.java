/*
 * Mutable record of one delta: the container and client it belongs to, its cdsId and type,
 * payload, guid, revision, clientVersion, a pending flag and a string map of local extensions. All
 * fields are public, and the getters return them directly.
 */
package taurus;

import java.util.HashMap;

public final class DeltaMeta {
    public String containerId; //tangle容器id
    public String clientId; //tangle上的clientId
    public String cdsId; //每个增量的cdsId
    /**
     * Defaults used by the no-argument constructor are cdsType 0, revision 0, clientVersion -1 and
     * not pending; the string fields and the map start as null.
     */
    public int cdsType = 0;
    public String payload;
    public String guid;
    public long revision = 0;
    public long clientVersion = -1;
    public boolean isInPendingQueue = false;
    public HashMap<String, String> localExtension;

    public DeltaMeta() {
        
    }
    /**
     * Stores every argument as given. localExtension is kept by reference, so later changes to the
     * caller's map show through here and through getLocalExtension.
     */
    public DeltaMeta(String containerId, String clientId, String cdsId, int cdsType, String payload,
                     String guid, long revision, long clientVersion, boolean isInPendingQueue, HashMap<String, String> localExtension) {
        this.containerId = containerId;
        this.clientId = clientId;
        this.cdsId = cdsId;
        this.cdsType = cdsType;
        this.payload = payload;
        this.guid = guid;
        this.revision = revision;
        this.clientVersion = clientVersion;
        this.isInPendingQueue = isInPendingQueue;
        this.localExtension = localExtension;
    }

    public String getContainerId() {
        return containerId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCdsId() {
        return cdsId;
    }

    public int getCdsType() {
        return cdsType;
    }

    public String getPayload() {
        return payload;
    }

    public String getGuid() {
        return guid;
    }

    public long getRevision() {
        return revision;
    }

    public long getClientVersion() {
        return clientVersion;
    }

    public boolean isInPendingQueue() {
        return isInPendingQueue;
    }

    public HashMap<String, String> getLocalExtension() {
        return localExtension;
    }

    @Override
    public String toString() {
        // The full payload is included in the text, so the string grows with the payload.
        return "DeltaMeta{"
                + "containerId=" + containerId
                + ",clientId=" + clientId
                + ",cdsId=" + cdsId
                + ",cdsType=" + cdsType
                + ",payload=" + payload
                + ",guid=" + guid
                + ",revision=" + revision
                + ",clientVersion=" + clientVersion
                + ",isInPendingQueue=" + isInPendingQueue
                + ",localExtension=" + localExtension + "}";
    }
}
