/*
 * Wraps the auto-start cloud recording flag so that it reads false and ignores writes when the
 * session does not have cloud recording enabled.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

/**
 * 是否在会议开始后直接启动云录制
 */
class CloudRecordAutoStartSetting(val session: IConfSession) : BooleanSetting(TeleSettingKey.CloudRecordAutoStart, "conf_setting_cloud_record_auto_start", false) {

    /**
     * This is evaluated once on first use, so this instance never sees later changes to the
     * session's recording support.
     */
    private val autoStartLazy = lazy {
        GrayFeatures.isCloudRecordEnabled(session)
    }

    /**
     * 是否支持直接启动云录制
     */
    private val isAutoStartAllowed: Boolean
        get() = autoStartLazy.value

    override fun getValue(defValue: Boolean): Boolean {
        // Returns false without reading or changing the stored value.
        if (!isAutoStartAllowed) {
            return false
        }
        return super.getValue(defValue)
    }

    override fun setValue(value: Boolean) {
        if (!isAutoStartAllowed) {
            return
        }
        super.setValue(value)
    }

}
