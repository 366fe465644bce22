package taurus;

import com.alibaba.wukong.settings.CloudSetting;

import java.util.List;

/**
 * CloudSetting的change回调接口，作为添加搭配
 *
 */
public interface CloudSettingListener {

    /**
     * receive change callback
     */
    void onCloudSettingsChanged(List<CloudSetting> settings);
}
