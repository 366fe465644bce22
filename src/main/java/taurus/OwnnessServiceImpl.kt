/*
 * Keeps the current user's ownness in step with server system messages. On construction it
 * subscribes to IM system messages, waiting for an "ImInitFinish" local broadcast if ImCore is not
 * yet registered. Messages on the "update_employee_state" channel are sorted by message time. The
 * payload of the first one supplies an ownness value, which is stored on the current user, saved
 * locally and broadcast through OwnnessListenerRegistry. Adding and removing listeners is
 * delegated to that registry.
 */
package taurus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.im.base.idl.SysMsgModel
import com.alibaba.taurus.user.interfaze.model.Ownness

internal class OwnnessServiceImpl : OwnnessService {
    private val TAG = "UserOwnnessServiceImpl"

    init {
        // If ImCore is absent now, subscribing must wait for the init broadcast. Otherwise
        // registerListener would be called on null and nothing would subscribe.
        if (BundlePlatform.getService(ImCore::class.java) == null) {
            val filter = IntentFilter("ImInitFinish")
            LocalBroadcastManager.getInstance(AppContext.getApplication())
                .registerReceiver(object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        if ("ImInitFinish" == intent?.action) {
                            LocalBroadcastManager.getInstance(AppContext.getApplication())
                                .unregisterReceiver(this)
                            subscribeSysMsg()
                        }
                    }
                }, filter)
        } else {
            subscribeSysMsg()
        }

    }

    private fun subscribeSysMsg() {
        val im: ImCore? = BundlePlatform.getService(ImCore::class.java)
        im?.registerListener(
            SysMsgModel::class.java,
            object : ItemListener<SysMsgModel> {
                override fun onItems(items: List<SysMsgModel>?) {
                    if (items == null) {
                        return
                    }
                    // A single item needs no sorting. Only the first item after sorting with
                    // MsgTimeComparator is used.
                    if (items.size > 1) {
                        CollectionUtils.sort(
                            items,
                            MsgTimeComparator<Any>() as Comparator<in SysMsgModel?>
                        )
                    }
                    CollectionUtils.first(items)?.let { sysModel ->
                        try {
                            val json = JSON.parseObject(sysModel.payload)
                            json?.let {
                                // If the payload has no "ownness" key, this is null. Null is then
                                // written to the user and sent to listeners.
                                val ownness = json.getObject("ownness", Ownness::class.java)
                                val me = UserLocalService.getCurrentUser()
                                me?.ownness = ownness
                                if (me != null) {
                                    UserLocalService.saveUsers(CollectionUtils.toList(me), true)
                                }
                                // Listeners are notified even when there is no current user to
                                // update.
                                OwnnessListenerRegistry.notifyOwnnessChanged(ownness)
                            }
                        } catch (e: Exception) {
                            Logger.error(TAG, e.message)
                        }
                    }
                }

                override fun onItem(item: SysMsgModel?): Boolean {
                    // Only items on this channel are accepted for delivery.
                    return "update_employee_state" == item?.bizChannel
                }

                override fun onClear() {
                }

            })
    }

    override fun addListener(listener: OwnnessService.OwnnessListener?) {
        OwnnessListenerRegistry.addListener(listener)
    }

    override fun removeListener(listener: OwnnessService.OwnnessListener?) {
        OwnnessListenerRegistry.removeListener(listener)
    }
}
