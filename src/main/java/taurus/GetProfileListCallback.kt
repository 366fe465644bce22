/*
 * Finishes adding members: it receives the batch of loaded profiles, asks ConversationTools to add
 * them to the conversation, and then updates the presenter's view. PageStats stage 1 closes when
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
) : DataCallback<List<UserProfileObject>?> {

    override fun onDataReceived(data: List<UserProfileObject>?) {
        addLoadedMembers(data)
    }

    /**
     * The same profile list goes to AddMembersCallback, so the rows added later come from these
     * profiles, not from the uid list the add returns.
     */
    fun addLoadedMembers(data: List<UserProfileObject>?) {
        PageStats.get().success("1")
        PageStats.get().stage("6")
        val orgId = ConversationUtils.getOrgId(args.conversation())
        ConversationTools.getInstance().addMembers(
            args.cid(), orgId, UserEngineInterface.getInterfaceImpl().currentUid, 0,
            data, AddMembersCallback(presenter, data, activity, dialogType)
        )
    }

    /**
     * Profile loading failed: progress ends, the error is shown and stage 1 fails; nothing is
     * added.
     */
    override fun onException(code: String?, reason: String?) {
        presenter.view.dismissLoading()
        presenter.view.showErrorToast(code, reason)
        Logger4.log("LoadPresenter", "getUserProfileList failed, code=$code, reason=$reason")
        PageStats.get().fail("1", "1011", code)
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
            presenter.view.dismissLoading()
            presenter.view.onProfilesLoaded(profileList)
            PageStats.get().success("6")
            PageStats.get().flush()
        }

        /**
         * Error display is left to handleAddMembersError, which gets the dialog type chosen by the
         * caller of addMembers.
         */
        override fun onException(code: String, reason: String) {
            presenter.view.dismissLoading()
            Tracker2.get().commitFaultEvent(13101)
            ConversationTools.getInstance().handleAddMembersError(activity, code, reason, dialogType)
            Logger4.log(
                "LoadPresenter", "addMembers failed, code=$code, reason=$reason"
            )
            PageStats.get().fail("6", "1062", code)
        }
    }

}
