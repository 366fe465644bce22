/*
 * Mirror flag cached in memory and backed by SP. A set writes both and always notifies listeners
 * with the cached value.
 */
package taurus

import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

/**
 * 视频镜像设置项目.
 */
internal class VideoMirrorSetting : Setting<Boolean>() {
    override fun setValue(value: Boolean) {
        setValueInternal(value)
        SP.putBoolean(KEY_VIDEO_MIRROR, value)
        notifyAllListeners {
            it.onSettingChanged(TeleSettingKey.VideoMirror, getValue())
        }
    }

    /**
     * Only the first read loads from SP, using defValue as the fallback. Later reads return the
     * cache, so a different defValue has no effect after that.
     */
    override fun getValue(defValue: Boolean): Boolean {
        if (getValue() == null) {
            setValueInternal(SP.getBoolean(KEY_VIDEO_MIRROR, defValue))
        }
        return getValue()!!
    }

    companion object {
        private const val KEY_VIDEO_MIRROR = "conf_setting_video_mirror"
    }
}
