/*
 * Replaces the empty slot defaults with lists read by ConfigReader from the stored RawConfig, one
 * key per slot, typed by the matching extension interface. rawConfig is only written through
 * setRawConfig, so every getter reads whatever config was last set. SecurityCoreManager calls each
 * getter several times during one init step (null check, size, loop), and each call goes back to
 * ConfigReader.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.taurus.dingtalk.openapi.security.extensionpoint.EpSecurityCapture;
import com.alibaba.taurus.dingtalk.openapi.security.extensionpoint.EpSecurityExtension;
import com.alibaba.taurus.dingtalk.openapi.security.extensionpoint.EpSecuritySensitive;
import com.alibaba.taurus.dingtalk.openapi.security.extensionpoint.EpSecurityWaterMark;

import java.util.List;

public class ConfigurableSecurityContainer extends SecurityExtensionsContainer implements RawConfigAware {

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
    @Slot(description = "", value = "security_extension_slot", defaultValue = SlotDefaultValue.EMPTY)
    public List<EpSecurityExtension> getSecurityExtensions() {

        // The key passed to readList must match the @Slot value and the superclass slot key, or
        // the list comes from a different entry.
        return ConfigReader.readList(rawConfig, "security_extension_slot", this, "", EpSecurityExtension.class);
    }

    @Override
    @Slot(description = "", value = "security_watermark_slot", defaultValue = SlotDefaultValue.EMPTY)
    public List<EpSecurityWaterMark> getWatermarkExtensions() {
        return ConfigReader.readList(rawConfig, "security_watermark_slot", this, "", EpSecurityWaterMark.class);
    }


    @Override
    @Slot(description = "", value = "security_sensitive_slot", defaultValue = SlotDefaultValue.EMPTY)
    public List<EpSecuritySensitive> getSensitiveExtensions() {

        return ConfigReader.readList(rawConfig, "security_sensitive_slot", this, "", EpSecuritySensitive.class);
    }

    @Override
    @Slot(description = "", value = "security_capture_slot", defaultValue = SlotDefaultValue.EMPTY)
    public List<EpSecurityCapture> getCaptureExtensions() {

        return ConfigReader.readList(rawConfig, "security_capture_slot", this, "", EpSecurityCapture.class);
    }
}
