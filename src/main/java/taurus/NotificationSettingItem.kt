/*
 * Base for rows that open the common message settings page for one message type, passed as the
 * type route parameter. Below SDK 26 the row shows a sound and vibration summary for its scene. A
 * local broadcast receiver refreshes that summary when a change names the same type. Visibility
 * follows the shared IMMsgViewModel flag, so the row hides while IM notifications are off.
 * buildItem must run before setListener, because it creates the vo and receiver that setListener
 * uses, and onHide unregisters the receiver.
 */
package taurus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.android.dingtalkbase.notification.Sound
import com.alibaba.taurus.im.settings.msg.notification.models.IMMsgViewModel
import taurus.PopupItemProvider.ItemInfo
import taurus.PopupItemProvider.Listener

open class NotificationSettingItem(private val type: String, var title: String, private val dtNotificationScene: Int) : PopupItemProvider() {
    private lateinit var vo: ItemInfo;
    private var receiver: BroadcastReceiver? = null;
    private var notifyOpenLiveData: MutableLiveData<Boolean>? = null;

    override fun buildItem() : ItemInfo {
        vo = ItemInfo()
        vo.title = title
        vo.clickListener = View.OnClickListener { view: View ->
            Router.getInstance().build("/imsetting/common_message.html").withString("type", type)
                .withInt("scene", dtNotificationScene).navigation(view.context)
        }
        vo.visible = true

        // On SDK 26 and above no description is set and no receiver is created, so setListener and
        // onHide skip registration.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            vo.description = getDescription(
                    NotificationSoundPrefs.getSoundType(dtNotificationScene),
                    NotificationSoundPrefs.isVibrateEnabled(dtNotificationScene)
            )
            receiver = object: BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    val s = intent?.getStringExtra("intent_msg_setting_change_type_key")
                    // Broadcasts for other types are ignored; only a matching type rereads the
                    // preferences and redraws the row.
                    if (type == s) {
                        vo.description = getDescription(
                                NotificationSoundPrefs.getSoundType(dtNotificationScene),
                                NotificationSoundPrefs.isVibrateEnabled(dtNotificationScene)
                        )
                        listener?.bind(vo)
                    }
                }
            }
        }
        return vo
    }

    override fun setListener(viewContext: Listener) {
        super.setListener(viewContext)
        val activity = viewContext.getContext() as FragmentActivity
        notifyOpenLiveData = ViewModelProviders.of(activity).get(IMMsgViewModel::class.java).isIMNotifyOpen;
        notifyOpenLiveData?.observe(activity) { isOpen: Boolean? ->
            vo.visible = isOpen == true;
            viewContext.bind(vo)
        }
        receiver?.let {
            viewContext.getContext()?.let { context ->
                LocalBroadcastManager.getInstance(context).registerReceiver(it, IntentFilter("intent_action_msg_setting_change"))
            }
        }
    }

    override fun onHide() {
        super.onHide()
        receiver?.let {
            listener?.getContext()?.let { it1 -> LocalBroadcastManager.getInstance(it1).unregisterReceiver(it) }
        }
    }

    /**
     * Maps the two settings to one of four labels. No sound gives the vibrate string if vibration
     * is on and the _no string otherwise. Any other sound gives sound_and_vibrate or the _vox
     * string.
     */
    open fun getDescription(soundType: Int, isVibrate: Boolean): String {
        return if (soundType == Sound.Sound_NONE.value) {
            if(isVibrate) AppContext2.getApplication().getString(R.string.common_message_type_vibrate)
            else AppContext2.getApplication().getString(R.string.common_message_type_no);
        } else {
            if(isVibrate) AppContext2.getApplication().getString(R.string.common_message_type_sound_and_vibrate)
            else AppContext2.getApplication().getString(R.string.common_message_type_vox)
        }
    }
}
