/*
 * A handler registered for a url path (UrlInterceptor, InterceptorConfig): when a web page with
 * that path is about to open, intercept may take it over (for example open a native live room)
 * and return true so the web page is not opened. getName names it in the trace.
 */
package com.alibaba.lightapp.runtime.activity.interceptor;

public interface IInterceptor {
    boolean intercept(String path, String url);

    String getName();
}
