/*
 * Shows the live link row with a copy action. Tapping the action looks up the session's
 * LiveManager, copies its play URL to the clipboard and shows a confirmation toast.
 */
package taurus

import android.text.TextUtils
import android.view.View
import com.alibaba.android.mozisdk.utils.DDLog

class LiveCopyLinkSettingItemView : TitleActionItem() {
    private fun onCopyLinkClick(initContext: InitContext, view: View?) {
        ConfLiveHelper.reportButtonClick("ClickCopyURL")
        val liveManager = LiveManager.getLiveManager(initContext.confSession)
        // With no LiveManager the click is still reported, but nothing is copied.
        if (liveManager != null) {
            val liveLink = liveManager.getPlayUrl()
            // An empty or null play URL is only logged; no clipboard write or toast follows.
            if (TextUtils.isEmpty(liveLink)) {
                DDLog.d(TAG, "copyLink liveLink is empty")
                return
            }
            val context = initContext.context
            ClipboardHelper.copy(context, liveLink, null)
            ConfToast.getInstance().setSubtitle(
                context.getString(AppResources.StringIds.dt_conf_live_link_copied)
            )
        }
    }

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        rootView.setBackgroundColor(
            TeleThemeProvider.getThemeColor(
                rootView.context,
                AppResources.TeleAttrs.tele_ui_attr_cell_item_bg_color,
                AppResources.ColorIds.final_ui_common_bg_z1_color
            )
        )
        val context = initContext.context
        titleView.text = context.getString(AppResources.StringIds.dt_conf_live_link)
        actionView.text =
            context.getString(AppResources.StringIds.and_copy_to_clipboard)
        // The manager and URL are read at click time, so a link that becomes available after
        // inflation is still copied.
        actionView.setOnClickListener { view: View? -> onCopyLinkClick(initContext, view) }
    }

    companion object {
        const val TAG = "LiveCopyLinkSettingItemView"
    }
}
