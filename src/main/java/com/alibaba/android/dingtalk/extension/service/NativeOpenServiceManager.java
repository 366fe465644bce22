/*
 * Finds the host service of a given type for a bundle (by bundle id).
 */
package com.alibaba.android.dingtalk.extension.service;

public abstract class NativeOpenServiceManager {

    public abstract OpenService getService(String type, Class<? extends OpenService> openService);
}
