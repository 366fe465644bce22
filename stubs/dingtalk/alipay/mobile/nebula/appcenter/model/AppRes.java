/*
 * Stand-in for AppRes of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebula.appcenter.model;

import java.util.List;
import java.util.Map;

public class AppRes {
    public List<AppInfo> data;
    public String rpcFailDes;
    public List<String> removeAppIdList;
    public Map<String, List<String>> discardData;
}
