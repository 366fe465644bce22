/*
 * The common message settings page (/imsetting/common_message.html) that the new-message
 * notification rows open for their message type (the "type" extra): a sound switch and a vibration
 * switch, read and written through UserSettingsStore (work_msg through its work settings, the other
 * types through the per-type settings of their notification scene). Each change is broadcast
 * locally with the type, so the rows showing a summary redraw it.
 */
package com.alibaba.taurus.im.settings.msg.notification

import android.content.Intent
import android.os.Bundle
import android.widget.Switch
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.android.dingtalkbase.notification.Sound
import com.alibaba.dinggov.ui.BaseActionBarActivity
import taurus.Presenter
import taurus.R
import taurus.UserSettingsStore

class CommonMessageSettingActivity : BaseActionBarActivity<Presenter>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_common_message_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.mine_new_message_notification))
        val type = intent.getStringExtra("type")
        // The notification scene of the row's type, as the row hands it on (work_msg hands none).
        val scene = intent.getIntExtra("scene", 1)
        val work = type == "work_msg"

        val sound: Switch = findViewById(R.id.sw_message_sound)
        val vibrate: Switch = findViewById(R.id.sw_message_vibrate)
        sound.isChecked = (if (work) UserSettingsStore.getWorkSoundEnable() else UserSettingsStore.getMessageSound(scene)) != Sound.Sound_NONE.value
        vibrate.isChecked = if (work) UserSettingsStore.isWorkVibrateEnable() else UserSettingsStore.isMessageVibrate(scene)
        sound.setOnCheckedChangeListener { _, checked ->
            if (work) UserSettingsStore.setWorkSoundEnable(if (checked) Sound.Sound_IM_DEFAULT.value else Sound.Sound_NONE.value)
            else UserSettingsStore.setMessageSound(scene, if (checked) UserSettingsStore.defaultMessageSound(scene) else Sound.Sound_NONE.value)
            changed(type)
        }
        vibrate.setOnCheckedChangeListener { _, checked ->
            if (work) UserSettingsStore.setWorkVibrateEnable(checked) else UserSettingsStore.setMessageVibrate(scene, checked)
            changed(type)
        }
    }

    private fun changed(type: String?) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(
            Intent("intent_action_msg_setting_change").putExtra("intent_msg_setting_change_type_key", type))
    }
}
