/*
 * Which deltas of a collaboration container the native sync engine asks for: the container id,
 * the revision range (start and end) and the most deltas to return. GetRangeDeltasCallback hands it
 * back with the result.
 */
package taurus;

public class RangeDeltasParams {
    public final String containerId;
    public final long startRevision;
    public final long endRevision;
    public final int limit;

    public RangeDeltasParams(String containerId, long startRevision, long endRevision, int limit) {
        this.containerId = containerId;
        this.startRevision = startRevision;
        this.endRevision = endRevision;
        this.limit = limit;
    }

    public String getContainerId() {
        return containerId;
    }

    public long getStartRevision() {
        return startRevision;
    }

    public long getEndRevision() {
        return endRevision;
    }

    public int getLimit() {
        return limit;
    }

    @Override
    public String toString() {
        return "RangeDeltasParams{containerId=" + containerId + ", startRevision=" + startRevision
                + ", endRevision=" + endRevision + ", limit=" + limit + "}";
    }
}
