/*
 * Stand-in for KVStorageProxy of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alibaba.ariver.kernel.common.storage;

public interface KVStorageProxy {
    void putString(String appId, String key, String value);

    String getString(String appId, String key);

    void clear(String appId);

    void remove(String appId, String key);
}
