/*
 * Finishes adding members: it receives the batch of loaded profiles, asks ConversationTools to add
 * them to the conversation, and then updates the presenter's view. MemberStats stage 1 closes when
 * profiles arrive, stage 6 covers the add, and a successful add flushes the stats session.
 */
package taurus

import android.app.Activity
import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.android.dingtalkim.imtools.ConversationTools
import com.alibaba.android.dingtalkim.utils.IMDialogUtils
import com.alibaba.wukong.Callback

class GetProfileListCallback(
    private val args: ChooseArgs,
    private val presenter: MemberActionPresenter,
    private val activity: Activity?,
    private val dialogType: IMDialogUtils.ADD_MEMBER_DIALOG_TYPE?
) : ValueCallback<List<UserProfileObject>?> {

    override fun onDataReceived(data: List<UserProfileObject>?) {
        addLoadedMembers(data)
    }

    /**
     * The same profile list goes to AddMembersCallback, so the rows added later come from these
     * profiles, not from the uid list the add returns.
     */
    fun addLoadedMembers(data: List<UserProfileObject>?) {
        MemberStats.get().success("1")
        MemberStats.get().stage("6")
        val orgId = ConversationUtils.getOrgId(args.conversation)
        ConversationTools.getInstance().addMembers(
            args.conversationId, orgId, UserEngineInterface.getInterfaceImpl().currentUid, 0,
            data, AddMembersCallback(presenter, data, activity, dialogType)
        )
    }

    /**
     * Profile loading failed: progress ends, the error is shown and stage 1 fails; nothing is
     * added.
     */
    override fun onException(code: String?, reason: String?) {
        presenter.view.dismissProgress()
        presenter.view.showError(code, reason)
        Logger4.log("LoadPresenter", "getUserProfileList failed, code=$code, reason=$reason")
        MemberStats.get().fail("1", "1011", code)
    }

    override fun onProgress(o: Any?, i: Int) {}

    class AddMembersCallback(
        private val presenter: MemberActionPresenter,
        private val profileList: List<UserProfileObject>?,
        private val activity: Activity?,
        private val dialogType: IMDialogUtils.ADD_MEMBER_DIALOG_TYPE?
    ) : Callback<List<Long>> {
        override fun onProgress(longs: List<Long>, i: Int) {}

        /**
         * The returned uid list is ignored; the view adds all of the profiles that were sent.
         */
        override fun onSuccess(data: List<Long>) {
            presenter.view.dismissProgress()
            presenter.view.addMemberViews(profileList)
            MemberStats.get().success("6")
            MemberStats.get().flush()
        }

        /**
         * Error display is left to handleAddMembersError, which gets the dialog type chosen by the
         * caller of addMembers.
         */
        override fun onException(code: String, reason: String) {
            presenter.view.dismissProgress()
            Tracker2.get().commitFaultEvent(13101)
            ConversationTools.getInstance().handleAddMembersError(activity, code, reason, dialogType)
            Logger4.log(
                "LoadPresenter", "addMembers failed, code=$code, reason=$reason"
            )
            MemberStats.get().fail("6", "1062", code)
        }
    }

}
