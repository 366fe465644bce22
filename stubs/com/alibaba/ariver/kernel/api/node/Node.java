/*
 * Stand-in for the Ariver kernel's Node (outside mini-app container SDK): a node of the app tree (app, page)
 * with a parent, children and a typed data store.
 */
package com.alibaba.ariver.kernel.api.node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Node implements DataNode {
    private static long sNextId = 1;

    private final long nodeId;
    private Node parentNode;
    private final List<Node> children = new ArrayList<>();
    private final Map<Class<?>, Object> data = new HashMap<>();
    private final Map<String, Boolean> booleanValues = new HashMap<>();

    public Node(Node parentNode) {
        synchronized (Node.class) {
            nodeId = sNextId++;
        }
        this.parentNode = parentNode;
    }

    public long getNodeId() {
        return nodeId;
    }

    public Node getParentNode() {
        return parentNode;
    }

    public void setParentNode(Node parentNode) {
        this.parentNode = parentNode;
    }

    /** This node or the nearest parent of the given type. */
    public <T> T bubbleFindNode(Class<T> type) {
        Node node = this;
        while (node != null) {
            if (type.isInstance(node)) {
                return type.cast(node);
            }
            node = node.getParentNode();
        }
        return null;
    }

    public synchronized void pushChild(Node child) {
        children.add(child);
        child.setParentNode(this);
    }

    public synchronized boolean removeChild(Node child) {
        return children.remove(child);
    }

    public synchronized Node getChildAt(int index) {
        return index >= 0 && index < children.size() ? children.get(index) : null;
    }

    public synchronized int getChildCount() {
        return children.size();
    }

    public synchronized boolean isChildless() {
        return children.isEmpty();
    }

    /** The data object of the given type kept on this node; created (no-arg constructor) when asked to. */
    public synchronized <T> T getData(Class<T> type, boolean create) {
        Object value = data.get(type);
        if (value == null && create) {
            try {
                value = type.getDeclaredConstructor().newInstance();
                data.put(type, value);
            } catch (Exception e) {
                return null;
            }
        }
        return type.cast(value);
    }

    public <T> T getData(Class<T> type) {
        return getData(type, false);
    }

    public synchronized <T> void setData(Class<T> type, T value) {
        data.put(type, value);
    }

    public synchronized void putBooleanValue(String key, boolean value) {
        booleanValues.put(key, value);
    }

    public synchronized boolean getBooleanValue(String key) {
        Boolean value = booleanValues.get(key);
        return value != null && value;
    }
}
