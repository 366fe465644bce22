/*
 * Graphics driver of the video SDK's render engine (outside code, written from its callers): how many
 * command queues (GL threads) it serves, their name, setting up and tearing down the GL context of
 * each queue, and window surfaces to render to.
 */
package com.taobao.taopai.opengl;

public interface Driver {

    int getGraphicsQueueCount();

    String getInstanceName();

    /** Sets up the context of queue index on the calling thread; answers the GL ES major version. */
    int initialize(int index, Object config) throws Exception;

    void release(int index);

    RenderOutput createWindowRenderOutput(Object window);
}
