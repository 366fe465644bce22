/*
 * One page of a collaboration (tangle) container's deltas, the answer to a RangeDeltasParams that
 * GetRangeDeltasCallback hands to the native sync engine: the deltas in order and whether more
 * follow after them.
 */
package taurus;

import java.util.ArrayList;

public final class DeltasResult {

    public final ArrayList<Delta> deltas;
    public final boolean hasMore;

    public DeltasResult(ArrayList<Delta> deltas, boolean hasMore) {
        this.deltas = deltas;
        this.hasMore = hasMore;
    }
}
