/*
 * An open-API request that comes from a page's openApiInvoker JS call: the API name and its
 * parameters as strings, as OpenApiJsBridge fills them.
 */
package com.alibaba.android.taurus.extension.open.js;

import com.alibaba.android.dingtalk.extension.api.ApiRequest;

public class JsApiRequest extends ApiRequest {
}
