/*
 * Processor of an H5 tab behind the VPN: selecting it connects the VPN (VpnHelper) and, once
 * connected, opens the tab's URL in the web container; a failed connection is toasted.
 */
package taurus

import android.content.Context

import androidx.fragment.app.Fragment

import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.R

class VpnH5NavigatorProcessor(model: NavigatorProcessorModel) : NavigatorProcessor(model) {

    override fun createFragment(): Fragment? {
        return null
    }

    override fun onSelected(context: Context) {
        ToastUtil.show(context, context.getString(R.string.navigator_vpn_connecting))
        VpnHelper.checkVpnState(context, object : VpnHelper.VpnStateListener {
            override fun onVpnConnected() {
                ToastUtil.show(context, context.getString(R.string.navigator_vpn_conneced))
                ServiceLocator2.getService(TaurusWebContainer::class.java)?.presentUrl(model.url, null)
            }

            override fun onVpnError(message: String) {
                ToastUtil.show(context, context.getString(R.string.navigator_vpn_connect_fail))
            }
        })
    }
}
