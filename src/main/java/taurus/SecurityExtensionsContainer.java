/*
 * Declares four plugin slots, one per extension kind, under a registered plugin name. Each getter
 * here returns an immutable empty list, which SecurityCoreManager's init steps treat as nothing
 * configured and log as an error. ConfigurableSecurityContainer repeats the same slot keys, so
 * renaming a key means changing both.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.taurus.dingtalk.openapi.security.extensionpoint.EpSecurityCapture;
import com.alibaba.taurus.dingtalk.openapi.security.extensionpoint.EpSecurityExtension;
import com.alibaba.taurus.dingtalk.openapi.security.extensionpoint.EpSecuritySensitive;
import com.alibaba.taurus.dingtalk.openapi.security.extensionpoint.EpSecurityWaterMark;

import java.util.Collections;
import java.util.List;

@RegisterPlugin(value = "security_extensions_container")
public class SecurityExtensionsContainer {

    @Slot("security_extension_slot")
    public List<EpSecurityExtension> getSecurityExtensions() {
        return Collections.emptyList();
    }

    @Slot("security_watermark_slot")
    public List<EpSecurityWaterMark> getWatermarkExtensions() {
        return Collections.emptyList();
    }

    @Slot("security_sensitive_slot")
    public List<EpSecuritySensitive> getSensitiveExtensions() {
        return Collections.emptyList();
    }

    @Slot("security_capture_slot")
    public List<EpSecurityCapture> getCaptureExtensions() {
        return Collections.emptyList();
    }


}
