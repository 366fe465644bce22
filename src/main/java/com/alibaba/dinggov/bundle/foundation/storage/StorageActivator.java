/*
 * Starts the storage bundle: registers the app-wide KeyValueStore (a preferences store for the
 * "storage" module, versioned through VersionedStorageHelper) with ServiceLocator2, unless another
 * bundle has registered one already. stop withdraws it.
 */
package com.alibaba.dinggov.bundle.foundation.storage;

import android.content.Context;

import java.util.Map;

import taurus.KeyValueStore;
import taurus.Plugin2;
import taurus.ServiceLocator2;
import taurus.VersionedStorageHelper;

public class StorageActivator extends Plugin2 {

    private static final String MODULE = "storage";
    private static final int VERSION = 1;

    private KeyValueStore registered;

    @Override
    public void start(Map<String, Object> metaData) {
        Context context = ServiceLocator2.getApplication();
        if (context == null || ServiceLocator2.getService(KeyValueStore.class) != null) {
            return;
        }
        registered = new StorageHelper(context).getStore();
        ServiceLocator2.registerService(KeyValueStore.class, registered);
    }

    @Override
    public void stop() {
        if (registered != null) {
            ServiceLocator2.unregisterService(KeyValueStore.class);
            registered = null;
        }
    }

    @Override
    public void lazyInit() {
    }

    /**
     * The storage module's own data has no layout to migrate yet, so the version callbacks only
     * drop what a newer version left behind on a downgrade.
     */
    private static class StorageHelper extends VersionedStorageHelper {

        StorageHelper(Context context) {
            super(context, MODULE, VERSION, TYPE_PLAIN);
        }

        @Override
        protected void onInstall(KeyValueStore store) {
        }

        @Override
        protected void onUpgrade(KeyValueStore store, int oldV, int newV) {
        }

        @Override
        protected void onDowngrade(KeyValueStore store, int oldV, int newV) {
            store.clear();
        }
    }
}
