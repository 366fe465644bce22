/*
 * Singleton container, registered under the service key, that holds a RawConfig and exposes a slot
 * listing override URL handlers. The lazy holder class builds the single instance on first use,
 * and that is when the config is fetched from ConfigManager3. setRawConfig can replace the config
 * later, and each call to getOverrideUrlHandlerList reads whichever config is current at that
 * moment.
 */
package com.alibaba.lightapp.runtime.moban.override;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

import taurus.RawConfig;
import taurus.ConfigManager3;
import taurus.RawConfigAware;
import taurus.ConfigReader;

@RegisterContainer(value = "lightApp_overrideUrlHandler_service")
public class OverrideUrlHandlerContainer implements RawConfigAware {

    private RawConfig mRawConfig;

    static class InstanceHolder {
        private static final OverrideUrlHandlerContainer INSTANCE = new OverrideUrlHandlerContainer();

        private InstanceHolder() {
        }
    }

    private OverrideUrlHandlerContainer() {
        // If ConfigManager3 has no instance yet, the config stays null until setRawConfig supplies
        // one.
        mRawConfig = ConfigManager3.getInstance() == null ? null : ConfigManager3.getInstance().getConfig("lightApp_overrideUrlHandler_service");
    }

    public static OverrideUrlHandlerContainer getInstance() {
        return OverrideUrlHandlerContainer.InstanceHolder.INSTANCE;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.mRawConfig;
    }

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.mRawConfig = rawConfig;
    }
    /**
     * 轻应用的 override url 处理器列表
     */
    @Slot(value = "overrideUrlHandler", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public List getOverrideUrlHandlerList() {
        // Reads the overrideUrlHandler slot from the current config with IOverrideUrlHandler as
        // the element type, passing mRawConfig as is even when it is null.
        return ConfigReader.getSlotList(this.mRawConfig, "overrideUrlHandler", this, "", IOverrideUrlHandler.class);
    }

}
