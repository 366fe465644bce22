/*
 * Concrete ContactInterface that keeps every inherited behavior and adds a RawConfig slot with
 * setter and getter, null until set. It also keeps the contact module's JSON store: text stored by
 * key (the web pages' local and domain storage, the user profile cache) in a preference file of its
 * own, so that getJsonContentByKey reads back what insertOrReplaceJson wrote.
 */
package com.alibaba.android.dingtalk.userbase;

import android.content.Context;
import android.content.SharedPreferences;

import taurus.RawConfig;
import taurus.RawConfigAware;
import taurus.ServiceLocator2;

public class ContactInterface$$Impl
extends ContactInterface
implements RawConfigAware {
    private RawConfig mRawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.mRawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.mRawConfig;
    }

    private static final String JSON_STORE = "contact_json_content";

    private SharedPreferences jsonStore() {
        return ServiceLocator2.getApplication().getSharedPreferences(JSON_STORE, Context.MODE_PRIVATE);
    }

    /** The text stored under key, null when none is. */
    @Override
    public String getJsonContentByKey(String key) {
        return key == null ? null : jsonStore().getString(key, null);
    }

    /** Stores json under key, replacing what was there; 1 when written, 0 otherwise. */
    @Override
    public int insertOrReplaceJson(String key, String json) {
        if (key == null) {
            return 0;
        }
        return jsonStore().edit().putString(key, json).commit() ? 1 : 0;
    }

    /** Removes what is stored under key; 1 when something was removed, 0 otherwise. */
    @Override
    public int deleteJsonContentByKey(String key) {
        if (key == null || !jsonStore().contains(key)) {
            return 0;
        }
        return jsonStore().edit().remove(key).commit() ? 1 : 0;
    }
}
