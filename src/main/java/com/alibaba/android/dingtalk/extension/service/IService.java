/*
 * Marks a service that an extension bundle can ask the host for (BundleHandle.getService).
 */
package com.alibaba.android.dingtalk.extension.service;

public interface IService {
}
