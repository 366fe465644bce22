/*
 * The filters of one RPC callback: the before filters run on the request before its payload is
 * encoded, the after filters once it is; each list runs in the order the filters were added.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class RequestFilterChain {

    private final List<RequestFilter> beforeFilters = new ArrayList<RequestFilter>();
    private final List<RequestFilter> afterFilters = new ArrayList<RequestFilter>();

    public void addBefore(RequestFilter filter) {
        if (filter != null) {
            beforeFilters.add(filter);
        }
    }

    public void addAfter(RequestFilter filter) {
        if (filter != null) {
            afterFilters.add(filter);
        }
    }

    public void before(RpcRequestWrapper request) {
        for (RequestFilter filter : beforeFilters) {
            filter.filter(request);
        }
    }

    public void after(RpcRequestWrapper request) {
        for (RequestFilter filter : afterFilters) {
            filter.filter(request);
        }
    }

    public void preProcess(RpcRequestWrapper request) {
        before(request);
    }

    public void postProcess(RpcRequestWrapper request) {
        after(request);
    }
}
