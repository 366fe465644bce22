/*
 * Posted on the ServiceLocator2 message bus when a web app starts or closes (status "WebAppStart"
 * or "WebAppClose"), with the app's id. Delivered on the main thread.
 */
package com.alibaba.taurus.web.message;

import taurus.Message2;

public class WebAppStatusChangeMessage implements Message2 {

    public String appId;
    public String status;

    @Override
    public int getThreadMode() {
        return 1;
    }
}
