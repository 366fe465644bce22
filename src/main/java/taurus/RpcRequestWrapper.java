/*
 * The state of one RPC call as request filters see it: string-keyed attributes and the request
 * builder that the filters add headers to.
 */
package taurus;

import com.selrovel.protocol.core.Request;

public interface RpcRequestWrapper {

    void put(String key, Object value);

    Object get(String key);

    Request.Builder getRequestBuilder();

    void setRequestBuilder(Request.Builder builder);
}
