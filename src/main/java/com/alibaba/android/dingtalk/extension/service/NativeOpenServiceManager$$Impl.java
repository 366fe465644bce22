/*
 * The service manager the registry builds: the app's one (NativeServiceManagerImpl, registered as
 * "exclusive_nativeServiceMgr_impl"), which asks the bundle manager.
 */
package com.alibaba.android.dingtalk.extension.service;

import taurus.NativeServiceManagerImpl;

public class NativeOpenServiceManager$$Impl extends NativeServiceManagerImpl {
}
