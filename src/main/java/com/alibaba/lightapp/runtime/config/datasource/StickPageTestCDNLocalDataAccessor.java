/*
 * Keeps a list of white domains in memory, backed by a JSON string stored in PreferenceStore under
 * one fixed key. Reads are served from memory when it holds entries. Otherwise they parse the
 * stored JSON, which also refills memory. Saves update memory first and then persist, and one
 * shared instance comes from the synchronized getInstance.
 */
package com.alibaba.lightapp.runtime.config.datasource;

import android.text.TextUtils;

import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.JsonUtils5;
import taurus.PreferenceStore;

public class StickPageTestCDNLocalDataAccessor implements StickPageTestLocalDataAccessor {
    private static StickPageTestCDNLocalDataAccessor sInstance;
    /**
     * This list object is handed straight to callers. Being copy-on-write, their iteration works
     * on a snapshot while another thread replaces it.
     */
    private volatile List<String> mWhiteDomainList = new CopyOnWriteArrayList<String>();

    public static synchronized StickPageTestLocalDataAccessor getInstance() {
        if (sInstance == null) {
            sInstance = new StickPageTestCDNLocalDataAccessor();
        }
        return sInstance;
    }

    @Override
    public List<String> getWhiteDomainListFromLocal() {
        if (mWhiteDomainList != null && !mWhiteDomainList.isEmpty()) {
            return mWhiteDomainList;
        }
        String json = PreferenceStore.getString("STICK_PAGE_TEST_WHITE_DOMAIN_KEY");
        if (TextUtils.isEmpty(json)) {
            // Returns null rather than an empty list when nothing has been stored.
            return null;
        }
        try {
            List<String> list = (List<String>) JsonUtils5.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            if (list != null) {
                // Only a non-empty parsed list reaches memory. An empty one is returned, but the
                // cache stays empty, so the next call parses again.
                updateRamData(list);
            }
            return list;
        } catch (Exception e) {
            // A parse failure also returns null.
            return null;
        }
    }

    @Override
    public void saveWhiteDomainList(List<String> domainList) {
        if (domainList == null) {
            return;
        }
        // Memory is updated before serialization, so it holds the new domains even if writing the
        // preference throws.
        updateRamData(domainList);
        try {
            String json = null;
            json = JsonUtils5.toJson(domainList, new TypeToken<List<OrgMicroAPPObject>>() {
            }.getType());
            PreferenceStore.putString("STICK_PAGE_TEST_WHITE_DOMAIN_KEY", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clean() {
    }

    private void updateRamData(List<String> domainList) {
        if (mWhiteDomainList == null) {
            mWhiteDomainList = new CopyOnWriteArrayList<>();
        }
        // An empty input keeps the current contents instead of wiping them.
        if (domainList != null && !domainList.isEmpty()) {
            mWhiteDomainList = new CopyOnWriteArrayList<>(domainList);
        }
    }
}
