/*
 * Posted on the ServiceLocator2 message bus when a web page changes state (status such as
 * "WebPageStarted", "WebPageFinished", "WebPageClose"), with the page's URL and the web app it
 * belongs to. Delivered on the main thread.
 */
package com.alibaba.taurus.web.message;

import taurus.Message2;

public class WebPageStatusChangeMessage implements Message2 {

    public String url;
    public String appId;
    public String status;

    @Override
    public int getThreadMode() {
        return 1;
    }
}
