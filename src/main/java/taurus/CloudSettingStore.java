/*
 * Describes a typed key-value store for cloud settings. It offers local get and set, asynchronous
 * fetch and sync through callbacks, and one named key for the audio-video notice switch.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.settings.CloudSetting;

public interface CloudSettingStore<T> {
    String AV_NOTICE_ENABLE_KEY = "av_notice_enable_android";

    T getValue(String key);

    void fetchValue(String key, Callback<String> callback);

    void syncSettings(boolean forceSync, Callback<CloudSetting> callback);

    boolean isAvNoticeEnabled();

    boolean setValue(String key, T value);

    boolean setValueAndSync(String key, T value, Callback<CloudSetting> callback);
}
