/*
 * Stand-in for the maker's Windmill mini-app runtime: what the app info service says about a mini
 * app (its package, template, frame and switches), as the launcher reads and fills it.
 */
package com.taobao.windmill.bundle.container.core;

import java.io.Serializable;

public class AppInfoModel implements Serializable {

    public InfoModel appInfo;
    public String downgradeUrl;
    public String licenses;

    public static class InfoModel implements Serializable {
        public String appId;
        public String appKey;
        public String appName;
        public String appLogo;
        public String version;
        public String type;
        public String zipUrl;
        public String package_url;
        public String zCacheKey;
        public String templateAppId;
        public String templateZcacheKey;
        public String frameTempType;
        public String messageUrl;
        public String schemaData;
        public int minSdkVersion;
        public boolean drawerEnable;
        public boolean favorEnable;
        public boolean footPrintEnable;
        public boolean licenseEnable;
        public boolean userAuthEnable;
    }
}
