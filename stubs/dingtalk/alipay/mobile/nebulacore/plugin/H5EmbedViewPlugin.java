/*
 * Stand-in for H5EmbedViewPlugin of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebulacore.plugin;

import dingtalk.alipay.mobile.h5container.api.H5SimplePlugin;

public class H5EmbedViewPlugin extends H5SimplePlugin {

}
