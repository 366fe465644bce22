/*
 * Stand-in for the Nebula H5CoreNode (outside web container SDK, no registry serves it): a node of the H5
 * container tree (service, session, page) with its plugin manager; events go to the node's plugins, then up to
 * its parent.
 */
package dingtalk.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5CoreNode {
    H5CoreNode getParent();

    void setParent(H5CoreNode parent);

    H5PluginManager getPluginManager();

    void sendEvent(String action, JSONObject param);
}
