/*
 * A home-tab fragment that shows a web page or mini app and can be pointed at a new url.
 */
package com.alibaba.lightapp.runtime;

public interface IWebViewFragment {

    void refresh(String url);
}
