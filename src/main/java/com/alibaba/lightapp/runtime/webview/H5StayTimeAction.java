/*
 * What a web view tells its page-stay timer: the page opened, paused (left) at a URL, showed the
 * error page, or reloaded from one URL to another.
 */
package com.alibaba.lightapp.runtime.webview;

public interface H5StayTimeAction {
    void pageOpen();

    void pagePause(String url);

    void pageDDError();

    void pageReloadUrl(String url, String reloadUrl);
}
