/*
 * Pairs a list screen that shows loading, typed items and members with a presenter that refreshes
 * its data and opens join and group dialogs.
 */
package taurus

import android.content.Context

interface MemberGroupContract {
    interface MemberGroupView {
        fun getContext(): Context?
        fun showLoading()
        fun showItems(items: List<ViewTypedItem?>?)
        fun showMembers(members: List<SessionInfo2>?)
    }

    interface MemberGroupPresenter {
        fun refresh(reset: Boolean)
        fun showJoinDialog(item: TeleMemberGroupSectionItem?)
        fun runAfterLogin(runnable: Runnable)
        fun loadGroups()
    }
}
