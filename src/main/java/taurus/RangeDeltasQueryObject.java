/*
 * Wraps a RangeDeltasParams and turns it into the network RangeDeltasQuery used to fetch one page
 * of deltas. The client reads the container id from it for the request header, then sends the
 * result of toQuery.
 */
package taurus;

import com.alibaba.android.tangle.sdk.platform.network.idl.model.RangeDeltasQuery;

/**
 * An immutable representation of wrapper of RangeDeltasQuery
 */
public class RangeDeltasQueryObject {
    private RangeDeltasParams params;

    public RangeDeltasQueryObject(RangeDeltasParams params) {
        this.params = params;
    }

    public RangeDeltasQuery toQuery() {
        RangeDeltasQuery query = new RangeDeltasQuery();
        query.containerId = this.params.containerId;
        query.limit = this.params.limit;
        // Revisions are cast from long to int here, so only the low 32 bits of each revision reach
        // the query.
        query.startRevision = (int) this.params.startRevision;
        query.endRevision = (int) this.params.endRevision;
        return query;
    }

    @Override
    public String toString() {
        return "RangeDeltasQueryObject{" +
                "mQuery=" + params +
                '}';
    }

    public String getContainerId() {
        return params.containerId;
    }
}
