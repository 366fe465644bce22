/*
 * The extension point a VPN bundle implements (slot "vpn_service" of VpnPlugin): it reports the
 * VPN's state and starts or stops it, answering the start and stop through ApiCallback.
 */
package com.alibaba.android.dingtalk.openapi.vpn.extensionpoint;

import android.content.Context;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.openapi.vpn.model.VpnState;

public interface EpVpn {

    VpnState getVpnState(Context context);

    void startVpn(Context context, ApiCallback<Boolean> callback);

    void stopVpn(Context context, ApiCallback<Boolean> callback);
}
