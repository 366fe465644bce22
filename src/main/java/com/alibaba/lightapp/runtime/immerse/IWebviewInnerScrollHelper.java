/*
 * A web view that tells whether its page content is scrolled to the top inside the page (an inner
 * scroll container), so that the immersive containers only start pull-to-refresh or the collapse
 * of their header when the page itself is at its top.
 */
package com.alibaba.lightapp.runtime.immerse;

public interface IWebviewInnerScrollHelper {
    boolean isCurrentScrollTopInner();
}
