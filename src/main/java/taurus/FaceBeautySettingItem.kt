/*
 * Binds a switch row to the FaceBeauty boolean in TeleSettings. A switch tap reports the state it
 * is leaving, then saves the inverse of the stored value. The item listens for the setting from
 * onDismissEvent until onClickEvent. Each change for the key sets the switch to the new value.
 */
package taurus

import android.view.View
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import taurus.AppResources4.StringIds

@RegisterPlugin("dt_tele_conf_setting_face_beauty")
open class FaceBeautySettingItem : SwitchItem(), SettingChangeListener {
    private fun getFaceBeautyController(): BeautifySetting? {
        return TeleSettings.getSetting(
            this.session, TeleSettingKey.FaceBeauty
        ) as? BeautifySetting
    }

    override fun inflate2(initContext: BaseInflatedView.InitContext) {
        super.inflate2(initContext)
        titleView.text = StringResUtils.getString(StringIds.TL_beauty_24)
        footnoteView.text = StringResUtils.getString(StringIds.dt_conf_beauty_filter)
        dividerView.visibility = View.GONE
        switchView.setOnClickListener {
            // Read before toggling, so this is the old value; sendBeautyState maps true to the
            // turn-off report.
            val beautyEnabled = getFaceBeautyController()?.loadValue(false) ?: false
            sendBeautyState(beautyEnabled)
            toggleBeauty()
        }
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)
        getFaceBeautyController()?.addListener(this)

        val isBeautyOn = getFaceBeautyController()?.loadValue(false)
        // A missing controller or value shows the switch unchecked.
        setSwitchChecked(isBeautyOn ?: false)
    }

    override fun onClickEvent(event: ViewStateMarker) {
        super.onClickEvent(event)
        getFaceBeautyController()?.removeListener(this)
    }

    private fun sendBeautyState(isChecked: Boolean) {
        // Nothing is reported when the session is null.
        session?.also {
            if (isChecked) {
                ClickReporter.reportSpmClickWithProps(
                    sessionId, "turnOffBeauty", ClickReporter.buildSessionProps(it)
                )
            } else {
                ClickReporter.reportSpmClickWithProps(
                    sessionId, "turnOnBeauty", ClickReporter.buildSessionProps(it)
                )
            }
            ConfHolmesManager.getInstance().traceEventTimed(
                HolmesLogBuilder.newInfoMessage("Click screen share")
            )
        }
    }

    private fun toggleBeauty() {
        getFaceBeautyController()?.also { controller ->
            controller.saveValue(!(getFaceBeautyController()?.loadValue(false) == true))
        }
    }

    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        if (key == TeleSettingKey.FaceBeauty) {
            // Non-Boolean values for the key are ignored.
            if (value is Boolean) {
                setSwitchChecked(value)
            }
        }
    }

    private fun setSwitchChecked(check: Boolean) {
        this.switchView.isChecked = check
    }
}
