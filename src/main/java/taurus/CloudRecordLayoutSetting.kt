/*
 * Stores the cloud recording layout as its mode string and keeps the parsed layout in memory.
 * Reads and writes are both gated by whether the session has cloud recording enabled, which is
 * checked once and then cached. Listeners are told of each accepted write.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.record.CloudRecordLayout
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

/**
 * 云录制布局设置
 */
class CloudRecordLayoutSetting(private val session: IConfSession) : Setting<CloudRecordLayout>() {
    private val enabledLazy = lazy {
        GrayFeatures.isCloudRecordEnabled(session)
    }

    private val isEnabled: Boolean
        get() = enabledLazy.value

    override fun setValue(layout: CloudRecordLayout) {
        if (!isEnabled) {
            return
        }

        log("set layout=$layout")
        setValueInternal(layout)
        AnrFixManager.saveString("conf_setting_cloud_record_layout", layout.mode)

        notifyListeners {
            onSettingChanged(TeleSettingKey.CloudRecordLayout, layout)
        }
    }

    override fun getValue(defValue: CloudRecordLayout): CloudRecordLayout {
        if (!isEnabled) {
            // With recording off, reads always give Speech, whatever storage or defValue hold.
            return CloudRecordLayout.Speech
        }

        if (value == null) {
            // A missing entry falls back to the mode string of defValue.
            val layout = AnrFixManager.loadString("conf_setting_cloud_record_layout", defValue.mode)
            setValueInternal(CloudRecordLayout.cast(layout))
        }

        // Returns the cached layout when there is one; otherwise it logs and returns defValue
        // without caching it.
        return value?.also {
            return it
        } ?: also {
            log("get invalid cached value")
        }.run {
            defValue
        }
    }

    companion object CloudRecordLayoutCompanion {
        private const val TAG = "CloudRecordLayoutSetting"

        private fun log(message: String) {
            Logger6.log(TAG, message)
        }
    }
}
