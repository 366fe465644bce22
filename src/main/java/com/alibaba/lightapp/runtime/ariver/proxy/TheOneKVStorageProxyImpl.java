/*
 * Maps an app id and a key onto one flat PreferenceStore key, so that values from different apps
 * can share a single preference namespace. putString, getString and remove all build that key
 * first through getDefaultStorageKey, and do nothing, or return null, when it comes back empty.
 * getString first asks handleSpecialKey, which reports the fixed value "1" for certain
 * permission-scope keys whatever is actually stored. clear leaves storage untouched.
 */
package com.alibaba.lightapp.runtime.ariver.proxy;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;

import taurus.PreferenceStore;
import taurus.StringUtils2;

public class TheOneKVStorageProxyImpl implements KVStorageProxy {
    /**
     * Returned by handleSpecialKey for listed scopes, so that a stored value under the same key is
     * never read.
     */
    private static final String DEFAULT_AUTH_ON = "1";
    private static final String DEFAULT_AUTH_OFF = "0";
    @Override
    public void putString(String appId, String key, String value) {
        // Null only when both appId and key are empty, and then the write is skipped.
        String validKey = getDefaultStorageKey(appId, key);
        if (TextUtils.isEmpty(validKey)) {
            return;
        }
        PreferenceStore.putString(validKey, value);
    }

    @Override
    public String getString(String appId, String key) {
        String validKey = getDefaultStorageKey(appId, key);
        if (TextUtils.isEmpty(validKey)) {
            return null;
        }
        // A non-empty result here takes precedence over the stored value.
        String handledResult = handleSpecialKey(appId, key);
        if (TextUtils.isEmpty(handledResult)) {
            return PreferenceStore.getString(validKey);
        } else {
            return handledResult;
        }
    }


    @Override
    public void clear(String appId) {
        //do nothing
    }

    @Override
    public void remove(String appId, String key) {
        String validKey = getDefaultStorageKey(appId, key);
        if (TextUtils.isEmpty(validKey)) {
            return;
        }
        PreferenceStore.remove(validKey);
    }

    private String getDefaultStorageKey(String appId, String key) {
        // Example: appId "A" and key "k" give "A_k", appId empty and key "k" give "k", appId "A"
        // and key empty give "A".
        if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(key)) {
            return null;
        } else if (TextUtils.isEmpty(appId)) {
            return key;
        } else if (TextUtils.isEmpty(key)) {
            return appId;
        } else {
            return StringUtils2.concat(appId, "_", key);
        }
    }

    /**
     * key形如 xxx_<appId>_<scopeName>，且 scope.<scopeName> 在固定列表中时，直接返回已授权
     */
    private  String handleSpecialKey(String appId, String key) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(key)) {
            return null;
        }
        // Example: appId "A" and key "x_A_camera" split into ["x", "A", "camera"], which becomes
        // "scope.camera" and returns "1". A key with any other number of underscore-separated
        // parts, such as an appId that itself contains "_", falls to the final null.
        String[] keys = key.split("_");
        if (keys != null && keys.length == 3) {
            if (!TextUtils.equals(keys[1], appId)) {
                return null;
            }
            String scopeName = keys[2];
            if (TextUtils.isEmpty(scopeName)) {
                return null;
            }
            scopeName = StringUtils2.concat("scope", ".", scopeName);
            if (TextUtils.isEmpty(scopeName)) {
                return null;
            }
            // Exact, case-sensitive match against a fixed scope list; any other scope returns
            // null, so the stored value is used.
            if (scopeName.equals("scope.address") || scopeName.equals("scope.alirun")
                    || scopeName.equals("scope.bluetooth") || scopeName.equals("scope.camera")
                    || scopeName.equals("scope.invoiceTitle") || scopeName.equals("scope.audioRecord")
                    || scopeName.equals("scope.userInfo") || scopeName.equals("scope.location")
                    || scopeName.equals("scope.album")) {
                return DEFAULT_AUTH_ON;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
