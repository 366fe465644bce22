/*
 * One API call from a Flutter page to the native plugins: the plugin (service) and action names,
 * the arguments as JSON text and whether the call is asynchronous.
 */
package com.alibaba.dingtalk.flutterinterface.plugin;

public class FlutterAPIRequest {
    public String serviceName;
    public String actionName;
    public String argJson;
    public boolean async;

    @Override
    public String toString() {
        return "FlutterAPIRequest{serviceName=" + serviceName + ", actionName=" + actionName
                + ", argJson=" + argJson + ", async=" + async + "}";
    }
}
