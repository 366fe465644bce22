/*
 * Supplies the vpn_service slot from the RawConfig handed in through RawConfigAware, declaring
 * SlotDefaultValue.EMPTY as the slot's default.
 */
package taurus;

import com.alibaba.android.dingtalk.openapi.vpn.extensionpoint.EpVpn;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

 public class VpnPluginImpl extends VpnPlugin implements RawConfigAware {

    private RawConfig rawConfig;

     @Override
     public void setRawConfig(RawConfig rawConfig) {
         this.rawConfig = rawConfig;
     }
     @Override
     public RawConfig getRawConfig() {
         return rawConfig;
     }

    @Slot(value = "vpn_service", description = "", defaultValue = SlotDefaultValue.EMPTY)
    @Override
    public EpVpn getVpnService() {
        // rawConfig is null until setRawConfig runs, and that null is passed straight to
        // ConfigReader.resolveSlot.
        return ConfigReader.resolveSlot(rawConfig, "vpn_service", this, "", EpVpn.class, false);
    }

}
