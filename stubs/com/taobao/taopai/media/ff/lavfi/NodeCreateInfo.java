/*
 * A filter node of an FFmpeg filter graph description of the video SDK (outside code, written from
 * its callers): the filter's name, an optional instance id, its place in the graph's node list, the
 * nodes linked into and out of it, and its options as name/value pairs (getArguments; null for a
 * filter without options).
 */
package com.taobao.taopai.media.ff.lavfi;

import java.util.ArrayList;

public abstract class NodeCreateInfo {
    public final String name;
    public String id;
    public int index;
    final ArrayList<NodeCreateInfo> inList = new ArrayList<>();
    final ArrayList<NodeCreateInfo> outList = new ArrayList<>();

    protected NodeCreateInfo(String name) {
        this.name = name;
    }

    void addIn(NodeCreateInfo node) {
        inList.add(node);
    }

    void addOut(NodeCreateInfo node) {
        outList.add(node);
    }

    public abstract Object[] getArguments();
}
