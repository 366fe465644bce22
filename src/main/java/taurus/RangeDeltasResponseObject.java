/*
 * Converts a network RangeDeltasResponse into a list of wrapped deltas plus a hasMore flag, and
 * then into a DeltasResult. fromResponse runs on the reply and toDeltasResult hands the page
 * onward. Along the way, entries that fail to convert are dropped, and a page with no deltas
 * becomes an empty list.
 */
package taurus;

import com.alibaba.android.tangle.sdk.platform.network.idl.model.DeltaModel;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.RangeDeltasResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * An immutable representation of wrapper of RangeDeltasResponse
 */
public class RangeDeltasResponseObject {
    private List<DeltaWrapper> deltas;
    private boolean hasMore;

    public static RangeDeltasResponseObject fromResponse(RangeDeltasResponse response) {
        if (response == null) {
            return null;
        }

        RangeDeltasResponseObject responseObject = new RangeDeltasResponseObject();
        responseObject.hasMore = LongParser.toBoolean(response.hasMore);

        // When the response has no deltas, the field stays null; toDeltasResult turns that into an
        // empty list.
        if (!CollectionUtils2.isEmpty(response.deltas)) {
            responseObject.deltas = new ArrayList<DeltaWrapper>(response.deltas.size());
            for (final DeltaModel model : response.deltas) {
                final DeltaWrapper wrapper = DeltaWrapper.fromModel(model);
                // Models that DeltaWrapper.fromModel rejects with null are skipped, so this list
                // can be shorter than response.deltas.
                if (wrapper != null) {
                    responseObject.deltas.add(wrapper);
                }
            }
        }

        return responseObject;
    }

    public DeltasResult toDeltasResult() {
        final ArrayList<Delta> deltas = new ArrayList<Delta>();
        if (!CollectionUtils2.isEmpty(this.deltas)) {
            for (DeltaWrapper obj : this.deltas) {
                if (obj == null) {
                    continue;
                }
                deltas.add(obj.toDelta());
            }
        }
        return new DeltasResult(deltas, hasMore);
    }

    @Override
    public String toString() {
        return "RangeDeltasResponseObject{" +
                "deltas=" + deltas +
                ", hasMore=" + hasMore +
                '}';
    }
}
