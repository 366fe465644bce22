/*
 * Loads meeting groups and members for a MemberGroupView and opens group-related dialogs. All data
 * comes through a ConfGroupDataManager looked up once from the session. Group ids are fetched
 * first, their groups are then queried and turned into items by GroupLoadCallback, and members go
 * straight to the view. Failures in either fetch are ignored.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

class MemberGroupPresenterImpl(
    internal val session: IConfSession?,
    internal val view: MemberGroupContract.MemberGroupView
) : MemberGroupContract.MemberGroupPresenter {

    /**
     * Null when the session yields no conversation, in which case refresh fetches nothing.
     */
    private val dataManager: MeetingGroupManager? by lazy { ConfSessionUtil.getChatConversation(session) }

    override fun refresh(reset: Boolean) {
        if (reset) {
            view.showLoading()
        }
        fetchGroups()
        // Groups are fetched for everyone, but members only when ConfUtils3.isHostOfSession
        // reports true.
        if (ConfUtils3.isHostOfSession(session, true)) {
            fetchMembers()
        }
    }

    private fun fetchGroups() {
        dataManager?.fetchGroupIds(object : Callback3<List<String>?> {
            override fun onSuccess3(result: List<String>?) {
                // A null or empty id list skips the group query, so the view receives no items.
                if (result != null && !CollectionUtils.isEmpty(result)) {
                    dataManager?.queryGroups(result, true, GroupLoadCallback(this@MemberGroupPresenterImpl))
                }
            }

            override fun onFailure(result: CallResult) {
            }
        })
    }

    private fun fetchMembers() {
        dataManager?.fetchMembers(object : Callback3<List<SessionInfo2>> {
            override fun onSuccess3(data: List<SessionInfo2>) {
                view.showMembers(data)
            }

            override fun onFailure(result: CallResult) {
            }
        })
    }

    override fun showJoinDialog(item: TeleMemberGroupSectionItem?) {
        if (item == null) {
            return
        }

        // Confirming joins the item's group through the session, while cancelling only closes the
        // dialog.
        DialogThemes.createDialogBuilder(view.getContext())
            .setMessage(StringResolver.getString(TeleconfR.string.dt_conf_group_join_tips) + "：" + item.title)
            .setNegativeButton(TeleconfR.string.dt_common_cancel, null)
            .setPositiveButton(TeleconfR.string.dt_conference_join_title) { _, _ ->
                Logger6.log("TeleMemberGroupFragment", "to apply join meeting group: ${item.title}, ${item.groupId}")
                ConfUtil.joinMeetingGroup(item.groupId, item.title, session)
            }
            .show()
    }

    override fun runAfterLogin(runnable: Runnable) {
        ConfUtil.showEndGroupDialog(view.getContext(), dataManager, runnable)
    }

    override fun loadGroups() {
        ConfUtil.showAskHelpDialog(view.getContext(), session)
    }

}
