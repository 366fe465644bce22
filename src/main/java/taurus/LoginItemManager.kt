/*
 * Shows an action sheet that lets the user switch from the current login type to another
 * configured one. The list comes from LoginRouterManager.getLoginTypes with the current type
 * removed, and each item's tag is the type's enum name. A final cancel item uses the localized
 * cancel text as both its tag and its label. On click, the tag is matched back to a type by name,
 * and that type is launched through LoginRouterManager with an empty Bundle and 0.
 */
package taurus

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem
import com.alibaba.taurus.account.kit.login.model.LoginType

object LoginItemManager {
    private const val TAG = "LoginItemManager"

    /**
     * True only when the configured list has two or more entries; an empty list, or one that
     * failed to parse, gives false.
     */
    fun hasMultipleLoginTypes(): Boolean = LoginRouterManager.getLoginTypes().size > 1

    fun showLoginSheet(activity: FragmentActivity, currentType: LoginType) {
        // The sheet key includes the current type's name, so each login type gets its own key.
        val actionSheet = TaurusActionSheet.Builder("ACTION_SHEET_${currentType.name}")
        actionSheet.setTitle(activity.getString(R.string.account_more_login))
        val otherTypes = LoginRouterManager.getLoginTypes().filter { it != currentType }
        for (type in otherTypes) {
            val label = getLoginTypeLabel(type)
            actionSheet.addItem(NormalActionItem.create(type.name, label))
        }
        actionSheet.addItem(NormalActionItem.create(
            activity.getString(R.string.account_cancel),
            activity.getString(R.string.account_cancel)))
        val sheet = actionSheet.build()
        actionSheet.setOnItemClickListener(object : OnItemClickListener {
            override fun onClick(view: View, tag: String, position: Int) {
                val selectedType = LoginRouterManager.getLoginTypes().find { it.name == tag }
                if (selectedType != null) {
                    LoginRouterManager.launchLoginType(selectedType, view.context, Bundle(), 0)
                }
                if (tag == activity.getString(R.string.account_cancel)) {
                    sheet.dismiss(activity)
                }
            }
        })
        sheet.show(activity)
    }

    /**
     * CUSTOM and CUSTOM_H5, and any type not listed here, get an empty label.
     */
    private fun getLoginTypeLabel(type: LoginType): String {
        return when (type) {
            LoginType.REF -> AppContext2.getApplication().getString(R.string.login_by_ref)
            LoginType.FACE -> AppContext2.getApplication().getString(R.string.account_face_login)
            LoginType.CA -> AppContext2.getApplication().getString(R.string.ca_login)
            else -> ""
        }
    }
}
