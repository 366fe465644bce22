/*
 * Helpers of the group role panel: the fields that the CUSTOM_ROLE scene context query asks for
 * (the group's roles, and their extra data), and the label that shows one role.
 */
package taurus

import android.view.View
import com.alibaba.android.dingtalkim.chat.member.model.CustomGroupRole

object RoleUtils {

    /** The field of the scene context that holds the group's roles (CustomGroupRoles.roles). */
    const val CUSTOM_ROLE_FIELD = "roles"

    const val CUSTOM_ROLE_EXTRA_FIELD = "rolesExtra"

    fun createRoleLabel(role: CustomGroupRole, selected: Boolean, clickListener: View.OnClickListener?): RoleCategoryLabel {
        return RoleCategoryLabel(role, selected, clickListener)
    }
}
