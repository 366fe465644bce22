/*
 * Base class for Weex modules that need the URL of the page they run in. When the module's
 * instance is a RuntimeWXSDKInstance, it returns that instance's domain or original URL; otherwise
 * both getters fall back to the instance's bundle URL.
 */
package com.alibaba.lightapp.runtime.weex;

import com.alibaba.lightapp.runtime.RuntimeWXSDKInstance;
import com.taobao.weex.common.WXModule;

/**
 * WXModule基类
 */
public class DDWXModule extends WXModule {

    /**
     * 获取当前页面的domainURL，非RuntimeWXSDKInstance时返回bundleUrl
     */
    protected String getDomainUrl() {
        RuntimeWXSDKInstance runtimeInstance = getRuntimeInstance();
        if (runtimeInstance != null) {
            return runtimeInstance.getDomainUrl();
        }
        return mWXSDKInstance.getBundleUrl();
    }

    /**
     * 获取当前页面的URL，非RuntimeWXSDKInstance时返回bundleUrl
     */
    protected String getOriginalUrl() {
        RuntimeWXSDKInstance runtimeInstance = getRuntimeInstance();
        if (runtimeInstance != null) {
            return runtimeInstance.getOriginalUrl();
        }
        return mWXSDKInstance.getBundleUrl();
    }

    /**
     * Returns null both when there is no instance and when the instance is a plain Weex instance,
     * and the two getters treat these cases the same way.
     */
    private RuntimeWXSDKInstance getRuntimeInstance() {
        if (mWXSDKInstance != null && (mWXSDKInstance instanceof RuntimeWXSDKInstance)) {
            return (RuntimeWXSDKInstance)mWXSDKInstance;
        }
        return null;
    }
}
