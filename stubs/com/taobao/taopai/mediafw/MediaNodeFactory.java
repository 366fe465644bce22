/*
 * Creates a node for MediaGraph.addNode (outside code of the video SDK, written from its callers):
 * the graph hands in the host through which the new node reports to its pipeline.
 */
package com.taobao.taopai.mediafw;

public interface MediaNodeFactory<N extends MediaNode> {
    N newNode(MediaNodeHost host) throws Throwable;
}
