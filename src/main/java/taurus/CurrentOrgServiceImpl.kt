/*
 * Passes local broadcasts about a change of the selected organization on to the registered
 * OrgChangeListeners. attach registers the receiver with LocalBroadcastManager on the Doraemon
 * context, and destroy unregisters it, so listeners are only notified between those two calls. On
 * each broadcast the organization id is read from ContactUtils rather than from the intent. Every
 * listener then gets that same id.
 */
package taurus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict
import com.alibaba.doraemon.Doraemon

import java.util.concurrent.CopyOnWriteArrayList

@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.PRE)
class CurrentOrgServiceImpl : BaseService(), CurrentOrgService {

    /**
     * A copy-on-write list lets listeners add or remove themselves while a broadcast is being
     * delivered. The loop keeps walking the snapshot it started with.
     */
    private val listeners = CopyOnWriteArrayList<OrgChangeListener>()

    private val orgChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The intent's extras are ignored, and the id is looked up fresh each time.
            val orgId = ContactUtils.getSelectedOrgId2()
            Logger6.log(TAG, "onCurrentOrgChanged orgId=$orgId")
            for (listener in listeners) {
                listener.onOrgChanged(orgId)
            }
        }
    }

    override fun attach(context: Context, session: IConfSession) {
        super.attach(context, session)
        registerOrgChangeReceiver()
    }

    private fun registerOrgChangeReceiver() {
        val filter = IntentFilter("action_key_select_org_id_change")
        LocalBroadcastManager.getInstance(Doraemon.getContext())
            .registerReceiver(orgChangeReceiver, filter)
    }

    override fun destroy() {
        super.destroy()
        LocalBroadcastManager.getInstance(Doraemon.getContext())
            .unregisterReceiver(orgChangeReceiver)
    }

    override fun addListener(listener: OrgChangeListener) {
        // The contains check stops a listener that is added twice from being notified twice per
        // broadcast.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: OrgChangeListener) {
        listeners.remove(listener)
    }

    companion object {
        private const val TAG = "CurrentOrgServiceImpl"
    }
}
