/*
 * Stand-in for the VPN/sandbox SDK (a device-management SDK that no registry serves): where the SDK keeps its local data: the files folder of the
 * context it was started with.
 */
package com.garsadex.sdk.device;

import android.content.Context;

import com.garsadex.sdk.sandbox.SandboxManager;

public final class StoreInfoManager {
    private static final StoreInfoManager INSTANCE = new StoreInfoManager();

    private StoreInfoManager() {
    }

    public static StoreInfoManager getInstance() {
        return INSTANCE;
    }

    public String getLocalDataStorageDir() {
        Context context = SandboxManager.getContext();
        return context == null ? null : context.getFilesDir().getAbsolutePath();
    }
}
