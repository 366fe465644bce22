/*
 * Stand-in for ResourceContextManager of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alibaba.ariver.resource.runtime;

import com.alibaba.ariver.resource.api.ResourceContext;

public class ResourceContextManager {
    public ResourceContext get(String text) {
        return null;
    }

    private static ResourceContextManager sInstance;

    public static synchronized ResourceContextManager getInstance() {
        if (sInstance == null) {
            sInstance = new ResourceContextManager();
        }
        return sInstance;
    }
}
