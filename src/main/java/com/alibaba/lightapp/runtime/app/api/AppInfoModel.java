/*
 * The app-info record of a Weex mini app as the metadata query gives it: app id, name, version and
 * the url of its package.
 */
package com.alibaba.lightapp.runtime.app.api;

public class AppInfoModel {
    public String app_id;
    public String name;
    public String version;
    public String package_url;
}
