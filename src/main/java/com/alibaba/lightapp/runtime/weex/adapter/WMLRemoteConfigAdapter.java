/*
 * Windmill's remote config provider: a config group is the JSON document the app's ConfigService
 * holds under the group's name (as ConfigProxy reads namespaces), handed back as its keys and
 * string values; a missing or unreadable group gives null.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.HashMap;
import java.util.Map;

import taurus.ConfigProvider2;

public class WMLRemoteConfigAdapter implements ConfigProvider2 {

    @Override
    public Map<String, String> getConfigsByGroup(String group) {
        if (TextUtils.isEmpty(group)) {
            return null;
        }
        LauncherApplicationAgent agent = LauncherApplicationAgent.getInstance();
        ConfigService configService = agent == null || agent.getMicroApplicationContext() == null ? null
                : (ConfigService) agent.getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        String config = configService == null ? null : configService.getConfig(group);
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            JSONObject object = JSONObject.parseObject(config);
            if (object == null) {
                return null;
            }
            Map<String, String> values = new HashMap<>();
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                values.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
            return values;
        } catch (Exception e) {
            return null;
        }
    }
}
