/*
 * Stand-in for ZIMFacadeBuilder of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.security.zim.api;

import android.app.Activity;

public class ZIMFacadeBuilder {
    public static ZIMFacade create(Activity activity) {
        return new ZIMFacade();
    }
}
