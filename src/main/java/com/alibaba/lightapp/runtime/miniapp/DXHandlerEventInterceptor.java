/*
 * Lets the host of a DX widget handle the widget's events first: onHandEvent answers true when it
 * handled the named event, so the widget's built-in handler is skipped.
 */
package com.alibaba.lightapp.runtime.miniapp;

public interface DXHandlerEventInterceptor {

    boolean onHandEvent(String eventName, Object[] args);
}
