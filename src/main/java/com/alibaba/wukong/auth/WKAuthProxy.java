/*
 * The IM credentials other modules put into requests and cookies: the signed-in user's access
 * token and this installation's device id.
 */
package com.alibaba.wukong.auth;

import taurus.LoginManager;

public final class WKAuthProxy {

    private WKAuthProxy() {
    }

    public static String getAccessToken() {
        return LoginManager.getInstance().getToken();
    }

    public static String getDeviceId() {
        return DeviceIdProvider.getDeviceId(AuthService.getInstance().getContext());
    }
}
