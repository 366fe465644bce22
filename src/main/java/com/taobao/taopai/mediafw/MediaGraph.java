/*
 * Graph of media nodes: nodes are added by id and name through a factory, found by id, and linked
 * from a source output pin to a sink input pin.
 */
package com.taobao.taopai.mediafw;

import taurus.MediaNodeHandle;

public interface MediaGraph {
	int NO_ID = -1;

	<N extends MediaNode> MediaNodeHandle<N> addNode(int id, String name, MediaNodeFactory<N> nodeFactory) throws Throwable;

	<N extends MediaNode> MediaNodeHandle<N> findNode(int id);

	void connect(MediaNodeHandle<?> source, int oPin, MediaNodeHandle<?> sink, int iPin);

	<N extends MediaNode> boolean isSourceConnected(MediaNodeHandle<N> node, int oPin);
}
