/*
 * Adapter for JsApiHandler that gives onClose and onRefresh empty bodies, so subclasses override
 * only what they need.
 */
package taurus;

public abstract class BaseApiService implements JsApiHandler {

	@Override public void onClose() {

	}

	@Override public void onRefresh() {

	}
}
