/*
 * The server environment the app talks to, read from the release config: getHost gives the host
 * of a service by type (1 and 6 login, 2 gateway, 3 file upload, 4 file download, 5 long link,
 * 7 long link for lws), getConfig the whole config, getNetEnv the environment (daily, pre-release
 * or online). Callers ask for a host under several names (base url, domain, server url...); they
 * all answer getHost.
 */
package com.alibaba.taurus.config;

import com.alibaba.fastjson.JSONObject;

public interface EnvConfig {

    String getHost(int type);

    JSONObject getConfig();

    int getNetEnv();

    default String getBaseUrl(int type) {
        return getHost(type);
    }

    default String getUrl(int type) {
        return getHost(type);
    }

    default String getEnvUrl(int type) {
        return getHost(type);
    }

    default String getEnvValue(int type) {
        return getHost(type);
    }

    default String getDomain(int type) {
        return getHost(type);
    }

    default String getServerUrl(int type) {
        return getHost(type);
    }

    default String getString(int type) {
        return getHost(type);
    }

    default String getValue(int type) {
        return getHost(type);
    }

    default String getConfig(int type) {
        return getHost(type);
    }

    default JSONObject getConfigJson() {
        return getConfig();
    }

    default int getEnvType() {
        return getNetEnv();
    }
}
