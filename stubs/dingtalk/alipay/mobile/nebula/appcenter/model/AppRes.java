/*
 * Stand-in for AppRes of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebula.appcenter.model;

import java.util.List;

public class AppRes {
    public Object data;
    public List rpcFailDes;
    public List removeAppIdList;
    public Object discardData;
}
