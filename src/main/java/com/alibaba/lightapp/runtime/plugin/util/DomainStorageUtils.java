/*
 * Stores string values per domain on top of ContactInterface's JSON key-value store, keyed by the
 * domain's host followed by the caller's key. It keeps a running total of stored characters for
 * each host in PreferenceStore and checks that total, together with a per-key length cap, before
 * each write. The caps are fixed constants unless a feature switch lets a remote
 * DomainStorageConfig override them. Work runs on the shared thread pool and results go back
 * through a Callback. Writes and removes adjust the recorded total under a class-wide lock, so
 * their read-modify-write steps do not interleave.
 */
package com.alibaba.lightapp.runtime.plugin.util;

import android.text.TextUtils;

import com.alibaba.aether.api.Aether;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.wukong.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

import taurus.DomainStorageConfig;
import taurus.DomainStorageConfigManager;
import taurus.AppContextHolder;
import taurus.PreferenceStore;
import taurus.StringUtils2;
import taurus.Logger3;

public class DomainStorageUtils {
    private static final String TAG = DomainStorage.TAG;

    /**
     * The defaults: 50 keys of at most 350000 characters each, for a domain total of 17,500,000.
     */
    private static final int MAX_KEYS = 50;
    private static final int ONE_KEY_MAX_SIZE = 350000;
    public static final int ONE_DOMAIN_MAX_SIZE = ONE_KEY_MAX_SIZE * MAX_KEYS;

    /**
     * Uses the config's maxKeys only when the extension switch is on and the value is a positive
     * number. A missing config, a null value or a value of zero or less keeps the default of 50.
     */
    private static int getMaxKeys() {
        int maxKeys = MAX_KEYS;
        if (SwitchManager.isFeatureOpen("ra_637x_domain_storage_extension_enable_android")) {
            DomainStorageConfig config = DomainStorageConfigManager.getInstance().getDomainStorageConfig();
            Integer configMaxKeys = config == null ? null : config.getMaxKeys();
            if (configMaxKeys != null && configMaxKeys > 0) {
                maxKeys = configMaxKeys;
            }
        }
        return maxKeys;
    }


    /**
     * Uses the config's per-key length only when the extension switch is on and the value is
     * positive; otherwise the default of 350000 is kept.
     */
    private static int getOneKeyMaxSize() {
        int oneKeyMaxSize = ONE_KEY_MAX_SIZE;
        if (SwitchManager.isFeatureOpen("ra_637x_domain_storage_extension_enable_android")) {
            DomainStorageConfig config = DomainStorageConfigManager.getInstance().getDomainStorageConfig();
            Integer configMaxKeySize = config == null ? null : config.getOneKeyMaxSize();
            if (configMaxKeySize != null && configMaxKeySize > 0) {
                oneKeyMaxSize = configMaxKeySize;
            }
        }
        return oneKeyMaxSize;
    }

    /**
     * With the switch on, the domain cap is the product of the two effective limits. For example,
     * 100 keys and 200000 characters give 20,000,000, and a missing config gives 350000 × 50. The
     * int product can overflow for very large config values.
     */
    private static int getOneDomainMaxSize() {
        int domainMaxSize = ONE_DOMAIN_MAX_SIZE;
        if (SwitchManager.isFeatureOpen("ra_637x_domain_storage_extension_enable_android")) {
            domainMaxSize = getOneKeyMaxSize() * getMaxKeys();
        }
        return domainMaxSize;
    }

    /**
     * Empty host or key is reported through onException(null, null) before any work starts.
     * Otherwise the lookup runs on the pool, and a missing value is passed to onSuccess as null.
     */
    public static void getItem(final String host, final String key, final Callback<String> callback) {
        if ((TextUtils.isEmpty(host) || TextUtils.isEmpty(key)) && callback != null) {
            callback.onException(null, null);
            return;
        }
        final String domainKey = StringUtils2.concat(host, key);
        Aether.getThreadPool().start(TAG, new Runnable() {
            public void run() {
                String value = ContactInterface.getInterfaceImpl().getJsonContentByKey(domainKey);
                if (callback != null) {
                    callback.onSuccess(value);
                }

            }
        });
    }

    /**
     * The callback must not be null here, because both branches call it directly. An empty host or
     * a null keys array fails with "invalid param".
     */
    public static void getItems(final String host, final JSONArray keys, final Callback<JSONObject> callback) {
        if (!TextUtils.isEmpty(host) && keys != null) {
            Aether.getThreadPool().start(TAG, new Runnable() {
                public void run() {
                    JSONObject jsonObj = new JSONObject();

                    for(int i = 0; i < keys.length(); ++i) {
                        try {
                            String key = keys.getString(i);
                            String domainKey = StringUtils2.concat(host, key);
                            String value = ContactInterface.getInterfaceImpl().getJsonContentByKey(domainKey);
                            // A key whose lookup returns null is not added to the result, since
                            // org.json removes a name that is put with a null value. Any failure
                            // for one key is ignored, and the loop goes on to the next key.
                            jsonObj.put(key, value);
                        } catch (Throwable ignored) {
                        }
                    }

                    callback.onSuccess(jsonObj);
                }
            });
        } else {
            callback.onException(null, "invalid param");
        }

    }

