/*
 * A list row of type 1 that wraps one conference member together with a divider flag.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember

class MemberItem2(val member: ConfMember, val showDivider: Boolean) : ListItem {
    
    override val type: Int
        get() = 1
}
