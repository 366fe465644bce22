package taurus

import android.content.Context

import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.R

class VpnConnectCallback(private val context: Context, private val processor: AppNavigatorProcessor) : VpnHelper.VpnStateListener {
    override fun onVpnConnected() {
        ToastUtil.show(context, context.getString(R.string.navigator_vpn_conneced))
        AppNavigatorProcessor.launchAfterVpn(processor, context)
    }
    
    override fun onVpnError(errorMsg: String) {
        ToastUtil.show(context, context.getString(R.string.navigator_vpn_connect_fail))
    }
}
