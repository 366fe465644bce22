/*
 * The IM SDK's cloud settings: the user's settings by namespace and key, kept on the device at
 * the version last merged, merged from pushes, and changed through the server.
 */
package com.alibaba.wukong.settings;

import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.List;

import taurus.CloudSettingListener;

public interface CloudSettingService {

    /**
     * The SDK's own settings.
     */
    enum WKSettingType {
    }

    void addCloudSettingListener(CloudSettingListener listener);

    void removeCloudSettingListener(CloudSettingListener listener);

    boolean bulkMerge(ArrayList<CloudSetting> settings);

    long getVersion();

    void updateVersion(long version);

    void reset(long version, String fromKey);

    void getLatestSetting(Callback<Void> callback);

    CloudSetting getSetting(String namespace, String key);

    void getSettings(String[] namespaces, String[] keys, Callback<List<CloudSetting>> callback);

    void getString(String namespace, String key, Callback<String> callback);

    void updateString(String namespace, String key, String value, CloudSetting.EffectScopeType type,
                      Callback<CloudSetting> callback);

    void updateString(String namespace, String key, String value, CloudSetting.EffectScopeType type,
                      boolean global, Callback<CloudSetting> callback);

    void getWKSetting(WKSettingType type, Callback<String> callback);

    void updateWKSetting(WKSettingType type, String value, Callback<Void> callback);
}
