/*
 * Posted on the ServiceLocator2 message bus when a web page reports its load state (state such as
 * "PAGE_LOADED", from the page's own lifecycle call), with the page's URL and page id. Delivered on
 * the main thread.
 */
package com.alibaba.taurus.web.message;

import taurus.Message2;

public class PageLoadStateMessage implements Message2 {

    public String url;
    public String pageId;
    public String state;

    @Override
    public int getThreadMode() {
        return 1;
    }
}
