/*
 * On setSession, the FaceBeauty setting is saved as false only when isSdkBelowNougat holds and
 * isBeautyRace is false for the session.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

internal class FaceBeautyBehavior : BaseConfBehavior() {

    override fun setSession(confSession: IConfSession) {
        if (!ConferenceFeatureFlags.isSdkBelowNougat() || GrayUtils.isBeautyRace(confSession)) {
            return
        }

        val setting = TeleSettings.getSetting(confSession, TeleSettingKey.FaceBeauty)
        (setting as? BeautifySetting)?.let { obj: BeautifySetting ->
            obj.saveValue(false)
        }
    }
}
