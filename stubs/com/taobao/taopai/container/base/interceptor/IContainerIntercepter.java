/*
 * An interceptor of the video SDK's container (outside code, written from its callers): run before
 * an action such as closing the recorder, it may stop the action.
 */
package com.taobao.taopai.container.base.interceptor;

public interface IContainerIntercepter {
    CIntercepterResult execute();
}
