/*
 * Stand-in for ZIMFacade of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.security.zim.api;

import android.content.Context;

import java.util.Map;

public class ZIMFacade {
    /** The SDK's code for a system error: the verification could not run. */
    static final int CODE_SYSTEM_ERROR = 1001;

    ZIMFacade() {
    }

    /**
     * Runs the face verification of verifyId. The face engine is not part of this build, so the callback is told
     * at once that the verification could not run (system error); it never reports a pass.
     */
    public void verify(String verifyId, Map<String, String> config, ZIMCallback callback) {
        if (callback == null) {
            return;
        }
        ZIMResponse response = new ZIMResponse();
        response.code = CODE_SYSTEM_ERROR;
        response.reason = "face verification engine not available";
        callback.response(response);
    }

    public static String getMetaInfos(Context context) {
        return null;
    }
}
