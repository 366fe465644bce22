/*
 * Stand-in for H5SearchPlugin of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebulacore.search;

import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5SimplePlugin;

public class H5SearchPlugin extends H5SimplePlugin {
    public H5SearchPlugin(H5Page page) {
    }
}
