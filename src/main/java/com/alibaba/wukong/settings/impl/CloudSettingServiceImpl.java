/*
 * The in-process cloud settings: settings merged from pushes are kept in memory and in the
 * "wk_cloud_settings" preferences (one entry per namespace and key, plus the version), and
 * listeners hear each merge. Fetching the latest settings and changing a setting need the IM
 * server and are reported as failed.
 */
package com.alibaba.wukong.settings.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.CloudSettingListener;

public class CloudSettingServiceImpl implements CloudSettingService {

    private static final String PREFS = "wk_cloud_settings";
    private static final String KEY_VERSION = "__version";
    private static final String SEPARATOR = "\u0001";
    private static final String NO_SERVER = "-1";
    private static final String NO_SERVER_REASON = "IM server not reachable";

    private static final CloudSettingServiceImpl INSTANCE = new CloudSettingServiceImpl();

    private final Map<String, CloudSetting> mSettings = new ConcurrentHashMap<String, CloudSetting>();
    private final List<CloudSettingListener> mListeners = new CopyOnWriteArrayList<CloudSettingListener>();
    private volatile long mVersion;
    private volatile boolean mLoaded;

    public static CloudSettingServiceImpl getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = IMEngine.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized void load() {
        if (mLoaded) {
            return;
        }
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        mLoaded = true;
        mVersion = sp.getLong(KEY_VERSION, 0L);
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            int split = e.getKey().indexOf(SEPARATOR);
            if (split > 0 && e.getValue() instanceof String) {
                CloudSetting setting = new CloudSetting();
                setting.setModuleName(e.getKey().substring(0, split));
                setting.setKey(e.getKey().substring(split + SEPARATOR.length()));
                setting.setValue((String) e.getValue());
                mSettings.put(e.getKey(), setting);
            }
        }
    }

    private static String id(String namespace, String key) {
        return namespace + SEPARATOR + key;
    }

    @Override
    public void addCloudSettingListener(CloudSettingListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeCloudSettingListener(CloudSettingListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public boolean bulkMerge(ArrayList<CloudSetting> settings) {
        if (settings == null || settings.isEmpty()) {
            return false;
        }
        load();
        SharedPreferences sp = prefs();
        SharedPreferences.Editor editor = sp == null ? null : sp.edit();
        List<CloudSetting> merged = new ArrayList<CloudSetting>();
        for (CloudSetting setting : settings) {
            if (setting == null || setting.getModuleName() == null || setting.getKey() == null) {
                continue;
            }
            String id = id(setting.getModuleName(), setting.getKey());
            mSettings.put(id, setting);
            if (editor != null) {
                editor.putString(id, setting.getValue());
            }
            if (setting.getVersion() > mVersion) {
                mVersion = setting.getVersion();
            }
            merged.add(setting);
        }
        if (editor != null) {
            editor.putLong(KEY_VERSION, mVersion).apply();
        }
        if (merged.isEmpty()) {
            return false;
        }
        for (CloudSettingListener listener : mListeners) {
            listener.onCloudSettingsChanged(merged);
        }
        return true;
    }

    @Override
    public long getVersion() {
        load();
        return mVersion;
    }

    @Override
    public void updateVersion(long version) {
        mVersion = version;
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putLong(KEY_VERSION, version).apply();
        }
    }

    @Override
    public void reset(long version, String fromKey) {
        mSettings.clear();
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().clear().putLong(KEY_VERSION, version).apply();
        }
        mVersion = version;
        mLoaded = sp != null;
    }

    @Override
    public void getLatestSetting(Callback<Void> callback) {
        CallbackUtils.onException(callback, NO_SERVER, NO_SERVER_REASON);
    }

    @Override
    public CloudSetting getSetting(String namespace, String key) {
        load();
        return mSettings.get(id(namespace, key));
    }

    @Override
    public void getSettings(String[] namespaces, String[] keys, Callback<List<CloudSetting>> callback) {
        load();
        List<CloudSetting> result = new ArrayList<CloudSetting>();
        if (namespaces != null && keys != null) {
            for (int i = 0; i < Math.min(namespaces.length, keys.length); i++) {
                CloudSetting setting = mSettings.get(id(namespaces[i], keys[i]));
                if (setting != null) {
                    result.add(setting);
                }
            }
        }
        CallbackUtils.onSuccess(callback, result);
    }

    @Override
    public void getString(String namespace, String key, Callback<String> callback) {
        CloudSetting setting = getSetting(namespace, key);
        CallbackUtils.onSuccess(callback, setting == null ? null : setting.getValue());
    }

    @Override
    public void updateString(String namespace, String key, String value, CloudSetting.EffectScopeType type,
                             Callback<CloudSetting> callback) {
        CallbackUtils.onException(callback, NO_SERVER, NO_SERVER_REASON);
    }

    @Override
    public void updateString(String namespace, String key, String value, CloudSetting.EffectScopeType type,
                             boolean global, Callback<CloudSetting> callback) {
        CallbackUtils.onException(callback, NO_SERVER, NO_SERVER_REASON);
    }

    @Override
    public void getWKSetting(WKSettingType type, Callback<String> callback) {
        CloudSetting setting = type == null ? null : getSetting("wk", type.name());
        CallbackUtils.onSuccess(callback, setting == null ? null : setting.getValue());
    }

    @Override
    public void updateWKSetting(WKSettingType type, String value, Callback<Void> callback) {
        CallbackUtils.onException(callback, NO_SERVER, NO_SERVER_REASON);
    }
}
