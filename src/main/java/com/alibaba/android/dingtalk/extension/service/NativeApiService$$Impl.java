/*
 * The native API service the registry builds: the app's bridge to the open APIs
 * (OpenApiNativeServiceImpl, registered as "openapi_native_service_impl").
 */
package com.alibaba.android.dingtalk.extension.service;

import com.alibaba.android.rimet.extension.openapi.bridge.OpenApiNativeServiceImpl;

public class NativeApiService$$Impl extends OpenApiNativeServiceImpl {
}
