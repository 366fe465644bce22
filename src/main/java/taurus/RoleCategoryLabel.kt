/*
 * One custom role label of the group role panel: the role it stands for (its id and name), whether
 * it is shown highlighted, and the listener that its label view hands clicks to. The panel's view
 * shows one TextView a label, tagged with the role, which GroupRolePresenter reads back on a click.
 */
package taurus

import android.view.View
import com.alibaba.android.dingtalkim.chat.member.model.CustomGroupRole

class RoleCategoryLabel(
    val role: CustomGroupRole,
    val selected: Boolean,
    val clickListener: View.OnClickListener?
) {
    val id: Long
        get() = role.id
}
