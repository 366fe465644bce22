/*
 * The ding module's general JS API service, registered with the web container by DingInitService
 * beside the comment page's (DingCommentJsApi) and the post APIs (DingPostJsApi). No page or line of
 * the program names an API of this service (the ding pages' APIs are those two handlers'), so it
 * serves none: its list is empty and it takes no call.
 */
package com.alibaba.taurus.android.ding.jsapi;

import java.util.Collections;
import java.util.List;

import taurus.ApiRequest2;
import taurus.JsApiCallback2;
import taurus.JsApiHandler;

public class JsApiDingServiceImpl implements JsApiHandler {
    public static final String TAG = "JsApiDingServiceImpl";

    @Override
    public List<String> getApiNameList() {
        return Collections.emptyList();
    }

    @Override
    public boolean process(String api, ApiRequest2 request, JsApiCallback2 callback) {
        return false;
    }
}
