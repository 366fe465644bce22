/*
 * Stand-in for the maker's tixel document model (served by no registry here): the plain 2D drawing
 * element that the others extend and that a parsed Drawing2D becomes; it keeps its place in the
 * document tree, and cloneNode copies it with all its children.
 */
package com.taobao.tixel.dom.impl.graphics;

import java.util.ArrayList;
import java.util.List;

import taurus.Drawing2D;
import taurus.Node;

public class AbstractDrawing2D implements Drawing2D, Cloneable {

    private transient Node parent;
    private List<Node> children = new ArrayList<>();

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
        if (child instanceof AbstractDrawing2D) {
            ((AbstractDrawing2D) child).parent = this;
        }
    }

    @Override
    public void removeChild(Node child) {
        if (children.remove(child) && child instanceof AbstractDrawing2D) {
            ((AbstractDrawing2D) child).parent = null;
        }
    }

    /**
     * A copy of this element and of every drawing element under it, not attached to any parent.
     */
    public AbstractDrawing2D cloneNode() {
        AbstractDrawing2D copy;
        try {
            copy = (AbstractDrawing2D) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        copy.parent = null;
        copy.children = new ArrayList<>();
        for (Node child : children) {
            copy.appendChild(child instanceof AbstractDrawing2D ? ((AbstractDrawing2D) child).cloneNode() : child);
        }
        return copy;
    }
}
