/*
 * Copies the FaceBeauty flag onto the session's capturing state and the engine's beautify default.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

class FaceBeautySettingListener(private val session: IConfSession? = null) : ConfSettingObserver {
    override fun onSettingChanged(settingKey: TeleSettingKey, value: Any?) {
        if (settingKey == TeleSettingKey.FaceBeauty && value is Boolean) {
            // Without a session only the engine default is updated.
            if (session != null) {
                session.mediaService?.isCapturing = value
            }
            ConfEngine.getInstance().engineConfig.isBeautifyDefault = value
        }
    }
}
