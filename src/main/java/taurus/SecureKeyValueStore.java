/*
 * Implements KeyValueStore on the SecurityGuard dynamic data store, namespacing every key by a
 * prefix and, when a user is logged in, by that user's id. Each operation catches exceptions,
 * prints the stack trace and reports failure through its return value or the default.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;

class SecureKeyValueStore implements KeyValueStore {

    private final IDynamicDataStoreComponent dataStore;
    private final String keyPrefix;

    SecureKeyValueStore(Context context, String keyPrefix) {
        SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(context);
        if (sgMgr == null) {
            throw new IllegalStateException("Failed to get SecurityGuardManager");
        }
        dataStore = sgMgr.getDynamicDataStoreComp();
        if (dataStore == null) {
            throw new IllegalStateException("Failed to get DynamicDataStoreComp");
        }
        this.keyPrefix = keyPrefix;
    }
    @Override
    public boolean put(String key, String value) {
        // Stays false when the data store call throws; otherwise it holds whatever the store
        // reports.
        boolean r = false;
        try {
            r = dataStore.putStringDDpEx(realKey(key), value, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Example: prefix lock and key pattern give lock_pattern with no user logged in and
     * 42_lock_pattern for user id 42. Values written under one login state are therefore not seen
     * under another.
     */
    private String realKey(String key) {
        String prefix = keyPrefix;
        if (LoginManager.getInstance().hasUserId()) {
            prefix = LoginManager.getInstance().getUserId() + "_" + prefix;
        }
        return prefix + "_" + key;
    }

    @Override
    public String get(String key, String defValue) {
        String value = null;
        try {
            value = dataStore.getStringDDpEx(realKey(key), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty and null both count as absent and yield defValue.
        if (TextUtils.isEmpty(value)) {
            value = defValue;
        }
        return value;
    }

    @Override
    public void clear() {
    }

    @Override
    public void remove(String key) {
        try {
            dataStore.removeStringDDpEx(realKey(key), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
