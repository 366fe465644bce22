/*
 * Shows the speed-mode switch with its icon, title and an always-visible footnote, and keeps its
 * checked state matched to ConfUtils2.isSpeedModeOn for the current session. onDismissEvent
 * registers the item as a change listener on the session's statistics store and rebinds the
 * switch, and onClickEvent unregisters it. While the item is registered, a change to the key
 * video_conf_speed_mode rebinds the switch.
 */
package taurus

import android.text.TextUtils
import android.view.View
import com.alibaba.android.dingtalkui.widget.DtSwitchView
import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * 语音模式设置项
 */
class SpeedModeItemView : SwitchItem(), PropertyStore.ValueChangeListener {
    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        iconView.setText(R.string.icon_ding)
        titleView.setText(R.string.dt_conf_speed_mode)
        footnoteView.setText(R.string.dt_conf_speed_mode_desc)
        footnoteView.visibility = View.VISIBLE
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)
        session?.statistics?.addChangeListener(this)
        bindSpeedMode(session)
    }

    override fun onSessionEvent(event: ItemMarker) {
        super.onSessionEvent(event)
        bindSpeedMode(session)
    }

    override fun onClickEvent(event: ViewStateMarker) {
        super.onClickEvent(event)
        session?.statistics?.removeChangeListener(this)
    }

    private fun bindSpeedMode(session: IConfSession?) {
        val view = switchView
        view.setChecked(ConfUtils3.isVideoSpeedMode(session))
        // The lambda keeps the session passed in. Each rebind replaces the previous listener, so a
        // click always acts on the session of the latest bind.
        view.setOnClickListener { onSpeedModeClick(view, session, it) }
    }

    private fun onSpeedModeClick(view: DtSwitchView, session: IConfSession?, v: View) {
        // The switch flips first, so the report, the log and the value written below all use the
        // new state.
        view.setChecked(!view.isChecked())
        ClickReporter.reportSpmClick(
            "a21hs.b67393872",
            if (view.isChecked()) "openVoiceMode" else "closeVoiceMode"
        )
        Logger6.log("SpeedModeItemView", "toggle speed mode: ${view.isChecked()}")
        ConfUtils2.setSpeedMode(session, view.isChecked(), "cause_speed_mode_manual")
    }

    override fun onValueChanged(key: String?, oldValue: String?, newValue: String?) {
        if (TextUtils.equals(key, "video_conf_speed_mode")) {
            bindSpeedMode(session)
        }
    }
}
