/*
 * The application context of the instant-patch module, set once by InstantPatchManager
 * (AppContext.init) before a processor runs; the patch files live in its data directory.
 */
package com.alibaba.android.dingtalk.instant;

import android.content.Context;
import android.content.ContextWrapper;

public final class AppContext extends ContextWrapper {
    private static volatile AppContext sInstance;

    private AppContext(Context base) {
        super(base);
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        sInstance = new AppContext(app != null ? app : context);
    }

    /** Null until init has run. */
    public static AppContext getInstance() {
        return sInstance;
    }
}
