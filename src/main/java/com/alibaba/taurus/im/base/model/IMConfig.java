/*
 * Start configuration of the IM service, built by ImActivator with IMConfig.Builder: the app's
 * identity (key, name, version, locale), the signed-in user and token, the long-link URLs to try
 * and the media, file and image hosts.
 */
package com.alibaba.taurus.im.base.model;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class IMConfig {

    private final Application application;
    private final String appKey;
    private final String appName;
    private final String deviceId;
    private final String token;
    private final String tlsUrl;
    private final String mediaHost;
    private final String mediaUrl;
    private final String fileHost;
    private final String imageHost;
    private final String appVersion;
    private final long userId;
    private final String homeActivityClassName;
    private final String appLocale;
    private final List<String> connectUrls;

    private IMConfig(Builder b) {
        this.application = b.application;
        this.appKey = b.appKey;
        this.appName = b.appName;
        this.deviceId = b.deviceId;
        this.token = b.token;
        this.tlsUrl = b.tlsUrl;
        this.mediaHost = b.mediaHost;
        this.mediaUrl = b.mediaUrl;
        this.fileHost = b.fileHost;
        this.imageHost = b.imageHost;
        this.appVersion = b.appVersion;
        this.userId = b.userId;
        this.homeActivityClassName = b.homeActivityClassName;
        this.appLocale = b.appLocale;
        this.connectUrls = new ArrayList<String>(b.connectUrls);
    }

    public Application getApplication() {
        return application;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getToken() {
        return token;
    }

    public String getTlsUrl() {
        return tlsUrl;
    }

    public String getMediaHost() {
        return mediaHost;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getFileHost() {
        return fileHost;
    }

    public String getImageHost() {
        return imageHost;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public long getUserId() {
        return userId;
    }

    public String getHomeActivityClassName() {
        return homeActivityClassName;
    }

    public String getAppLocale() {
        return appLocale;
    }

    public List<String> getConnectUrls() {
        return connectUrls;
    }

    public static class Builder {
        private final Application application;
        private String appKey;
        private String appName;
        private String deviceId;
        private String token;
        private String tlsUrl;
        private String mediaHost;
        private String mediaUrl;
        private String fileHost;
        private String imageHost;
        private String appVersion;
        private long userId;
        private String homeActivityClassName;
        private String appLocale;
        private List<String> connectUrls = new ArrayList<String>();

        public Builder(Application application) {
            this.application = application;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder tlsUrl(String tlsUrl) {
            this.tlsUrl = tlsUrl;
            return this;
        }

        public Builder mediaHost(String mediaHost) {
            this.mediaHost = mediaHost;
            return this;
        }

        public Builder mediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        public Builder fileHost(String fileHost) {
            this.fileHost = fileHost;
            return this;
        }

        public Builder imageHost(String imageHost) {
            this.imageHost = imageHost;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder userId(long userId) {
            this.userId = userId;
            return this;
        }

        public Builder homeActivityClassName(String homeActivityClassName) {
            this.homeActivityClassName = homeActivityClassName;
            return this;
        }

        public Builder appLocale(String appLocale) {
            this.appLocale = appLocale;
            return this;
        }

        public Builder connectUrls(List<String> connectUrls) {
            this.connectUrls = connectUrls != null ? connectUrls : new ArrayList<String>();
            return this;
        }

        public IMConfig build() {
            return new IMConfig(this);
        }
    }
}
