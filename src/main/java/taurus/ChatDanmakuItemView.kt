/*
 * Shows a switch for showing chat messages as danmaku, stored in the ChatDanmakuSetting from
 * TeleSettings. A tap only writes the inverse value. The switch follows through onSettingChanged,
 * which also reports an on or off click while the listener is registered between onDismissEvent
 * and onClickEvent. In onDismissEvent the stored value is loaded with a default of true, and a
 * missing setting shows unchecked.
 */
package taurus

import android.view.View
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

/**
 * 聊天弹幕
 */
class ChatDanmakuItemView : SwitchItem(), SettingChangeListener {

    companion object {
        private fun onToggleClick(item: ChatDanmakuItemView, view: View) {
            val chatDanmakuSetting: ChatDanmakuSetting? = item.getSetting()
            chatDanmakuSetting?.setValue(!item.switchView.isChecked())
        }
    }

    private fun getSetting(): ChatDanmakuSetting? {
        // Fetched anew on every call, so it follows the current session. A failed cast gives null.
        return TeleSettings.getSetting(session, TeleSettingKey.ChatDanmaku) as? ChatDanmakuSetting
    }

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)

        titleView.setText(R.string.dt_conf_show_chat_danmaku)
        footnoteView.setText(R.string.dt_conf_chat_show_danmaku_subtitle)
        footnoteView.setVisibility(View.VISIBLE)

        switchView.setOnClickListener { view: View -> onToggleClick(this, view) }
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)

        getSetting()?.addListener(this)
        applyChecked(getSetting()?.getValue(true) ?: false)
    }

    override fun onClickEvent(stateMarker: ViewStateMarker) {
        super.onClickEvent(stateMarker)

        getSetting()?.removeListener(this)
    }

    private fun applyChecked(checked: Boolean) {
        switchView.setChecked(checked)
    }

    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        // Other keys and non-boolean values are ignored, so they cause neither a redraw nor a
        // click report.
        if (key == TeleSettingKey.ChatDanmaku && value is Boolean) {
            val enabled = value as Boolean
            applyChecked(enabled)
            if (enabled) {
                ClickReporter.reportClick("Inmeeting_settings_general_show_chat_bullet_turn_on")
            } else {
                ClickReporter.reportClick("Inmeeting_settings_general_show_chat_bullet_turn_off")
            }
        }
    }
}
