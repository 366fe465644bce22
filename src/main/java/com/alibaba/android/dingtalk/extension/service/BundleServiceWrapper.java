/*
 * A plug-in that wraps a service the host hands to an extension bundle (e.g. "im_service_wrapper"
 * around IMService): isWrapperOf tells which service types it wraps, getService receives the
 * bundle's name and the host's service and returns the object the bundle is given instead.
 */
package com.alibaba.android.dingtalk.extension.service;

public interface BundleServiceWrapper<T> {

    T getService(String bundleName, T source);

    boolean isWrapperOf(Class<?> clazz);
}
