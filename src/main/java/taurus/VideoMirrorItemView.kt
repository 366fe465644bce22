/*
 * Shows a switch for video mirroring, backed by the VideoMirror entry of TeleSettings. The switch
 * is rebound from that entry only on dismiss and session events. No change listener is registered,
 * so changes made elsewhere appear at the next of those events.
 */
package taurus

import android.view.View
import com.alibaba.android.dingtalkui.widget.DtSwitchView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

class VideoMirrorItemView : SwitchItem() {
    private companion object {
        const val TAG = "VideoMirrorItemView"
    }

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        titleView.setText(R.string.dt_conf_video_mirror)
        footnoteView.setText(R.string.dt_conf_video_mirror_footnote)
        footnoteView.visibility = View.VISIBLE
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)
        bindMirror(session)
    }

    override fun onSessionEvent(event: ItemMarker) {
        super.onSessionEvent(event)
        bindMirror(session)
    }

    private fun bindMirror(session: IConfSession?) {
        val view = switchView
        val mirrored = (TeleSettings.getSetting(session, TeleSettingKey.VideoMirror) as VideoMirrorSetting?)
                ?.getValue(true) ?: true
        view.setChecked(mirrored)
        view.setOnClickListener { onMirrorClick(view, session, it) }
    }

    private fun onMirrorClick(view: DtSwitchView, session: IConfSession?, v: View) {
        view.setChecked(!view.isChecked())
        ClickReporter.reportSpmClick("a21hs.b67393872",
                if (view.isChecked()) "openVideoMirror" else "closeVideoMirror")
        DebugLog.logDebug(TAG, "click video mirror: ${view.isChecked()}")
        (TeleSettings.getSetting(session, TeleSettingKey.VideoMirror) as VideoMirrorSetting?)
                ?.setValue(view.isChecked())
    }
}
