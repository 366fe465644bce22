/*
 * A snapshot of a collaboration (tangle) container to commit through
 * DingTalkTangleNetworkClient.commitSnapshot: toRequest writes the SnapshotData's fields into the
 * wire model, the revision as a decimal string.
 */
package taurus;

import com.alibaba.android.tangle.sdk.platform.network.idl.model.SnapshotModel;

public class CommitSnapshotRequest {
    private final SnapshotData snapshot;

    public CommitSnapshotRequest(SnapshotData snapshot) {
        this.snapshot = snapshot;
    }

    public String getContainerId() {
        return snapshot.containerId;
    }

    public SnapshotModel toRequest() {
        SnapshotModel model = new SnapshotModel();
        model.containerId = snapshot.containerId;
        model.baseRevision = String.valueOf(snapshot.baseRevision);
        model.content = snapshot.content;
        model.downloadUrl = snapshot.downloadUrl;
        model.storageKey = snapshot.storageKey;
        return model;
    }

    @Override
    public String toString() {
        return "CommitSnapshotRequest{containerId=" + snapshot.containerId + ", baseRevision=" + snapshot.baseRevision + "}";
    }
}
