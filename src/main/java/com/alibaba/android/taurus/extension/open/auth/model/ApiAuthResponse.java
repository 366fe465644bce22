/*
 * The answer of /openplatform/integration/auth_api.json: the bundle's authorisation for each JS API
 * (jsApi) and native open API (nativeApi) that was asked about.
 */
package com.alibaba.android.taurus.extension.open.auth.model;

import com.alibaba.android.rimet.extension.openapi.auth.model.ApiAuthInfo;

import java.util.List;

public class ApiAuthResponse {
    public List<ApiAuthInfo> jsApi;
    public List<ApiAuthInfo> nativeApi;
}
