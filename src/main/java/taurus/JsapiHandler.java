/*
 * Handles one JS API request and answers through the given callback.
 */
package taurus;

import com.dingtalk.nest.core_plugin.NestJsapiCallback;

public interface JsapiHandler {
    void invoke(JsapiRequest request, NestJsapiCallback callback);
}
