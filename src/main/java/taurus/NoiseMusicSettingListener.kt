/*
 * Applies enhanced noise and music settings to the current session when that setting changes, but
 * only for sessions on the Mcs engine.
 */
package taurus

import com.alibaba.android.mozisdk.EngineType
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

class NoiseMusicSettingListener : ConfSettingObserver {
    /**
     * Created on first use, then reused for every later change.
     */
    private val handler: NoiseSuppressModel by lazy { NoiseSuppressModel() }
    override fun onSettingChanged(settingKey: TeleSettingKey, value: Any?) {
        if (TeleSettingKey.EnhanceNoiseMusicMode == settingKey && value is EnhanceNoiseSettings) {
            val session = ConfEngine.getInstance().currentSession ?: return
            if (session.engineType == EngineType.Mcs) {
                // A gray feature switch chooses between the helper path and the local
                // NoiseSuppressModel.
                if (GrayFeatures.isSoftware3AConfigEnabled(session)) {
                    EnhanceNoiseHelper.applyEnhanceNoiseSettings(session, value)
                } else {
                    handler.applyEnhanceNoiseMode(value)
                }
            }
        }
    }
}
