/*
 * Grows the graph of a media pipeline of the video SDK (outside code, written from its callers):
 * the pipeline calls mutate whenever it starts, and the client adds the nodes it can build so far.
 */
package com.taobao.taopai.mediafw;

public interface MediaGraphClient {
    int mutate(MediaPipeline pipeline, MediaGraph graph) throws Throwable;
}
