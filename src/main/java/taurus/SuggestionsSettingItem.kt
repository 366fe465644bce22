/*
 * Settings entry that switches suggestions on or off, shown only when an AppInfoProvider exists
 * and reports the app installed. Turning on writes the setting at once. Turning off first asks for
 * confirmation: the item shows as off immediately, but switches back on if the dialog closes
 * unconfirmed. itemState is shared by buildItem, the click handler and the dialog callbacks, so
 * buildItem must run first.
 */
package taurus

import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.uikit.widget.dialog.TaurusAppcompatDialog

@RegisterPlugin(value = "suggestions_setting_item")
open class SuggestionsSettingItem : PopupItemProvider() {
    private lateinit var itemState: ClickableItem
    /**
     * Reset to false whenever the confirm dialog opens; only the positive button sets it, and the
     * dismiss listener reads it to decide whether to revert the switch.
     */
    private var closeConfirmed = false

    override fun buildItem(): ItemInfo {
        itemState = ClickableItem()
        itemState.title = AppContext.getApplication().getString(R.string.suggestions_item)
        itemState.enabled = UserSettingsStore.isSuggestionsOpen()

        itemState.clickListener2 = View.OnClickListener { v ->
            val target = !UserSettingsStore.isSuggestionsOpen()
            toggleSuggestionsState(v.context, target)
            itemState.enabled = target
            listener?.bind(itemState)
        }

        val appInfoProvider = ServiceLocator.get<AppInfoProvider>(AppInfoProvider::class.java)
        itemState.visible = appInfoProvider != null && appInfoProvider.isInstalled(AppContext.getApplication())
        return itemState
    }

    private fun toggleSuggestionsState(context: Context, target: Boolean) {
        if (target) {
            UserSettingsStore.enableSuggestions()
        } else {
            showCloseConfirmDialog(context)
        }
    }

    private fun showCloseConfirmDialog(context: Context) {
        closeConfirmed = false
        TaurusAppcompatDialog.Builder(context)
            .setMessage(context.getString(R.string.suggestions_close_confirm))
            .setPositiveButton(
                context.getString(R.string.notification_close_confirm),
                DialogInterface.OnClickListener { dialogInterface, i ->
                    closeConfirmed = true
                    UserSettingsStore.disableSuggestions()
                }
            )
            .setNegativeButton(
                context.getString(R.string.notification_close_cancel),
                DialogInterface.OnClickListener { dialogInterface, i -> closeConfirmed = false }
            )
            .setOnDismissListener { dialog ->
                // dismissed without confirming: the switch goes back on
                if (!closeConfirmed) {
                    itemState.enabled = true
                    listener?.bind(itemState)
                }
            }
            .create()
            .show()
    }
}
