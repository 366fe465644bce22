/*
 * Adds raw-configuration storage to CreateConfShortViewPlugin, so that this plugin's viewDecorator
 * slot is resolved from the configuration set on it.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ConfPluginSlotView extends CreateConfShortViewPlugin implements RawConfigAware {
    /**
     * 原始配置
     */
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Override
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "viewDecorator")
    public ViewDecorator getDecorator() {
        // Nothing is cached here: each call reads through ConfigReader with whatever rawConfig
        // currently holds.
        return ConfigReader.read(rawConfig, "viewDecorator", this, "", ViewDecorator.class, false);
    }
}
