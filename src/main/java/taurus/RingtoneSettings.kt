/*
 * Serves four notification sound settings from in-memory slots, each built on first read from the
 * UserDisplaySettings service found through ServiceLocator2. On Android 8.0 (API 26) and later
 * every getter returns null without touching the slots. Each setter-style override only overwrites
 * one slot. uploadNotifySetting pairs with getCurrentSettings, downloadNotifySetting with
 * getDefaultSettings, syncGroupSetting with getFriendSettings and syncFriendSetting with
 * getVipSettings.
 */
package taurus

import android.net.Uri
import android.os.Build
import com.alibaba.android.dingtalkbase.notification.Sound
import com.alibaba.wukong.Callback
import com.alibaba.wukong.settings.CloudSetting

object RingtoneSettings : NotificationSettingsManager() {

    private var soundSlot1: SoundSetting? = null
    private var soundSlot2: SoundSetting? = null
    private var soundSlot3: SoundSetting? = null
    private var soundSlot4: SoundSetting? = null

    override fun getCurrentSettings(): SoundSetting? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            null
        } else {
            if (soundSlot1 == null) {
                soundSlot1 = buildSoundSlot(1)
            }
            soundSlot1
        }
    }

    /**
     * Storing null here makes the next pre-O read rebuild slot 1 from the service.
     */
    override fun uploadNotifySetting(n: SoundSetting?, callback: Callback<CloudSetting>?) {
        soundSlot1 = n
    }

    override fun getDefaultSettings(): SoundSetting? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            null
        } else {
            if (soundSlot2 == null) {
                soundSlot2 = buildSoundSlot(2)
            }
            soundSlot2
        }
    }

    override fun downloadNotifySetting(o: SoundSetting?, callback: Callback<CloudSetting>?) {
        soundSlot2 = o
    }

    override fun getFriendSettings(): SoundSetting? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            null
        } else {
            if (soundSlot3 == null) {
                soundSlot3 = buildSoundSlot(3)
            }
            soundSlot3
        }
    }

    override fun syncGroupSetting(p: SoundSetting?, callback: Callback<CloudSetting>?) {
        soundSlot3 = p
    }

    override fun getVipSettings(): SoundSetting? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            null
        } else {
            if (soundSlot4 == null) {
                soundSlot4 = buildSoundSlot(4)
            }
            soundSlot4
        }
    }

    override fun isSilentFor(target: String?): Boolean {
        return true;
    }

    override fun syncFriendSetting(q: SoundSetting?, callback: Callback<CloudSetting>?) {
        soundSlot4 = q
    }


    override fun getNotificationUri(slot: Int, soundId: Int): Uri {
        val sound: Sound = Sound.fromValue(soundId)
        return Uri.parse("android.resource://" + AppContext2.getContext().getPackageName() + "/" + sound.getRawId())
    }

    /**
     * If the service is not registered this returns null and the slot stays empty, so the next
     * getter call tries again. Otherwise slot is passed both to isLevelEnabled for the on flag and
     * to mapIndex for the sound id.
     */
    private fun buildSoundSlot(slot: Int): SoundSetting? {
        val pushSettings = ServiceLocator2.getService(UserDisplaySettings::class.java)
        if (pushSettings == null) {
            return null
        }
        val isOpen = pushSettings.isLevelEnabled(slot)
        val soundId = pushSettings.mapIndex(slot)
        return SoundSetting(soundId, isOpen)
    }
}
