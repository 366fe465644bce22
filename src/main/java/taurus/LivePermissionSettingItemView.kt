/*
 * Builds the live-audience permission group with two selectable rows: internal-only viewing and
 * public viewing by link. Inflation reads the live license to decide whether public viewing is
 * allowed at all, then checks one row based on the current settings. When public viewing is
 * allowed, both row titles share onClick, which flips the two checkboxes and pushes the choice to
 * LiveManager.setUrlPublicEnabled. Otherwise a tap on the public row opens an upgrade dialog and
 * the internal row stays checked.
 */
package taurus

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.alibaba.android.dingtalkui.widget.checkbox.DtIconfontCheckbox

class LivePermissionSettingItemView : SelectionGroupItem(), View.OnClickListener {
    /**
     * These lateinit fields are assigned in inflate2 before any listener that reads them is
     * attached; the early returns there happen before any listener exists.
     */
    private lateinit var liveManager: LiveManager
    private lateinit var permissionInternal: SelectionItemView
    private lateinit var permissionExternal: SelectionItemView
    private lateinit var internalCheckbox: DtIconfontCheckbox
    private lateinit var externalCheckbox: DtIconfontCheckbox
    private fun onExternalInfoClick(context: Context, initContext: InitContext) {
        LiveConfirmDialog.showUpgradeDialog(context, initContext.confSession)
    }

    /**
     * Both states use the same icon and differ only in icon color: blue when checked, the
     * transparent cell color when unchecked.
     */
    private fun styleCheckbox(checkbox: DtIconfontCheckbox) {
        checkbox.setCheckedStyle(
            StringResolver.getString(ResourceIds.StringIds.icon_wd_finish),
            StringResolver.getColor(ResourceIds.ColorIds.ui_common_blue1_color),
            StringResolver.getColor(ResourceIds.ColorIds.ui_common_transparent_cell_bg_color)
        )
        checkbox.setUncheckedStyle(
            StringResolver.getString(ResourceIds.StringIds.icon_wd_finish),
            StringResolver.getColor(ResourceIds.ColorIds.ui_common_transparent_cell_bg_color),
            StringResolver.getColor(ResourceIds.ColorIds.ui_common_transparent_cell_bg_color)
        )
    }

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        val liveManager = LiveManager.getLiveManager(initContext.confSession)
        if (liveManager == null) {
            Logger.log(TAG, "init liveManager is null")
            return
        }
        this.liveManager = liveManager
        // liveState must be non-null here because the !! throws otherwise; a null license only
        // logs and leaves the group empty.
        val license = liveManager.liveState!!.license
        if (license == null) {
            Logger.log(TAG, "live license is null")
            return
        }
        // True when the license does not allow public URLs, which means the public option must be
        // locked.
        val enablePermission = !license.enableUrlPublic
        val context = initContext.context
        rootView.setBackgroundColor(
            TeleThemeProvider.getThemeColor(
                rootView.context,
                AppResources.TeleAttrs.tele_ui_attr_cell_item_bg_color,
                AppResources.ColorIds.final_ui_common_bg_z1_color
            )
        )
        // The name comes from the license when the gray switch is on, otherwise from the first
        // cached org employee; a null or empty name leaves the internal subtitle blank.
        val orgName = if (GrayUtils.isLwpCorpEnabled()) {
            license.orgName
        } else {
            externalOrgName
        }
        var internalName = ""
        if (!TextUtils.isEmpty(orgName)) {
            internalName = context.getString(
                AppResources.StringIds.dt_conf_live_permission_internal_subtitle,
                orgName
            )
        }
        permissionInternal = SelectionItemView()
        permissionInternal.inflate2(initContext)
        permissionInternal.setTitle(
            context.getString(AppResources.StringIds.dt_conf_live_permission_internal))
        permissionInternal.setSubtitle(internalName)
        permissionExternal = SelectionItemView()
        permissionExternal.inflate2(initContext)
        permissionExternal.setTitle(
            context.getString(AppResources.StringIds.dt_conf_live_permission_external))
        permissionExternal.setSubtitle(
            context.getString(
                AppResources.StringIds.dt_conf_live_permission_external_subtitle
            ))
        internalCheckbox = permissionInternal.checkbox
        val internalView = permissionInternal.getItemView()
        // Both titles first route to onClick; the external one may be replaced below.
        internalView?.setOnClickListener(this)
        styleCheckbox(internalCheckbox)
        externalCheckbox = permissionExternal.checkbox
        val externalView = permissionExternal.getItemView()
        externalView?.setOnClickListener(this)
        styleCheckbox(externalCheckbox)
        if (enablePermission) {
            // Without a public-URL license the external option only leads to the upgrade dialog
            externalView?.setOnClickListener { view: View? ->
                onExternalInfoClick(
                    context,
                    initContext
                )
            }
            permissionExternal.setTitleIcon(
                context.getString(AppResources.StringIds.icon_question))
            permissionExternal.setHighlighted(true)
            internalCheckbox.isChecked = true
        } else {
            val liveSetting = this.liveManager.liveState!!.settings
            // Public is checked only when settings exist and have public URLs enabled; missing
            // settings fall back to internal.
            if (liveSetting != null && liveSetting.enableUrlPublic) {
                externalCheckbox.isChecked = true
                internalCheckbox.isChecked = false
            } else {
                externalCheckbox.isChecked = false
                internalCheckbox.isChecked = true
            }
        }
        groupContainer.addView(internalView)
        groupContainer.addView(externalView)
    }

    /**
     * Returns the orgName of the first entry in the cached employee list, or null when the list is
     * null or empty.
     */
    private val externalOrgName: String?
        get() {
            val orgEmployeeExtensionObjects =
                InternalConfUtils.getOrgEmployees() ?: return null
            if (orgEmployeeExtensionObjects.isEmpty()) return null
            for (orgEmployeeExtensionObject in orgEmployeeExtensionObjects) {
                return orgEmployeeExtensionObject.orgName
            }
            return null
        }

    override fun onClick(v: View?) {
        // A tap on an already checked row does nothing, so repeated taps neither report nor resend
        // the setting.
        if (v == permissionInternal.getItemView()) {
            if (!internalCheckbox.isCheckedState()) {
                ConfLiveHelper.reportButtonClick("InsideView")
                internalCheckbox.isChecked = true
                externalCheckbox.isChecked = false
                // The checkboxes change at once; the manager call here takes no callback.
                liveManager.setUrlPublicEnabled(false)
            }
        } else if (v == permissionExternal.getItemView()) {
            if (!externalCheckbox.isCheckedState()) {
                ConfLiveHelper.reportButtonClick("ExternalView")
                externalCheckbox.isChecked = true
                internalCheckbox.isChecked = false
                liveManager.setUrlPublicEnabled(true)
            }
        }
    }

    companion object {
        const val TAG = "LivePermissionSettingItemView"
    }
}
