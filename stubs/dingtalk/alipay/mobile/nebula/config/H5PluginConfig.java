/*
 * Stand-in for H5PluginConfig of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers: a plugin declared to the container (H5Service.addPluginConfig /
 * addH5PluginConfigList): the bundle and class of the plugin, the scope it lives in ("service", "session",
 * "page") and the events it takes ('|'-separated). Models keep what is set on them.
 */
package dingtalk.alipay.mobile.nebula.config;

public class H5PluginConfig {
    public String bundleName;
    public String className;
    public String scope;
    public String events;

    public H5PluginConfig() {
    }

    public H5PluginConfig(String bundleName, String className, String scope, String events) {
        this.bundleName = bundleName;
        this.className = className;
        this.scope = scope;
        this.events = events;
    }

    public void setEvents(String events) {
        this.events = events;
    }
}
