/*
 * Registers a plugin named vpn whose vpn_service slot returns null here; VpnPluginImpl overrides
 * it with a configured value.
 */
package taurus;

import com.alibaba.android.dingtalk.openapi.vpn.extensionpoint.EpVpn;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;

@RegisterPlugin(value = "vpn")
public class VpnPlugin {

    @Slot("vpn_service")
    public EpVpn getVpnService() {
        return null;
    }

}
