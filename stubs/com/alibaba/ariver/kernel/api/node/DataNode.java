/*
 * Stand-in for the Ariver kernel's DataNode (outside mini-app container SDK): a node of the app/page tree that
 * carries typed data. Node implements it; App is one.
 */
package com.alibaba.ariver.kernel.api.node;

public interface DataNode {
    <T> T getData(Class<T> type, boolean create);

    int getChildCount();
}
