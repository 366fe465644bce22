/*
 * Stand-in for the maker's tixel document model (served by no registry here): the plain track that
 * the others extend and that a parsed Track becomes; it keeps its place in the document tree.
 */
package com.taobao.tixel.dom.nle.impl;

import com.taobao.tixel.dom.v1.Track;

import java.util.ArrayList;
import java.util.List;

import taurus.Node;
import taurus.TimeEdit;

public class AbstractTrack implements Track {

    private transient Node parent;
    private final List<Node> children = new ArrayList<>();
    private String tid;
    private TimeEdit timeEdit;

    @Override
    public Node getParentNode() {
        return parent;
    }

    @Override
    public List<Node> getChildNodes() {
        return children;
    }

    @Override
    public void appendChild(Node child) {
        if (child.getParentNode() != null) {
            child.getParentNode().removeChild(child);
        }
        children.add(child);
        if (child instanceof AbstractTrack) {
            ((AbstractTrack) child).parent = this;
        }
    }

    @Override
    public void removeChild(Node child) {
        if (children.remove(child) && child instanceof AbstractTrack) {
            ((AbstractTrack) child).parent = null;
        }
    }

    @Override
    public String getTid() {
        return tid;
    }

    @Override
    public void setTid(String tid) {
        this.tid = tid;
    }

    @Override
    public TimeEdit getTimeEdit() {
        return timeEdit;
    }

    @Override
    public void setTimeEdit(TimeEdit timeEdit) {
        this.timeEdit = timeEdit;
    }
}
