/*
 * Stand-in for AppInfo of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebula.appcenter.model;

public class AppInfo {
    public String version;
    public String name;
    public String icon_url;
    public String app_id;
    public String extend_info_jo;
}
