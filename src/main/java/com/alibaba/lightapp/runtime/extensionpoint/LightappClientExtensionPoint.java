/*
 * The extension point of light-app navigation: a client extension (a customised build's own
 * container) may open a request its own way before the runtime does. This build carries no client
 * extension, so every request goes to the runtime's default navigation.
 */
package com.alibaba.lightapp.runtime.extensionpoint;

import android.content.Context;
import android.os.Bundle;

public final class LightappClientExtensionPoint {

    private LightappClientExtensionPoint() {
    }

    /** Runs defaultOpen, the runtime's own navigation of the request. */
    public static void open(Context context, Bundle bundle, Runnable defaultOpen) {
        if (defaultOpen != null) {
            defaultOpen.run();
        }
    }
}
