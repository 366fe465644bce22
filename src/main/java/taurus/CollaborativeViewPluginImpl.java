/*
 * Config-driven subclass that resolves the viewDecorator slot from the RawConfig the framework
 * supplies, so attach can use a configured decorator instead of the base class's null.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class CollaborativeViewPluginImpl extends CollaborativeViewPlugin implements RawConfigAware {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    /**
     * Called by attach through getDecorator. If setRawConfig has not run, resolveSlot receives a
     * null config.
     */
    @Override
    @Slot(value = "viewDecorator", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public ViewDecorator getDecorator() {
        return ConfigReader.resolveSlot(rawConfig, "viewDecorator", this, "", ViewDecorator.class, false);
    }

}