    /**
     * Checks run in this order: empty host or key, then value length against the per-key cap, then
     * the recorded domain total against the domain cap. The write itself runs on the pool.
     * saveUnlimitedSize set to true skips both size checks.
     */
    public static void setItem(final String host, final String key, final String value, boolean saveUnlimitedSize, final Callback<Void> callback) {
        if ((TextUtils.isEmpty(host) || TextUtils.isEmpty(key)) && callback != null) {
            callback.onException(null, null);
            return;
        }

        final int oneKeyMaxSize = getOneKeyMaxSize();
        final int oneDomainMaxSize = getOneDomainMaxSize();
        Logger3.log("lightapp", TAG, "DomainStorage.setItem value maxLength = " + oneKeyMaxSize + ", domain max = " + oneDomainMaxSize);

        // Length is counted in UTF-16 chars, the same unit the recorded domain totals use.
        int valueLength = value.length();
        if (valueLength > oneKeyMaxSize && !saveUnlimitedSize) {
            if (callback != null) {
                callback.onException(String.valueOf(2), "once can only store up to 1M value");
            }

            Logger3.log("lightapp", TAG, StringUtils2.concat("DomainStorage one key size :", String.valueOf(valueLength), "max=", oneKeyMaxSize));
            return;
        } else {
            int domainSize = PreferenceStore.getDomainSize(AppContextHolder.getInstance().getContext(), host);
            // The check uses the total before this write and allows totals equal to the cap. For
            // example, a recorded 17,500,000 passes, and 17,500,001 is rejected with code 2.
            if (domainSize > oneDomainMaxSize && !saveUnlimitedSize) {
                if (callback != null) {
                    callback.onException(String.valueOf(2), "single domain name can only store up to 50M value");
                }

                RuntimeTrace.trace("lightapp", TAG, StringUtils2.concat("DomainStorage domainSize:", String.valueOf(domainSize)));
            } else {
                Aether.getThreadPool().start(TAG, new Runnable() {
                    public void run() {
                        String domainKey = StringUtils2.concat(host, key);
                        // The class lock makes reading the total, reading the old value, writing
                        // and storing the new total one step, both for concurrent setItem calls
                        // and for removeItem.
                        synchronized (DomainStorageUtils.class) {
                            // The total is read again inside the lock, since the value checked
                            // before the task started may be stale by now.
                            int newDomainSize = PreferenceStore.getDomainSize(AppContextHolder.getInstance().getContext(), host);
                            String oldValue = ContactInterface.getInterfaceImpl().getJsonContentByKey(domainKey);
                            if (!TextUtils.isEmpty(oldValue)) {
                                // Replacing a value first takes off the old length, floored at 0.
                                // For example, recorded 1000 with an old value of 300 and a new
                                // value of 500 gives 1000 − 300 + 500 = 1200.
                                newDomainSize -= oldValue.length();
                                newDomainSize = newDomainSize > 0 ? newDomainSize : 0;
                            }

                            newDomainSize += value.length();
                            // The new total is saved only when the store reports a positive insert
                            // result, so a failed write leaves the recorded size unchanged.
                            if (ContactInterface.getInterfaceImpl().insertOrReplaceJson(domainKey, value) > 0) {
                                PreferenceStore.setDomainSize(AppContextHolder.getInstance().getContext(), host, newDomainSize);
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onException(String.valueOf(2), "setItem fail");
                                }

                                RuntimeTrace.trace("lightapp", DomainStorageUtils.TAG, StringUtils2.concat("DomainStorage setItem fail:", domainKey));
                            }
                        }

                    }
                });
            }

        }
    }

    /**
     * Rejects an empty host or key the same way getItem does. Otherwise it lowers the recorded
     * total by the old value's length, floored at 0, and deletes the key. onSuccess is sent even
     * when the key did not exist.
     */
    public static void removeItem(final String host, final String key, final Callback<Void> callback) {
        if ((TextUtils.isEmpty(host) || TextUtils.isEmpty(key)) && callback != null) {
            callback.onException(null, null);
            return;
        }
        final String domainKey = StringUtils2.concat(host, key);
        Aether.getThreadPool().start(TAG, new Runnable() {
            public void run() {
                synchronized (DomainStorageUtils.class) {
                    String value = ContactInterface.getInterfaceImpl().getJsonContentByKey(domainKey);
                    if (!TextUtils.isEmpty(value)) {
                        int splitLength = value.length();
                        int domainSize = PreferenceStore.getDomainSize(AppContextHolder.getInstance().getContext(), host) - splitLength;
                        // For example, recorded 1000 and a stored value of 1200 give −200, which
                        // is clamped to 0.
                        domainSize = domainSize > 0 ? domainSize : 0;
                        PreferenceStore.setDomainSize(AppContextHolder.getInstance().getContext(), host, domainSize);
                    }

                    ContactInterface.getInterfaceImpl().deleteJsonContentByKey(domainKey);
                }
                if (callback != null) {
                    callback.onSuccess(null);
                }

            }
        });
    }
}
