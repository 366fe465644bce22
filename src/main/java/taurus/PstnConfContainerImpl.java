/*
 * Config-driven subclass that replaces both TrueSlot defaults with view plugins resolved from the
 * RawConfig the framework sets through setRawConfig.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class PstnConfContainerImpl extends PstnConfContainer implements RawConfigAware {

    /**
     * Null until setRawConfig is called, and passed to resolveSlot as is.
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

    /**
     * Neither override calls super, so the parent's TrueSlot default is never used by this class,
     * whatever resolveSlot returns.
     */
    @Override
    @Slot(value = "slot_tele_pstn_conf_purchase", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public ViewPlugin purchaseSlot() {
        return ConfigReader.resolveSlot(rawConfig, "slot_tele_pstn_conf_purchase", this, "view", ViewPlugin.class, false);
    }

    @Override
    @Slot(value = "slot_tele_pstn_conf_big_show", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public ViewPlugin bigShowSlot() {
        return ConfigReader.resolveSlot(rawConfig, "slot_tele_pstn_conf_big_show", this, "view", ViewPlugin.class, false);
    }

}
