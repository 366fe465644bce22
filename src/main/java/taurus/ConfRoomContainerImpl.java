/*
 * Config-driven subclass of ConfRoomContainer. The framework hands it a RawConfig through
 * setRawConfig, and remindSlot then resolves the converter from that config by slot key instead of
 * building one.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ConfRoomContainerImpl extends ConfRoomContainer implements RawConfigAware {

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
     * Before setRawConfig runs, rawConfig is null and is passed to resolveSlot as null.
     */
    @Override
    @Slot(value = "slot_tele_conf_room_remind", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public Converter2<Void, BaseConfBehavior> remindSlot() {
        return ConfigReader.resolveSlot(rawConfig, "slot_tele_conf_room_remind", this, "", Converter2.class, false);
    }

}
