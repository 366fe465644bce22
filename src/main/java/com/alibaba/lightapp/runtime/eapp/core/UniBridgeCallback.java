/*
 * Where the answers of a unified script API call go: the platform bridge (Weex) adapts it to its
 * own script callback.
 */
package com.alibaba.lightapp.runtime.eapp.core;

public interface UniBridgeCallback {
    void callback(UniActionResponse response);
}
