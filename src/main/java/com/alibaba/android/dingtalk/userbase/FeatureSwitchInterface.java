/*
 * Feature-flag lookup registered as plugin "module_featureSwitch". The defaults have no flag data,
 * so the two isFeatureOpen overloads answer from their arguments alone.
 */
package com.alibaba.android.dingtalk.userbase;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;

/**
 * 新特性开关，使用此接口控制某些入口，功能是否可以展示
 */
@RegisterPlugin("module_featureSwitch")
public class FeatureSwitchInterface extends BaseRuntimeInterface {

    public static FeatureSwitchInterface getInterfaceImpl() {
        return ServiceLocator.a().a(FeatureSwitchInterface.class);
    }

    public FeatureSwitchInterface() {
        super();
    }

    public FeatureSwitchInterface(boolean enableLogger) {
        super(enableLogger);
    }

    /**
     * preload does nothing by default.
     */
    public void preload(){

    }

    /**
     * Returns the caller's default untouched, whereas the one-argument form always returns true.
     */
    public boolean isFeatureOpen(String featureKey, boolean defaultVal) {
        return defaultVal;
    }

    /**
     * 判断特性是否开启
     * @param featureKey key
     */
    public boolean isFeatureOpen(String featureKey) {
        return true;
    }

}
