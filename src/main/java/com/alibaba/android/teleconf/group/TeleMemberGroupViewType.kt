/*
 * The row types of the meeting's member group list: a group's section header and a member.
 */
package com.alibaba.android.teleconf.group

object TeleMemberGroupViewType {
    const val SECTION = 0
    const val MEMBER = 1
}
