/*
 * Renders the live-chat switch row of a live broadcast's settings. On inflate it themes the row
 * and shows the conference's current chat setting; every later toggle is reported as a click and
 * forwarded to the session's LiveManager.
 */
package taurus

import android.view.View
import com.alibaba.android.mozisdk.utils.DDLog

class LiveChatSettingItemView : SwitchItem() {
    private fun onCheckedChanged(liveManager: LiveManager, view: View?, isChecked: Boolean) {
        ConfLiveHelper.reportButtonClick(if (isChecked) "TurnOnIM" else "TurnOffIM")
        liveManager.setChatEnabled(isChecked)
    }

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        val liveManager = LiveManager.getLiveManager(initContext.confSession)
        // Without a LiveManager the row keeps the base switch with no title or listener, so
        // toggling it does nothing.
        if (liveManager == null) {
            DDLog.d(TAG, "init liveManager is null")
            return
        }
        rootView.setBackgroundColor(
            TeleThemeProvider.getThemeColor(
                rootView.context,
                AppResources.TeleAttrs.tele_ui_attr_cell_item_bg_color,
                AppResources.ColorIds.final_ui_common_bg_z1_color
            )
        )
        rootView.setPadding(0, 0, ActivityUtils.dp2px(rootView.context, 8.0f), 0)
        titleView.text =
            initContext.context.getString(AppResources.StringIds.dt_conf_live_allow_chat)
        // Any null in liveState or settings leaves the switch off.
        switchView.isChecked = liveManager.liveState?.settings?.enableChat == true
        // The listener is attached only after the initial state is set, so that assignment cannot
        // trigger a report or a setChatEnabled call.
        switchView.setOnCheckedChangeListener { view: View?, isChecked: Boolean ->
            onCheckedChanged(
                liveManager,
                view,
                isChecked
            )
        }
    }

    companion object {
        const val TAG = "LiveChatSettingItemView"
    }
}
