/*
 * Handles user actions on a group-member list: header taps (mention everyone, mention the listed
 * members, mention a role, select or unselect all), taps on single members, a picked conversation,
 * and adding or removing members. Results leave in one of three ways: a local broadcast on the
 * group-member choose action carrying identities and the at seed, a direct ChatNavigator call when
 * activityIdentify is the map variant, or edits to the selection state held in ChooseArgs.
 * Removing a member is a chain: openUserSettings loads the profile, removeMember builds a system
 * message, and removeMemberWithMessage asks ConversationService to remove the member and then
 * updates the view, each step reported as a PageStats stage. Adding hands off to
 * GetProfileListCallback.
 */
package taurus

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog
import com.alibaba.android.dingtalkim.adapters.viewholder.ModularMemberViewHolder
import com.alibaba.android.dingtalkim.chat.member.adapter.MemberHeader
import com.alibaba.android.dingtalkim.imtools.ConversationTools
import com.alibaba.android.dingtalkim.utils.IMDialogUtils
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message

/**
 * view is internal so GetProfileListCallback can drive progress, errors and new member rows;
 * callback may be null, in which case finished actions notify nobody.
 */
class MemberActionPresenter constructor(
    internal val view: MemberContract.MemberView,
    private var callback: ActionListener?
) : MemberContract.MemberPresenter {

    companion object {
        private const val TAG = "LoadPresenter"
        private const val MAX_AT_COUNT = 100
    }

    /**
     * Registering here means the view already has its presenter before any lifecycle hook or click
     * reaches it.
     */
    init {
        view.setPresenter(this)
    }

    /**
     * The lifecycle hooks do nothing; the presenter keeps no state besides view and callback.
     */
    override fun onStart() {}
    override fun onStop() {}
    override fun onDestroy() {}

    /**
     * Each mention branch either navigates or broadcasts and then calls onActionDone; SELECT_ALL
     * only changes the selection, and unknown header types are ignored.
     */
    override fun onHeaderClick(activity: Activity, headerItem: MemberHeaderItem, chooseArgs: ChooseArgs) {
        val memberHeaderType = headerItem.memberHeader
        when (memberHeaderType) {
            MemberHeader.AT_ALL -> {
                // spmd: atAll
                Tracker2.get().uploadClickPropsWithSpmD(
                    "atAll", ClickPropsBuilder.build(chooseArgs.conversation())
                )
                // In map mode the chat is opened directly with a uid list holding only 10L,
                // instead of broadcasting a result.
                if ("ACTIVITY_IDENTIFY_AT_MAP" == chooseArgs.activityIdentify()) {
                    val uidList = arrayListOf<Long>(10L)
                    ChatNavigator.openChat(activity, chooseArgs.conversation(), uidList, chooseArgs.atSeed())
                } else {
                    // Otherwise one identity with uid 10L and the at_all_nick text is broadcast as
                    // an ACTIVITY_IDENTIFY_AT result, together with the at seed, to whatever
                    // receiver listens on the local broadcast manager.
                    var broadcast = Intent("com.workapp.choose.people.from.group.member")
                    broadcast.putExtra(
                        "activity_identify",
                        "ACTIVITY_IDENTIFY_AT"
                    )
                    val at = UserIdentityObject()
                    at.uid = 10L
                    at.nick = activity.getString(AppResources2.resources.at_all_nick)
                    broadcast.putParcelableArrayListExtra(
                        "choose_user_identities",
                        arrayListOf<UserIdentityObject>(at)
                    )
                    broadcast.putExtra("intent_key_at_seed", chooseArgs.atSeed())
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcast)
                }
                callback?.onActionDone()
            }
            MemberHeader.AT_CURRENT_ALL -> {
                val members = view.selectedMembers
                // More than MAX_AT_COUNT listed members aborts with a toast, before tracking and
                // without onActionDone; exactly 100 still passes. A null list is not blocked and
                // yields an empty selection below.
                if (members != null && members.size > MAX_AT_COUNT) {
                    ActivityUtils.showToast(AppResources2.resources.dt_at_current_all_over_limit)
                    return
                }

                // spmd: atCurrentAll
                Tracker2.get().uploadClickPropsWithSpmD(
                    "atCurrentAll", ClickPropsBuilder.build(chooseArgs.conversation())
                )
                if ("ACTIVITY_IDENTIFY_AT_MAP" == chooseArgs.activityIdentify()) {
                    val uidList = ArrayList<Long>()
                    if (view.selectedMembers != null) {
                        // Null entries are skipped, so the uid list can be shorter than
                        // view.selectedMembers.
                        for (member in view.selectedMembers!!) {
                            if (member == null) {
                                continue
                            }
                            uidList.add(member.uid)
                        }
                    }
                    ChatNavigator.openChat(activity, chooseArgs.conversation(), uidList, chooseArgs.atSeed())
                } else {
                    var broadcast = Intent("com.workapp.choose.people.from.group.member")
                    broadcast.putExtra(
                        "activity_identify",
                        "ACTIVITY_IDENTIFY_AT"
                    )
                    // Each listed member becomes a new identity carrying only uid and nick.
                    val oldSelectedMemberList = arrayListOf<UserIdentityObject>()
                    if (view.selectedMembers != null) {
                        for (member in view.selectedMembers!!) {
                            if (member == null) {
                                continue
                            }
                            val identityObject = UserIdentityObject()
                            identityObject.uid = member.uid
                            identityObject.nick = member.nick
                            oldSelectedMemberList.add(identityObject)
                        }
                    }
                    broadcast.putParcelableArrayListExtra(
                        "choose_user_identities",
                        oldSelectedMemberList
                    )
                    broadcast.putExtra("intent_key_at_seed", chooseArgs.atSeed())
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcast)
                }
                callback?.onActionDone()
            }
            MemberHeader.AT_ROLE -> {
                // Only a RoleHeaderItem is acted on, yet onActionDone below still fires for any
                // AT_ROLE header.
                if (headerItem is RoleHeaderItem) {
                    // spmd: atCustomGroupRole
                    Tracker2.get().uploadClickPropsWithSpmD(
                        "atCustomGroupRole", ClickPropsBuilder.build(chooseArgs.conversation())
                    )
                    if ("ACTIVITY_IDENTIFY_AT_MAP" == chooseArgs.activityIdentify()) {
                        val atRoleMap = HashMap<Long, String>()
                        // Without a custom group role nothing is opened in map mode; with one, a
                        // role id to name map is passed with a null uid list and the conversation
                        // id rather than the conversation.
                        headerItem.customGroupRole?.let {
                            atRoleMap[it.id] = it.name
                            ChatNavigator.openChat(
                                activity,
                                chooseArgs.conversation()?.conversationId(),
                                null,
                                atRoleMap,
                                chooseArgs.atSeed()
                            )
                        }
                    } else {
                        var broadcast = Intent("com.workapp.choose.people.from.group.member")
                        // The role goes out under choose_role_list instead of
                        // choose_user_identities.
                        val roleList = arrayListOf(headerItem.customGroupRole)
                        broadcast.putParcelableArrayListExtra("choose_role_list", roleList)
                        broadcast.putExtra(
                            "activity_identify",
                            "ACTIVITY_IDENTIFY_AT"
                        )
                        broadcast.putExtra("intent_key_at_seed", chooseArgs.atSeed())
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcast)
                    }
                }
                callback?.onActionDone()
            }
            // Toggles on args.isAllSelected; no onActionDone, because choosing goes on.
            MemberHeader.SELECT_ALL -> {
                if (!chooseArgs.isAllSelected) {
                    chooseAllMembers(chooseArgs)
                } else {
                    unchooseAllMembers(chooseArgs)
                }
            }
            else -> {}
        }
    }

    /**
     * Three modes, checked in order: burn chat, type 2 (act on the member), then any other type as
     * a choose list.
     */
    override fun onMemberClick(activity: Activity, memberItem: MemberItem, args: ChooseArgs, holder: ModularMemberViewHolder) {
        // In burn chat the user's own uid is refused with a toast, non-friends get an add-friend
        // prompt and friends open the user card; this mode always returns here.
        if (args.isBurnChat) {
            val currentUid = UserEngineInterface.getInterfaceImpl().currentUid
            if (currentUid == memberItem.uid) {
                // 阅后即焚中，无法选择自己为好友
                ActivityUtils.showToast(AppResources2.resources.dt_burn_chat_error_tip)
                return
            }

            val friend = ContactInterface.getInterfaceImpl().isFriendRelation(memberItem.uid)
            if (!friend) {
                view.showAddFriendPrompt(memberItem.uid)
            } else {
                openUserCard(activity, memberItem.uid)
            }
            return
        }
        if (args.chooseMode() == 2) {
            val identifier = args.activityIdentify()
            if (identifier != null) {
                // The listed identifiers end the click; a null or any other identifier falls
                // through to opening the member's profile.
                when (identifier) {
                    "ACTIVITY_IDENTIFY_AT",
                    "activity_identify_remove" -> {
                        val uidList = ArrayList<UserIdentityObject>()
                        val broadcast: Intent = Intent("com.workapp.choose.people.from.group.member")
                        broadcast.putExtra("activity_identify", args.activityIdentify())
                        uidList.add(MemberUtils.toUserIdentity(memberItem))
                        broadcast.putParcelableArrayListExtra("choose_user_identities", uidList)
                        broadcast.putExtra("intent_key_at_seed", args.atSeed())
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcast)
                        callback?.onActionDone()
                        return
                    }
                    "ACTIVITY_IDENTIFY_AT_MAP" -> {
                        val uidList = arrayListOf(memberItem.uid)
                        ChatNavigator.openChat(activity, args.conversation(), uidList, args.atSeed())
                        callback?.onActionDone()
                        return
                    }
                    "ACTIVITY_IDENTIFY_TRANSMIT" -> {
                        // Transmit waits for the dialog; onActionDone runs only after the positive
                        // button.
                        showTransmitDialog(activity, memberItem, args)
                        return
                    }
                }
            }
            // Worked out before the profile lookup and passed to buildProfileArgs as its
            // forbiddenAddFriend flag.
            val inConversation = ConversationUtils.containsMember(args.conversation(), memberItem.uid)
            val contactInterface = ContactInterface.getInterfaceImpl()
            // A locally available profile opens at once; otherwise it is fetched asynchronously
            // and opened in the callback, and a failed fetch is only logged, so the tap shows
            // nothing.
            var userProfileObject = contactInterface.getUserProfile(memberItem.uid)
            if (null == userProfileObject) {
                contactInterface.getUserProfile(
                    memberItem.uid,
                    object : DataCallback<UserProfileObject?> {
                        override fun onDataReceived(data: UserProfileObject?) {
                            navToUserProfile(args, inConversation, activity, data)
                        }

                        override fun onException(code: String?, reason: String?) {
                            Logger4.log(TAG, "navToUserProfileFromConversation failed, code=$code, reason=$reason")
                        }

                        override fun onProgress(o: Any?, i: Int) {}
                    })
                return
            } else {
                navToUserProfile(args, inConversation, activity, userProfileObject)
            }
        } else {
            // choose user
            val item = MemberUtils.toUserIdentity(memberItem)
            // Members already in disabledIdentities are ignored, so they cannot be toggled from here.
            if (args.disabledIdentities().contains(item)) {
                return
            }
            // With a chooseControl, type 1 picks one member unless it is disabled or
            // request-selected; other types let the checkbox follow the control, so it ends
            // checked only when add succeeds and stays checked when remove fails.
            if (args.chooseControl() != null) {
                if (args.chooseMode() == 1) {
                    if (!args.chooseControl()!!.isDisable(item) && !args.chooseControl()!!.isRequestSelect(item)) {
                        args.chooseControl()!!.onSingleChoose(item)
                    }
                } else {
                    if (!holder.cb.isChecked) {
                        holder.cb.isChecked = args.chooseControl()!!.addChooseObject(item)
                    } else {
                        holder.cb.isChecked = !args.chooseControl()!!.removeChooseObject(item)
                    }
                }
            } else {
                // Without a control the box is flipped first and flipped back if the limit is hit:
                // chooseLimit 10, 3 selected and 7 disabled identities give 10 == 3 + 7, so the
                // tip shows and nothing is added.
                holder.cb.isChecked = !holder.cb.isChecked
                if (holder.cb.isChecked) {
                    if (args.chooseLimit() == args.preselectedCount() + args.disabledIdentities().size) {
                        // 选择已达到上限
                        holder.cb.isChecked = !holder.cb.isChecked
                        view.showLimitTip()
                    } else {
                        args.select(memberItem.uid)
                    }
                } else {
                    args.unselect(memberItem.uid)
                }
            }
        }
    }

    /**
     * userProfileObject may be null when the asynchronous fetch delivers null; it is passed
     * through unchanged.
     */
    private fun navToUserProfile(
        args: ChooseArgs,
        inConversation: Boolean,
        activity: Activity,
        userProfileObject: UserProfileObject?
    ) {
        val bundle = buildProfileArgs(args.conversation(), inConversation)
        ContactInterface.getInterfaceImpl().navToUserProfileFromConversation(activity, userProfileObject, bundle)
    }

    override fun onConversationPicked(activity: Activity?, conversation: Conversation?, enableManageGroup: Boolean) {
        // A null activity or conversation makes the pick a no-op.
        if (activity == null || conversation == null) {
            return
        }
        if (ConversationUtils.isOrgConversation(conversation)) {
            // Group management is offered only when the caller allows it and the org permits
            // adding friends.
            val manageGroup = enableManageGroup && ConversationUtils.isOrgAddFriendAllowed()
            ConversationUtils.chooseOrgId(
                activity, conversation,
                object : DataCallback<Long?> {
                    // A null org id from the chooser opens nothing.
                    override fun onDataReceived(data: Long?) {
                        if (data != null) {
                            openMemberPicker(activity, conversation, data)
                        }
                    }

                    override fun onException(code: String, reason: String) {
                        Logger4.log(
                            TAG,
                            "chooseConversationOrgId failed, code=$code, reason=$reason"
                        )
                        // On failure the picker still opens, with org id 0.
                        openMemberPicker(activity, conversation, 0L)
                    }

                    override fun onProgress(o: Any, i: Int) {}
                },
                manageGroup
            )
        } else {
            // Non-org conversations skip the chooser and use the conversation's own org id.
            openMemberPicker(activity, conversation, ConversationUtils.getOrgId(conversation))
        }
    }

    /**
     * Shows loading, then fetches every profile in one batch; GetProfileListCallback adds them to
     * the conversation, and activity, which may be null, is only used there for the error dialog.
     */
    override fun addMembers(activity: Activity?, uidList: List<Long>, args: ChooseArgs, type: IMDialogUtils.ADD_MEMBER_DIALOG_TYPE?) {
        view.showLoadingWithText(AppResources2.resources.adding)
        ContactInterface.getInterfaceImpl()
            .getUserProfileList(uidList, GetProfileListCallback(args, this, activity, type))
    }

    /**
     * 获取用户资料后将其移出会话
     *
     * @param id   用户uid
     * @param args ChooseArgs
     */
    override fun openUserSettings(id: Long, args: ChooseArgs) {
        // Starts the settings_list stats session at stage 3; removeMemberWithMessage flushes it
        // when removal succeeds.
        PageStats.get().start("settings_list")
        PageStats.get().stage("3")
        view.showLoading()
        // A locally available profile goes straight to removal; otherwise it is fetched and
        // removal goes on in the callback.
        var userProfileObject = ContactInterface.getInterfaceImpl().getUserProfile(id)
        if (null != userProfileObject) {
            PageStats.get().success("3")
            removeMember(userProfileObject, args)
        } else {
            val callback = object : DataCallback<UserProfileObject?> {
                override fun onException(code: String?, reason: String?) {
                    view.dismissLoading()
                    view.showErrorToast(code, reason)
                    Logger4.log(TAG, "getUserProfile failed, code=$code, reason=$reason")
                    PageStats.get().fail("3", "1031", code)
                }

                override fun onDataReceived(data: UserProfileObject?) {
                    // A null profile dismisses loading, logs and fails stage 3; no removal is attempted.
                    if (data != null) {
                        PageStats.get().success("3")
                        removeMember(data, args)
                    } else {
                        view.dismissLoading()
                        Logger4.log(TAG, "getUserProfile failed, is null")
                        PageStats.get().fail("3", "1032", null)
                    }
                }

                override fun onProgress(o: Any?, i: Int) {}
            }
            ContactInterface.getInterfaceImpl().getUserProfile(id, callback)
        }
    }

    /**
     * 踢人
     *
     * @param profileObject 用户profile
     * @param args          ChooseArgs
     */
    fun removeMember(profileObject: UserProfileObject, args: ChooseArgs) {
        // Stage 4 builds the removal system message asynchronously for this one profile, with the
        // current user as the actor and the conversation's org id.
        PageStats.get().stage("4")
        var callback = object : Callback<Message?> {
            override fun onProgress(message: Message?, i: Int) {}
            override fun onSuccess(t: Message?) {
                // A null message stops the chain and fails stage 4; only a real message moves on
                // to removal.
                if (null != t) {
                    PageStats.get().success("4")
                    removeMemberWithMessage(profileObject, t, args)

                } else {
                    view.dismissLoading()
                    Logger4.log(TAG, "deleteMember failed, null message")
                    PageStats.get().fail("4", "1041", null)
                }
            }

            override fun onException(code: String?, reason: String?) {
                view.dismissLoading()
                view.showErrorToast(code, reason)
                Logger4.log(TAG, "buildSystemMessageAsync failed, code=$code, reason=$reason")
                Tracker2.get().commitFaultEvent(13101)
                PageStats.get().fail("4", "1040", code)
            }
        }
        val profileList = ArrayList<UserProfileObject>()
        profileList.add(profileObject)
        ConversationTools.getInstance().buildSystemMessageAsync(
            args.cid(), ConversationUtils.getOrgId(args.conversation()), UserEngineInterface.getInterfaceImpl().currentUid,
            profileList, ConversationTools.BuildPurpose.removeMembers, callback
        )
    }

    /**
     * 踢人
     *
     * @param profileObject 用户profile
     * @param message       系统消息
     * @param args          ChooseArgs
     */
    fun removeMemberWithMessage(profileObject: UserProfileObject, message: Message, args: ChooseArgs) {
        // Stage 5 removes the member through ConversationService, attaching the system message
        // built in removeMember.
        PageStats.get().stage("5")
        val callback = object : Callback<List<Long>?> {
            override fun onProgress(list: List<Long>?, i: Int) {}
            override fun onSuccess(t: List<Long>?) {
                // On success only this member's row is removed from the view, and flush ends the
                // stats session begun in openUserSettings.
                view.dismissLoading()
                val uidList = CollectionUtils6.toList(profileObject.uid)
                view.onMembersRemoved(uidList)
                PageStats.get().success("5")
                PageStats.get().flush()
            }

            override fun onException(code: String?, reason: String?) {
                view.dismissLoading()
                view.showErrorToast(code, reason)
                Logger4.log(TAG, "buildSystemMessageAsync failed, code=$code, reason=$reason")
                Tracker2.get().commitFaultEvent(13101)
                PageStats.get().fail("5", "1050", code)
            }

        }
        val conversationService = IMEngine.getIMService(ConversationService::class.java)
        // conversationId is force-unwrapped, so a null id throws NullPointerException before any
        // request is sent.
        conversationService.removeMembers(callback, args.cid()!!, message, profileObject.uid)
    }

    private fun showTransmitDialog(activity: Activity?, memberItem: MemberItem, chooseArgs: ChooseArgs) {
        // Without an activity no dialog is shown and the tap does nothing.
        if (activity == null) {
            return
        }
        DDAppCompatAlertDialog.Builder(activity)
            .setMessage(activity.getString(AppResources2.resources.conversation_transmit_tips, memberItem.name))
            .setPositiveButton(
                AppResources2.resources.sure,
                DialogInterface.OnClickListener { dialog, which ->
                    val uidList = ArrayList<UserIdentityObject>()
                    // The broadcast carries the caller's own activityIdentify and, unlike the
                    // mention broadcasts, no at seed.
                    val broadcast: Intent = Intent("com.workapp.choose.people.from.group.member")
                    broadcast.putExtra("activity_identify", chooseArgs.activityIdentify())
                    uidList.add(MemberUtils.toUserIdentity(memberItem))
                    broadcast.putParcelableArrayListExtra("choose_user_identities", uidList)
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcast)
                    callback?.onActionDone()
                }
            )
            .setNegativeButton(AppResources2.resources.cancel, null)
            .show()
    }

    /**
     * The bundle marks the screen as the group-member identity and puts a null navigator source;
     * the org id is passed separately.
     */
    private fun openMemberPicker(activity: Activity, conversation: Conversation?, orgId: Long) {
        val bundle = Bundle()
        bundle.putString(
            "activity_identify",
            "ACTIVITY_IDENTIFY_GROUP_MEMBER"
        )
        bundle.putString("im_navigator_from", null)
        ConversationNavigator.navigate(activity, conversation, orgId, bundle)
    }

    private fun chooseAllMembers(args: ChooseArgs) {
        // The check is strict: with chooseLimit 50, 51 listed members are refused, while exactly 50
        // are all chosen.
        if (args.members().size > args.chooseLimit()) {
            // A limitTipRes of 0 means no custom tip was given, so the default choose_limit text
            // is used.
            val tipResId = if (args.limitTipRes() == 0) AppResources2.resources.choose_limit else args.limitTipRes()
            ActivityUtils.showToast(
                StringResolver.get().getString(tipResId, args.chooseLimit())
            )
            // The request callback, if any, also learns the limit and the actual count; without
            // one the toast is the only feedback.
            val callback = args.contactChooseRequest?.contactChooseCallback ?: return
            callback.onSelectedCountExceedsLimit(args.chooseLimit(), args.members().size)
            return
        }
        // beginChooseAll runs before the members are added one by one through the control; without
        // a control only beginChooseAll takes effect.
        args.beginChooseAll()
        args.chooseControl()?.apply {
            // 根据已选择的列表全选成员
            for (memberItem in args.members()) {
                val identity = MemberUtils.toUserIdentity(memberItem)
                addChooseObject(identity)
            }
        }
    }

    private fun unchooseAllMembers(args: ChooseArgs) {
        // Disabled and request-selected members are skipped, so they keep their selection.
        args.beginUnchooseAll()
        args.chooseControl()?.apply {
            // 根据列表取消选择成员
            for (memberItem in args.members()) {
                val identity = MemberUtils.toUserIdentity(memberItem)
                if (isDisable(identity)) {
                    continue
                }
                if (isRequestSelect(identity)) {
                    continue
                }
                removeChooseObject(identity)
            }
        }
    }

    /**
     * Conversation may be null: title and cid are then put as null, and org_id is added only when
     * the conversation has an org id and the feature switch is on.
     */
    private fun buildProfileArgs(conversation: Conversation?, forbiddenAddFriend: Boolean): Bundle {
        val orgId = ConversationUtils.getOrgId(conversation)
        val bundle = Bundle()
        bundle.putInt("fr_source", FriendRequestObject.FriendRequestSource.CONVERSATION.value)
        bundle.putString("fr_source_title", conversation?.title())
        bundle.putBoolean("intent_key_forbidden_add_friend", forbiddenAddFriend)
        bundle.putString("cid", conversation?.conversationId())
        if (ConversationUtils.hasOrgId(conversation) && FeatureSwitch3.isOrgBundleEnabled()) {
            bundle.putLong("org_id", orgId)
        }
        return bundle
    }

    /**
     * Only passes through to UserCardNavigator.
     */
    override fun openUserCard(activity: Activity, uid: Long) {
        UserCardNavigator.openUserCard(activity, uid)
    }
}
