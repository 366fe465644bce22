/*
 * Remembers which local resource (LocalResManager local id) holds the file downloaded from a url,
 * so that a later request for the same url can use the local copy. The pairs are kept in
 * PreferenceStore and so survive a restart.
 */
package com.alibaba.lightapp.runtime.miniapp.res;

import android.text.TextUtils;

import taurus.PreferenceStore;

public class RequestResCacheManager {

    private static final String KEY_PREFIX = "request_res_cache_";

    private static volatile RequestResCacheManager sInstance;

    public static RequestResCacheManager getCacheInstance() {
        if (sInstance == null) {
            synchronized (RequestResCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new RequestResCacheManager();
                }
            }
        }
        return sInstance;
    }

    /** The local id saved for the url, or null. */
    public String getLocalResIdByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String localId = PreferenceStore.getString(KEY_PREFIX + url);
        return TextUtils.isEmpty(localId) ? null : localId;
    }

    public void saveUrlLocalId(String url, String localId) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localId)) {
            return;
        }
        PreferenceStore.putString(KEY_PREFIX + url, localId);
    }
}
