/*
 * A debug switch that mirrors the DevTools setting from TeleSettingManager. A click saves the
 * inverted value instead of changing the switch directly. The switch then updates through
 * onSettingChanged, which only fires while the row is registered between onResume and onPause.
 */
package taurus

import android.view.View
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

internal class DevToolsItem : SwitchItem(), SettingChangeListener {
    /**
     * Looked up on every access. It is null if no setting exists or the setting is not a
     * DevToolsSetting, and then clicks and listener calls do nothing.
     */
    private val devToolsSetting: DevToolsSetting?
        get() {
            return TeleSettings.getSetting(
                session,
                TeleSettingKey.DevTools
            ) as? DevToolsSetting
        }

    override fun inflate(initContext: InitContext) {
        super.inflate(initContext)

        iconView.setText(R.string.icon_develop_tool)
        titleView.setText(R.string.dt_conf_dev_tools_setting_title)
        switchView.setOnClickListener { _: View? ->
            devToolsSetting?.saveValue(!switchView.isChecked())
        }
    }

    override fun onResume(attachEvent: AttachEvent?) {
        super.onResume(attachEvent)

        devToolsSetting?.addListener(this)
        // A null setting leaves the switch off.
        setCheckedState(devToolsSetting?.loadValue(true) == true)
    }

    override fun onPause(marker: ViewStateMarker?) {
        super.onPause(marker)

        devToolsSetting?.removeListener(this)
    }

    private fun setCheckedState(checked: Boolean) {
        switchView.setChecked(checked)
    }

    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        // Changes to other keys and non-Boolean values are ignored.
        if (key == TeleSettingKey.DevTools && value is Boolean) {
            setCheckedState(value as Boolean)
        }
    }
}
