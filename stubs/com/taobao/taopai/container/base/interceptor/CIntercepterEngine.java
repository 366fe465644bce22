/*
 * The interceptors of the video SDK's container (outside code, written from its callers): the app
 * adds those that may stop the recorder from closing to interceptorCloseList.
 */
package com.taobao.taopai.container.base.interceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CIntercepterEngine {

    private static final CIntercepterEngine INSTANCE = new CIntercepterEngine();

    public final List<IContainerIntercepter> interceptorCloseList = new CopyOnWriteArrayList<>();

    private CIntercepterEngine() {
    }

    public static CIntercepterEngine instance() {
        return INSTANCE;
    }
}
