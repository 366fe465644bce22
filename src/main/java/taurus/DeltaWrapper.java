/*
 * One delta of a page that the server returned for DingTalkTangleNetworkClient.getRangeDeltas,
 * turned into the Delta the native sync engine takes (RangeDeltasResponseObject.toDeltasResult).
 * The engine reads the delta's content; the Java side only passes it on.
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
