/*
 * The IM module's group JS API service, registered with the web container at the second start
 * phase and handed out by OpenApiServiceProvider. No caller, page or configuration names a group
 * API for it, so it serves none: its name list is empty and process takes no call.
 */
package com.alibaba.taurus.im.open.jsapi;

import java.util.Collections;
import java.util.List;

import taurus.ApiRequest2;
import taurus.JsApiCallback2;
import taurus.JsApiHandler;

public class JsApiGroupServiceImpl implements JsApiHandler {

    @Override
    public List<String> getApiNameList() {
        return Collections.emptyList();
    }

    @Override
    public boolean process(String api, ApiRequest2 request, JsApiCallback2 callback) {
        return false;
    }
}
