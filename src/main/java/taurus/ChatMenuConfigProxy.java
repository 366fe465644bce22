/*
 * Supplies the ChatMenuProxy delegate from the "value" slot of the raw config passed to
 * setRawConfig. Set the config before the first menu call: the parent caches the first enabled
 * delegate, so a later config does not replace it.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ChatMenuConfigProxy extends ChatMenuProxy implements RawConfigAware {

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
    @Slot(value = "value", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public MenuItem4 createDelegate() {
        return ConfigReader.getSlotValue(rawConfig, "value", this, "", MenuItem4.class, false);
    }
}
