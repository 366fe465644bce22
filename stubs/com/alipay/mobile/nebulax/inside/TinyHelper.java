/*
 * Stand-in for TinyHelper of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.nebulax.inside;

import android.content.Context;
import android.os.Bundle;

public class TinyHelper {
    public static void notifyGoToBackground() {
    }

    public static void notifyGoToForeground() {
    }

    public static void sendLoginBroadcastToInsideSDK(Context context, boolean flag) {
    }

    public static void startH5(String text) {
    }

    public static void startTinyApp(String text, Bundle bundle) {
    }
}
