/*
 * A snapshot of a tangle container as the SDK hands it on: the container id, the revision it is
 * based on, where to download it (url and storage key) and its content.
 */
package taurus;

public class SnapshotData {
    public String containerId;
    public long baseRevision;
    public String downloadUrl;
    public String storageKey;
    public String content;
}
