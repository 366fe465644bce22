/*
 * Turns a pushed CloudSettingModel (IDL) into the CloudSetting that the settings service merges.
 * Missing numbers become 0; the effect scope is the EffectScopeType with that ordinal, ALL when it
 * is missing or unknown.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.idl.setting.models.CloudSettingModel;
import com.alibaba.wukong.settings.CloudSetting;

public class CloudSettingConverter {

    public static CloudSetting toCloudSetting(CloudSettingModel model) {
        CloudSetting setting = new CloudSetting();
        if (model == null) {
            return setting;
        }
        setting.setModuleName(model.moduleName);
        setting.setKey(model.key);
        setting.setValue(model.settingValue);
        setting.setVersion(model.version != null ? model.version : 0L);
        CloudSetting.EffectScopeType[] scopes = CloudSetting.EffectScopeType.values();
        int scope = model.effectScope != null ? model.effectScope : 0;
        setting.setEffectScope(scope >= 0 && scope < scopes.length ? scopes[scope] : CloudSetting.EffectScopeType.ALL);
        return setting;
    }
}
