/*
 * Wraps the VPN plugin obtained through KeyValueStore2. checkVpnState reports an existing
 * connection or starts one, and disconnectVpn stops it, each answering through its own listener
 * interface. When the plugin or its service is absent, both methods return without calling the
 * listener, so callers get no callback at all.
 */
package taurus

import android.content.Context
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.openapi.vpn.model.VpnState

object VpnHelper {
    interface VpnStateListener {
        fun onVpnConnected()
        fun onVpnError(message: String)
    }

    /**
     * A null state reports "no vpn" and ENABLE reports "vpn enable", both as errors. CONNECT
     * reports connected at once. Any other state starts the VPN and answers from the start
     * callback.
     */
    fun checkVpnState(context:Context,onVpnStateChangeListener: VpnStateListener){
        var vpnService = KeyValueStore2.getInstance().getService(VpnPlugin::class.java)
        if(vpnService == null || vpnService.getVpnService() == null) {
            return
        }
        var vpn = vpnService.getVpnService()
        val vpnState = vpn.getVpnState(context)
        if(vpnState == null) {
            onVpnStateChangeListener.onVpnError("no vpn")
        } else {
            when(vpnState) {
                VpnState.ENABLE -> {
                    onVpnStateChangeListener.onVpnError("vpn enable")
                }

                VpnState.CONNECT -> {
                    onVpnStateChangeListener.onVpnConnected()
                }

                else -> {
                    vpn.startVpn(context,object:ApiCallback<Boolean>{
                        // Reports connected on any success, whatever Boolean the plugin passes.
                        override fun onSuccess(data: Boolean) {
                            onVpnStateChangeListener.onVpnConnected()
                        }

                        override fun onException(errorCode: String?, errorMsg: String?) {
                            // A null message is reported as an empty string.
                            if(errorMsg != null) {
                                onVpnStateChangeListener.onVpnError(errorMsg)
                            } else {
                                onVpnStateChangeListener.onVpnError("")
                            }
                        }
                    })
                }
            }
        }
    }

    interface VpnDisconnectListener {
        fun onVpnDisconnected()
        fun onVpnDisconnectError(errorCode:String,errorMsg:String)
    }

    fun disconnectVpn(context: Context,onVpnDisConnectedListener :VpnDisconnectListener){
        var vpnService = KeyValueStore2.getInstance().getService(VpnPlugin::class.java)
        if(vpnService == null || vpnService.getVpnService() == null) {
            return
        }
        vpnService.getVpnService().stopVpn(context,object:ApiCallback<Boolean>{
            override fun onSuccess(data: Boolean) {
                onVpnDisConnectedListener.onVpnDisconnected()
            }

            override fun onException(errorCode: String?, errorMsg: String?) {
                // If either the code or the message is null, both are replaced, with "-1" and "".
                if(errorCode == null || errorMsg == null) {
                   onVpnDisConnectedListener.onVpnDisconnectError("-1","")
                } else {
                    onVpnDisConnectedListener.onVpnDisconnectError(errorCode,errorMsg)
                }
            }
        })
    }
}
