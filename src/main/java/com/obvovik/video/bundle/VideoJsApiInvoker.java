/*
 * Routes a request by its API name to the matching VideoJsModule handler; DemoJsBridgePlugin
 * registers it for each supported video.* name. Names it does not know fall through to the
 * inherited JsModule invoke.
 */
package com.obvovik.video.bundle;

import com.alibaba.android.dingtalk.extension.js.JsRequest;
import com.alibaba.android.dingtalk.extension.js.JsResponse;

public class VideoJsApiInvoker extends VideoJsModule
{
    @Override
    public void invoke(JsRequest request, JsResponse response)
    {
        // Names are compared exactly and case-sensitively; the first match handles the request and
        // returns, so at most one handler runs.
        if (request.getApi().equals("video.enterMeeting"))
        {
            enterMeeting(request, response);
            return;
        }
        if (request.getApi().equals("video.logout"))
        {
            logout(request, response);
            return;
        }
        if (request.getApi().equals("video.inCalling"))
        {
            isInCalling(request, response);
            return;
        }
        if (request.getApi().equals("video.call"))
        {
            makeCall(request, response);
            return;
        }
        if (request.getApi().equals("video.login"))
        {
            login(request, response);
            return;
        }
        if (request.getApi().equals("video.init"))
        {
            initVideo(request, response);
            return;
        }
        super.invoke(request, response);
    }
}
