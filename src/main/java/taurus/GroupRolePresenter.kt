/*
 * Shows the custom group roles that match a given set of role ids, and keeps track of which one
 * role label is currently highlighted. loadRoles queries the scene context for the conversation's
 * roles. The response goes to populateRoles, which builds clickable labels only for ids the caller
 * asked for and hands them to the view. Clicks on those labels go through roleClickListener into
 * selectRole. selectRole toggles the highlight colour and reports the chosen role id, or 0 when
 * nothing is selected, back to the view.
 */
package taurus

import android.view.View
import android.widget.TextView
import com.alibaba.android.dingtalkim.chat.member.model.CustomGroupRole
import com.alibaba.android.dingtalkim.chat.member.model.CustomGroupRoles
import com.alibaba.android.dingtalkim.context.SceneContextType
import com.alibaba.android.dingtalkim.context.model.SceneContextObjectWrapper
import com.alibaba.wukong.im.Conversation

class GroupRolePresenter(private val view: GroupRoleContract.View, private val conversation: Conversation?) : GroupRoleContract.Presenter {
    private var selectedView: TextView? = null
    private var selectedIds: List<Long>? = null
    private val roles: MutableList<CustomGroupRole> = ArrayList()
    /**
     * Shared by every label that populateRoles creates; clicks on anything other than a TextView
     * are ignored, so they are neither tracked nor selected.
     */
    private val roleClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (v !is TextView) {
                return
            }
            Tracker2.getInstance().uploadClickPropsWithSpmD("customGroupRolePanel", view.getTrackingParams())
            selectRole(v)
        }
    }

    /**
     * The view receives its presenter at construction, so it can call back into this object before
     * any roles are loaded.
     */
    init {
        view.setPresenter(this)
    }

    override fun loadRoles(sceneContextKey: String?, ids: List<Long>?) {
        // When the feature is off the view is never told anything, and the previous ids and roles
        // stay as they were.
        if (!FeatureSwitch3.isCustomRoleEnabled(conversation)) {
            return
        }
        selectedIds = ids
        if (selectedIds == null || selectedIds!!.isEmpty()) {
            view.showRoleLabels(null)
            return
        }
        val builder = SceneContextRequestBuilder<CustomGroupRoles>()
        builder.withKey(sceneContextKey)
        builder.withType(SceneContextType.CUSTOM_ROLE)
        builder.withExtra(null)
        builder.withField(RoleUtils.CUSTOM_ROLE_FIELD)
        builder.withField(RoleUtils.CUSTOM_ROLE_EXTRA_FIELD)
        // The query runs asynchronously; both outcomes end in showRoleLabels, with null standing
        // for "no labels" on failure.
        SceneContextManager.instance().query(builder, object :
                SceneContextCallback {
            override fun onSuccess(o: Any?) {
                onRolesResponse(o as SceneContextObjectWrapper<CustomGroupRoles>?)
            }

            fun onRolesResponse(wrapper: SceneContextObjectWrapper<CustomGroupRoles>?) {
                populateRoles(wrapper)
            }

            override fun onException(s: String?, s1: String?) {
                view.showRoleLabels(null)
            }
        })
    }

    /**
     * Acts as a toggle. Tapping the highlighted label again restores its normal colour and reports
     * 0. Tapping another label moves the highlight and reports that label's role id.
     */
    override fun selectRole(selected: TextView?) {
        if (selectedView != null) {
            if (selectedView == selected) {
                selectedView!!.setTextColor(StringResolver.getColor(AppResources2.ColorIds.ui_common_level2_base_color))
                selectedView = null
                view.onRoleSelected(0L)
            } else {
                selectedView!!.setTextColor(StringResolver.getColor(AppResources2.ColorIds.ui_common_level2_base_color))
                selected?.setTextColor(StringResolver.getColor(AppResources2.ColorIds.ui_common_theme_bg_color))
                selectedView = selected
                notifySelectedRole(selectedView)
            }
        } else {
            selected?.setTextColor(StringResolver.getColor(AppResources2.ColorIds.ui_common_theme_bg_color))
            selectedView = selected
            notifySelectedRole(selectedView)
        }
    }

    /**
     * The role is read from the label's tag; a missing or foreign tag reports 0, the same value
     * used for deselection.
     */
    private fun notifySelectedRole(selected: TextView?) {
        val role = selected?.tag as? CustomGroupRole
        var id: Long
        id = role?.id ?: 0L

        view.onRoleSelected(id)
    }

    /**
     * Unlike selectRole, this resets the highlight without calling view.onRoleSelected.
     */
    override fun clearSelection() {
        if (selectedView != null) {
            selectedView!!.setTextColor(StringResolver.getColor(AppResources2.ColorIds.ui_common_level2_base_color))
            selectedView = null
        }
    }

    override fun getSelectedRole(): CustomGroupRole? {
        return if (selectedView != null) {
            selectedView!!.getTag() as? CustomGroupRole
        } else null
    }

    override fun getRoles(): List<CustomGroupRole>? {
        return roles
    }

    /**
     * Keeps only roles whose label id appears in selectedIds; for ids [3, 5] and fetched roles 3,
     * 4, 5, labels 3 and 5 are shown and roles holds those two. The list is cleared first, so a
     * null response leaves getRoles empty.
     */
    private fun populateRoles(wrapper: SceneContextObjectWrapper<CustomGroupRoles>?) {
        roles.clear()
        if (wrapper == null) {
            view.showRoleLabels(null)
            return
        }
        val customGroupRoles = wrapper.contextData
        if (customGroupRoles == null) {
            view.showRoleLabels(null)
            return
        }
        val groupRoles: MutableList<RoleCategoryLabel> = ArrayList()
        for (role in customGroupRoles.roles) {
            val roleText: RoleCategoryLabel = RoleUtils.createRoleLabel(role, false, roleClickListener)
            if (selectedIds != null && selectedIds!!.contains(roleText.id)) {
                groupRoles.add(roleText)
                roles.add(role)
            }
        }
        view.showRoleLabels(groupRoles)
    }

    override fun start() {}
    override fun stop() {}
    override fun destroy() {}
}
