/*
 * Reads the ChatMsgMenuProxy delegate, typed as MessageMenuItem, from the "value" slot of the raw
 * config stored by setRawConfig. The config must be set before the first menu call, because the
 * parent caches the first enabled delegate and does not ask again.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ChatMsgMenuConfigProxy extends ChatMsgMenuProxy implements RawConfigAware {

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
    public MessageMenuItem createDelegate() {
        return ConfigReader.getSlotValue(rawConfig, "value", this, "", MessageMenuItem.class, false);
    }
}
