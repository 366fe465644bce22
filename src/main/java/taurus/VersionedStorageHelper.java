/*
 * Gives a module a KeyValueStore and, the first time the store is requested, runs the install,
 * upgrade or downgrade callback. It picks the callback by comparing the module's version number
 * with one saved in that same store. Subclasses implement the three callbacks; callers only use
 * getStore, which builds the store lazily.
 */
package taurus;

import android.content.Context;

public abstract class VersionedStorageHelper {

    public static int TYPE_PLAIN = 1;
    public static int TYPE_SECURE = 2;
    private static final String VERSION_KEY_PREFIX = "storage_helper_key_value_for_version_of_module_";

    protected final Context context;
    private final String moduleName;
    private final int version;
    private final int storageType;

    private boolean initialized = false;
    private KeyValueStore store;

    public VersionedStorageHelper(Context context, String moduleName, int version,
                                  int storageType) {
        this.context = context;
        this.moduleName = moduleName;
        this.version = version;
        this.storageType = storageType;
    }

    /**
     * Every call passes through initialize, which returns at once after the first run.
     */
    public KeyValueStore getStore() {
        initialize();
        return store;
    }

    private synchronized void initialize() {
        if (initialized) {
            return;
        }
        // Set before any work so initialization runs at most once per instance, even if a later
        // step throws.
        initialized = true;
        createStore();
        int oldVersion = readStoredVersion();

        // 如果存储的版本和当前版本不同
        if (oldVersion != version) {

            // A stored value of 0, missing or unparseable, counts as first install. Example:
            // stored 3 with version 5 calls onUpgrade(store, 3, 5) and then saves 5; stored 7 with
            // version 5 calls onDowngrade.
            if (oldVersion == 0) {
                // 首次安装
                onInstall(store);
            } else if (oldVersion > version) {
                // 版本回退
                onDowngrade(store, oldVersion, version);
            } else {
                // 版本升级
                onUpgrade(store, oldVersion, version);
            }
            // Saved only after the callback returns, so a callback that throws leaves the old
            // version stored for the next instance.
            saveVersion(version);
        }
    }

    private void createStore() {
        // Any storageType other than TYPE_SECURE gets the preferences store.
        if (storageType == TYPE_SECURE) {
            store = new SecureKeyValueStore(context, moduleName);
        } else {
            store = new PrefsKeyValueStore(context, moduleName);
        }
    }

    private void saveVersion(int newVersion) {
        // With the secure store this key is also prefixed by the logged-in user id, so each user
        // keeps a separate version.
        store.put(VERSION_KEY_PREFIX + moduleName, String.valueOf(newVersion));
    }

    private int readStoredVersion() {
        String value = store.get(VERSION_KEY_PREFIX + moduleName, "");
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // ignore
        }
        return result;
    }

    /**
     * 首次安装回调
     *
     * @param store 存储操作封装
     */
    protected abstract void onInstall(KeyValueStore store);

    /**
     * 版本升级回调
     *
     * @param store   存储操作封装
     * @param oldV 旧的版本
     * @param newV 新的版本
     */
    protected abstract void onUpgrade(KeyValueStore store, int oldV, int newV);


    /**
     * 版本回退回调
     *
     * @param store 存储操作封装
     * @param oldV       旧的版本
     * @param newV       新的版本
     */
    protected abstract void onDowngrade(KeyValueStore store, int oldV, int newV);

}
