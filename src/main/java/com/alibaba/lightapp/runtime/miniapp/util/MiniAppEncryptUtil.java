/*
 * Encrypts the ids a mini app hands to other parties (the share link's app and user id, the
 * conversation id in referrer info) with the SecurityGuard static data encryption, Base64 text
 * under the runtime's key; null when SecurityGuard is not available.
 */
package com.alibaba.lightapp.runtime.miniapp.util;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

import taurus.AppContextHolder;

public final class MiniAppEncryptUtil {

    /** SecurityGuard mode 16: symmetric encryption with Base64 output. */
    private static final int MODE_SAFE_ENCRYPT = 16;
    private static final String KEY_NAME = "lightapp_miniapp";

    private MiniAppEncryptUtil() {
    }

    public static String staticEncrypt(String data) {
        if (data == null) {
            return null;
        }
        SecurityGuardManager manager = SecurityGuardManager.getInstance(AppContextHolder.getInstance().getContext());
        IStaticDataEncryptComponent component = manager != null ? manager.getStaticDataEncryptComp() : null;
        if (component == null) {
            return null;
        }
        return component.staticSafeEncrypt(MODE_SAFE_ENCRYPT, KEY_NAME, data);
    }
}
