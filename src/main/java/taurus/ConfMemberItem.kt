/*
 * List entry for one conference member, with a divider flag; view type 5.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember

class ConfMemberItem(
        val confMember: ConfMember,
        val showDivider: Boolean
) : ListItem {
    override val type: Int get() = 5
}
