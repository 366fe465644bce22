/*
 * Implements the host's VPN extension point by delegating to the SFMobileSDKManager singleton.
 * State comes from isConnected, start runs openVpn, and stop runs closeVpn. Each method turns the
 * manager's callback into the host's ApiCallback, passing long error codes on as decimal strings.
 */
package com.garsadex.sandbox.bundle;

import android.content.Context;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.openapi.vpn.extensionpoint.EpVpn;
import com.alibaba.android.dingtalk.openapi.vpn.model.VpnState;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(
        groups = "f7jphyxf",
        value = "garsadex_custom_vpn"
)
public class SFCustomVpn implements EpVpn {
    @Override
    public VpnState getVpnState(Context context) {
        // Only two states are reported, so every case where isConnected is false becomes
        // DISCONNECT.
        return SFMobileSDKManager.getInstance().isConnected() ? VpnState.CONNECT : VpnState.DISCONNECT;
    }

    @Override
    public void startVpn(Context context, final ApiCallback<Boolean> callback) {
        // openVpn is only invoked while the manager reports it is not connected.
        if (!SFMobileSDKManager.getInstance().isConnected()) {
            SFMobileSDKManager.getInstance().openVpn(new SFMobileSDKManager.AuthResultCallBack() {
                @Override
                public void onAuthResultSuccess() {
                    callback.onSuccess(true);
                }

                @Override
                public void onAuthResultFail(long errorCode, String errorMessage) {
                    // The long error code becomes its decimal text; for example, 10 is passed as
                    // "10" together with the manager's message.
                    callback.onException(String.valueOf(errorCode), errorMessage);
                }
            });
        } else {
            callback.onSuccess(true);
        }
    }

    @Override
    public void stopVpn(Context context, final ApiCallback<Boolean> callback) {
        SFMobileSDKManager.getInstance().closeVpn(new SFMobileSDKManager.LogoutResultCallBack() {
            @Override
            public void onLogoutResult(long errorCode, String errorMessage) {
                // A code of zero counts as a successful stop. Any other code, including a negative
                // one, goes to onException.
                if (errorCode == 0l) {
                    callback.onSuccess(true);
                } else {
                    callback.onException(String.valueOf(errorCode), errorMessage);
                }

            }
        });

    }
}
