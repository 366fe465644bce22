/*
 * Filter that tags a request with the biz-unit-to header, keeping one cached instance per biz unit
 * name.
 */
package taurus;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class BizUnitFilter implements RequestFilter {
	public final String bizUnit;

	public static Map<String, BizUnitFilter> sInstances = new HashMap<String, BizUnitFilter>();
	
	public static synchronized BizUnitFilter getOrCreate(String bizUnit) {
		// A null or empty name yields null, and RpcRequest then adds no biz unit filter. The
		// synchronized method makes the lookup and insert atomic, so callers share one instance
		// per name.
		if (TextUtils.isEmpty(bizUnit)) {
			return null;
		} else {
			BizUnitFilter filter = sInstances.get(bizUnit);
			if (filter == null) {
				filter = new BizUnitFilter(bizUnit);
				sInstances.put(bizUnit, filter);
			}
			return filter;
		}
	}
	
	public BizUnitFilter(String bizUnit) {
		this.bizUnit = bizUnit;
	}

	@Override
	public void filter(RpcRequestWrapper request) {
		request.getRequestBuilder().header("biz-unit-to", bizUnit);
	}

}
