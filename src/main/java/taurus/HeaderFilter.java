/*
 * Request filter that copies its stored headers onto an RPC request builder and, when one is set,
 * a timeout.
 */
package taurus;

import android.text.TextUtils;

import com.selrovel.protocol.core.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HeaderFilter implements RequestFilter {
	public static final long DEFAULT_TIMEOUT = 20000L;

	public Map<String, String> headers = new HashMap<String, String>();
	public long timeout = 0L;

	public void setTimeout(long millis) {
		this.timeout = millis;
	}

	public void addHeader(String key, String value) {
		// Pairs with a null or empty key or value are dropped silently, and a repeated key
		// replaces the earlier value.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			headers.put(key, value);
		}
	}

	@Override
	public void filter(RpcRequestWrapper request) {
		Request.Builder builder = request.getRequestBuilder();
		if (!headers.isEmpty()) {
			Set<Map.Entry<String, String>> headerSet = headers.entrySet();
			for (Map.Entry<String, String> header : headerSet) {
				builder.header(header.getKey(), header.getValue());
			}
		}

		// Zero, the initial value, or any negative timeout leaves the builder's own timeout
		// untouched.
		if (timeout > 0L) {
			builder.timeout(timeout);
		}
	}
}
