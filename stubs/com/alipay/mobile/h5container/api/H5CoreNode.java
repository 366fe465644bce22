/*
 * Stand-in for the mPaaS Nebula H5CoreNode (outside web container SDK, no registry serves it): a node of the H5
 * container tree with its plugins; events go to the node's plugins, then up to its parent.
 */
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5CoreNode {
    H5CoreNode getParent();

    void setParent(H5CoreNode parent);

    void sendEvent(String action, JSONObject param);
}
