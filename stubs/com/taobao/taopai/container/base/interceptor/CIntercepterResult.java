/*
 * What an interceptor of the video SDK's container answers (outside code, written from its
 * callers): intercept is true when the action must not go on.
 */
package com.taobao.taopai.container.base.interceptor;

public class CIntercepterResult {
    public boolean intercept;
}
