/*
 * Describes one message category in the settings list: a row that opens the common message page
 * for its type and is disabled while the shared IM notification switch is off. Below Android O it
 * also shows a sound/vibrate subtitle read from NotificationPrefs, and a local broadcast receiver
 * keeps that subtitle current. From O on there is no subtitle and no receiver. getSettingData must
 * run before bindViewContext, because settingVo and the receiver used there are created in it.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.dingtalkbase.notification.Sound
import com.alibaba.taurus.im.settings.msg.notification.models.IMMsgViewModel

open class MessageSettingItem(private var type: String, var title: String, private var dtNotificationScene: Int) :
    BaseSettingItem() {

    private lateinit var settingVo: SettingItemData
    /**
     * Non-null only below Android O; registering and unregistering are both skipped when it is
     * null.
     */
    private var changeReceiver: BroadcastReceiver? = null
    private var imNotifyData: MutableLiveData<Boolean>? = null //im 的开关数据

    override fun getSettingData(): SettingItemData {

        settingVo = SettingItemData()
        settingVo.title = title

        settingVo.onClick = View.OnClickListener { v ->
            var postcard: Postcard = ArouterNavigator.get().build("/imsetting/common_message.html").withString("type", type)
            postcard.navigation(v.context)
        }
        settingVo.enabled = true

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val sound: Int = NotificationPrefs.getSound(dtNotificationScene)
            val vibrateEnabled: Boolean = NotificationPrefs.isVibrateEnabled(dtNotificationScene)
            settingVo.subtitle = buildSubtitle(sound, vibrateEnabled)
            changeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // Broadcasts for other categories are ignored; only a matching type re-reads
                    // the preferences and redraws this row.
                    if (type == intent?.getStringExtra("intent_msg_setting_change_type_key")) {
                        val sound: Int = NotificationPrefs.getSound(dtNotificationScene)
                        val vibrateEnabled: Boolean = NotificationPrefs.isVibrateEnabled(dtNotificationScene)
                        settingVo.subtitle = buildSubtitle(sound, vibrateEnabled)
                        viewContext?.updateItem(settingVo)
                    }
                }
            }
        }

        return settingVo
    }


    /**
     * 如果im关闭了通知，这时其他聊天通知都需要enable false
     */
    override fun bindViewContext(viewContext: ViewContext) {
        super.bindViewContext(viewContext)
        val viewModel = ViewModelProviders.of(viewContext.context as FragmentActivity).get(IMMsgViewModel::class.java)
        imNotifyData = viewModel.isIMNotifyOpen
        // The observer is tied to the activity lifecycle, so it stops when the activity does. A
        // null value disables the row just as false does.
        imNotifyData?.observe((viewContext.context as FragmentActivity), object : Observer<Boolean> {
            override fun onChanged(aBoolean: Boolean?) {
                settingVo.enabled = aBoolean ?: false
                viewContext.updateItem(settingVo)
            }
        })
        if (changeReceiver != null) {
            val context = viewContext.context
            if (context != null) {
                // Registered here and unregistered in onDetached, so the pair stays balanced as
                // long as both calls see a context.
                LocalBroadcastManager.getInstance(context)
                    .registerReceiver(changeReceiver!!, IntentFilter("intent_action_msg_setting_change"))
            }
        }
    }

    override fun onDetached() {
        super.onDetached()
        if (changeReceiver != null) {
            val context = viewContext?.context
            if (context != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(changeReceiver!!)
            }
        }
    }

    open fun buildSubtitle(sound: Int, vibrateEnabled: Boolean): String? {
        // There are four outcomes: sound set with vibrate on gives the sound-and-vibrate text;
        // sound only gives the sound text; Sound_NONE with vibrate gives the vibrate text; neither
        // gives the none text.
        return if (sound != Sound.Sound_NONE.getValue()) {
            if (vibrateEnabled) DinggovAppContext.getApplication().getString(R.string.common_message_type_sound_and_vibrate)
            else DinggovAppContext.getApplication().getString(R.string.common_message_type_vox)
        } else {
            if (vibrateEnabled) DinggovAppContext.getApplication().getString(R.string.common_message_type_vibrate)
            else DinggovAppContext.getApplication().getString(R.string.common_message_type_no)
        }
    }
}
