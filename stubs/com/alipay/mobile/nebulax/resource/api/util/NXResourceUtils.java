/*
 * Stand-in for NXResourceUtils of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Updating app info needs the app-info server, which is not here: every update answers
 * its callback with an UpdateAppException (no records claimed), as the AppUpdater stand-in does.
 */
package com.alipay.mobile.nebulax.resource.api.util;

import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;

public class NXResourceUtils {
    public static void updateApp(String text, boolean flag, boolean flag2, boolean flag3, UpdateAppCallback updateAppCallback) {
        updateAppCallback.onError(new UpdateAppException("2", "app info server not available for " + text));
    }
}
