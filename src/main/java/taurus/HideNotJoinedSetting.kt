/*
 * A switch row bound to the HideNotJoinedMember setting. onDismissEvent registers the listener and
 * syncs the switch, and onClickEvent unregisters it. A tap saves the inverse of the current check
 * state. The switch is then set back through onSettingChanged. A red dot shows until the first tap
 * sets the ConfSettings flag.
 */
package taurus

import android.view.View
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

class HideNotJoinedSetting : SwitchItem(), SettingChangeListener {

    override fun inflate(initContext: BaseInflatedView.InitContext) {
        super.inflate(initContext)
        titleView.setText(UI_CONFIG.StringIds.dt_conf_hide_not_joined_member)
        switchView.setOnClickListener { v -> onSwitchClick(this, v) }

        if (!ConfSettings.isHideNotJoinedMemberRedDotTips()) {
            redDotView.visibility = View.VISIBLE
        }
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)
        getHideNotJoinedSetting()?.addListener(this)
        // An unset value defaults to true. A missing setting leaves the switch unchecked.
        setSwitchChecked(getHideNotJoinedSetting()?.getValue(true) ?: false)
    }

    override fun onClickEvent(event: ViewStateMarker) {
        super.onClickEvent(event)
        getHideNotJoinedSetting()?.removeListener(this)
    }

    private fun getHideNotJoinedSetting(): ShowNotJoinedMemberSetting? {
        return TeleSettings.getSetting(session, TeleSettingKey.HideNotJoinedMember) as? ShowNotJoinedMemberSetting
    }

    private fun setSwitchChecked(checked: Boolean) {
        switchView.setChecked(checked)
    }

    companion object {
        private fun onSwitchClick(item: HideNotJoinedSetting, v: View?) {
            val setting = item.getHideNotJoinedSetting()
            // The switch is not set here. It follows only when the setting notifies
            // onSettingChanged.
            setting?.saveValue(!item.switchView.isChecked())
            // The flag is written once, on the first tap while the dot is still visible.
            if (item.redDotView.visibility != View.GONE) {
                item.redDotView.visibility = View.GONE
                ConfSettings.setHideNotJoinedMemberRedDotTips(true)
            }
        }
    }

    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        if (key == TeleSettingKey.HideNotJoinedMember && value is Boolean) {
            setSwitchChecked(value)
        }
    }
}
