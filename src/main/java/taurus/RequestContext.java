/*
 * Holds per-call state: string-keyed attributes behind put and get, plus the request builder that
 * invoke stores before the filter chain runs and reads back afterwards. Neither field has any
 * synchronization.
 */
package taurus;

import com.selrovel.protocol.core.Request;

import java.util.HashMap;
import java.util.Map;

public class RequestContext implements RpcRequestWrapper {
    private Map<String, Object> attributes = new HashMap<String, Object>();

    private Request.Builder requestBuilder = null;

    @Override
    public void put(String key, Object value) {
        attributes.put(key, value);
    }

    @Override
    public Object get(String key) {
        return attributes.get(key);
    }

    @Override
    public Request.Builder getRequestBuilder() {
        return this.requestBuilder;
    }

    @Override
    public void setRequestBuilder(Request.Builder builder) {
        this.requestBuilder = builder;
    }
}
