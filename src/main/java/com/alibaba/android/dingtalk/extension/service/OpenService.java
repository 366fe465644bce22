/*
 * Base of the host services offered to extension bundles: the registry tells each new service
 * which bundle it serves (setBundleId) and then lets it set itself up (init).
 */
package com.alibaba.android.dingtalk.extension.service;

public abstract class OpenService implements IService {

    private String bundleId;

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getBundleId() {
        return bundleId;
    }

    /** Called once after creation; services that look up others do it here. */
    public void init() {
    }
}
