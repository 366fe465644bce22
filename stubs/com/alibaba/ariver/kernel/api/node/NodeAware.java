/*
 * Stand-in for the Ariver kernel's NodeAware (outside mini-app container SDK): an extension that is handed the
 * node (App, Page) it is created for.
 */
package com.alibaba.ariver.kernel.api.node;

import java.lang.ref.WeakReference;

public interface NodeAware<T> {
    void setNode(WeakReference<T> node);

    Class<T> getNodeType();
}
