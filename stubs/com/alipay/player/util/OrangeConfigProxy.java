/*
 * Stand-in for OrangeConfigProxy of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.player.util;

public interface OrangeConfigProxy {
    /** Where the player reads its string configs from (namespace, key, default). */
    interface OrangeConfigProxyGetter {
        String getConfig(String namespace, String key, String defVal);
    }

    void setProxy(Object value);

    static OrangeConfigProxy getInstance() {
        return null;
    }
}
