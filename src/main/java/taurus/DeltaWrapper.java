/*
 * One delta of a page that the server returned for DingTalkTangleNetworkClient.getRangeDeltas,
 * turned into the Delta the native sync engine takes (RangeDeltasResponseObject.toDeltasResult).
 * Delta has no fields on the Java side, so the model's content is not carried over: each model
 * becomes an empty Delta, and only the page's count and order of deltas reach the engine.
 */
package taurus;

import com.alibaba.android.tangle.sdk.platform.network.idl.model.DeltaModel;

public class DeltaWrapper {

    private DeltaWrapper() {
    }

    /** Null for a null model, which the page then skips. */
    public static DeltaWrapper fromModel(DeltaModel model) {
        return model == null ? null : new DeltaWrapper();
    }

    public Delta toDelta() {
        return new Delta();
    }
}
