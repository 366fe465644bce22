/*
 * Stateless singleton filter that sets the header dt to p on each request it sees; RpcRequest adds
 * it to every request.
 */
package taurus;

import com.selrovel.protocol.core.Request;

public class DtHeaderFilter implements RequestFilter {
	public static DtHeaderFilter getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	private DtHeaderFilter() {
		
	}

	@Override
	public void filter(RpcRequestWrapper request) {
		Request.Builder builder = request.getRequestBuilder();
		builder.header("dt", "p");
	}
	
	public static class InstanceHolder {
		public static DtHeaderFilter INSTANCE = new DtHeaderFilter();
	}
}
