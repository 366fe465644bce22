/*
 * Stand-in for the Ariver AppInfoModel (outside mini-app container SDK, no registry serves it): the base facts
 * of a mini-app package (id, name, logo, description, versions, virtual host), read from its app-info JSON.
 */
package com.alibaba.ariver.resource.api.models;

public class AppInfoModel {
    private String appId;
    private String name;
    private String desc;
    private String logo;
    private String version;
    private String developerVersion;
    private String vhost;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeveloperVersion() {
        return developerVersion;
    }

    public void setDeveloperVersion(String developerVersion) {
        this.developerVersion = developerVersion;
    }

    public String getVhost() {
        return vhost;
    }

    public void setVhost(String vhost) {
        this.vhost = vhost;
    }
}
