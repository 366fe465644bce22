/*
 * Stand-in for AppReq of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebulax.resource.api.appinfo;

import com.alibaba.ariver.resource.api.models.AppInfoScene;

public class AppReq {
    public String protocol;
    public AppInfoScene scene;
    public String reqmode;
    public String existed;
    public String query;
    public String bundleid;
}
