/*
 * Shows a conversation's member list in a RecyclerView with a letter index sidebar, and lets the
 * user pick, @-mention, forward to, open or remove members depending on the launch arguments. One
 * ChooseArgs instance, memberData, holds the members, allMembers, headers, admin ids and selection
 * state; it is handed to the adapter and the search presenter, and the fragment changes it and
 * then calls refreshAdapter. onCreate parses the arguments and wires presenters and listeners, and
 * the parse callback calls startLoad. Loaded lists reach applyMembers, which filters, sorts,
 * restores pending selections and rebuilds the headers and letter index. Taps and long presses go
 * through a GestureDetector and are dispatched by chooseMode and activityIdentify.
 */
package com.alibaba.android.dingtalkim.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.dingtalk.search.base.AbsSearchFragment
import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalk.userbase.IChooseControl
import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog
import com.alibaba.android.dingtalkbase.widgets.views.LetterListView
import com.alibaba.android.dingtalkim.adapters.ModularMemberAdapter
import com.alibaba.android.dingtalkim.adapters.viewholder.ModularMemberViewHolder
import com.alibaba.android.dingtalkim.chat.member.adapter.MemberHeader
import com.alibaba.android.dingtalkim.imtools.ConversationTools
import com.alibaba.android.dingtalkim.utils.IMDialogUtils
import com.alibaba.android.dingtalkim.utils.name.ImUserDisplaySituation
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.user.interfaze.model.User
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Member
import com.alibaba.wukong.im.adapter.member.MemberImpl

import taurus.BasePresenter
import taurus.DataCallback
import taurus.ActivityUtils
import taurus.Tracker2
import taurus.StringUtils2
import taurus.AppResources2
import taurus.EncryptedUserChecker
import taurus.ActionListener
import taurus.MemberItem
import taurus.ChooseArgs
import taurus.MemberHeaderItem
import taurus.MemberUtils
import taurus.MemberContract
import taurus.ConversationUtils
import taurus.SectionIndexPresenter
import taurus.MemberLoadPresenter
import taurus.MemberActionPresenter
import taurus.MemberSearchPresenter
import taurus.ClickPropsBuilder
import taurus.ConversationNavigator
import taurus.InterconnectHelper
import taurus.ChatNavigator
import taurus.Logger4
import taurus.R

import java.util.Collections
import taurus.ImDisplayNameUtils
import taurus.SectionIndexContract
import taurus.LoadContract
import taurus.SearchContract
import taurus.ContactChangeListener
import taurus.ContactManager
import taurus.UserEventManager
import taurus.UserEventListener
import taurus.MemberListView
import taurus.ReportManager
import taurus.LetterComparator
import taurus.SimpleMemberComparator
import taurus.RoleComparator
import taurus.PositionUtils
import taurus.DisplayNameFormatter
import taurus.PinyinConverter
import taurus.NameUtils

/**
 * 群成员列表
 */
open class ModularMemberFragment : AbsSearchFragment(), View.OnClickListener,
    RecyclerView.OnItemTouchListener, LetterListView.OnTouchingLetterChangedListener, ContactChangeListener,
    MemberListView, UserEventListener, SectionIndexContract.View,LoadContract.LoadView,
    MemberContract.MemberView, SearchContract.SearchView {

    /**
     * The view fields are assigned in onCreateView, so every method that touches them needs the
     * view to exist first.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var letterListView: LetterListView
    private lateinit var tvOverlayLetter: TextView
    private lateinit var groupLoading: Group
    private lateinit var tvError: TextView
    /**
     * The four presenter fields are lateinit and are assigned only through setPresenter, by
     * interface type; any use before that throws.
     */
    private lateinit var loadPresenter: LoadContract.LoadPresenter
    private lateinit var searchPresenter: SearchContract.SearchPresenter

    /**
     * Set in onCreate and reset to 0 by reportLoadTime, so the load time is reported at most once
     * per fragment instance.
     */
    private var loadStartTime = 0L

    /**
     * Created lazily on the first intercepted touch, because it needs the activity and the list to
     * be in place.
     */
    private var gestureDetector: GestureDetector? = null

    private lateinit var letterPresenter: SectionIndexContract.Presenter
    private lateinit var operatePresenter: MemberContract.MemberPresenter

    protected lateinit var modularMemberAdapter: ModularMemberAdapter

    /**
     * Hides the floating letter bubble on the main thread; onLetterChanged restarts this timer on
     * every selection, and onDestroy clears pending messages.
     */
    private val overlayHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when {
                msg.what == MSG_HIDE_OVERLAY -> {
                    tvOverlayLetter.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Its value at onCreate time is what MemberActionPresenter receives, so it must be set before
     * onCreate to reach that presenter; the @-mention, map and forward paths also call onComplete
     * on it directly.
     */
    var changeListener: ActionListener? = null

    /**
     * State shared with the adapter, the presenters and the click handlers; all list and selection
     * changes in this fragment go through it.
     */
    val memberData = ChooseArgs()

    override fun getLayoutId(): Int {
        return R.layout.im_fragment_members_new
    }

    /**
     * The order matters: the adapter needs memberData, and the view listener and the contact and
     * user event listeners added here are removed again in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadStartTime = ActivityUtils.currentTimeMillis()

        initArgs()

        modularMemberAdapter = ModularMemberAdapter(context!!, memberData)

        SectionIndexPresenter(this)
        MemberLoadPresenter(this)
        MemberActionPresenter(this, changeListener)
        MemberSearchPresenter(this, memberData)

        memberData.viewListeners().add(this)

        ContactManager.getInstance().addListener(this)
        UserEventManager.getInstance().addListener(this)
    }

    private fun initArgs() {
        memberData.parseArgs(mFragmentArgs, object : Callback<Void> {
            override fun onSuccess(v: Void?) {
                if (memberData.conversation() == null) {
                    activity?.finish()
                }

                // The result is null when there is no conversation or no admin list, and then
                // nothing is added.
                var admins = memberData.conversation()?.admins?.map { it.toLong() }?.toList()
                var isEmpty = memberData.conversation() == null || admins.isNullOrEmpty()
                if (!isEmpty) admins?.let {
                    memberData.adminUids().addAll(it)
                }

                startLoad()
            }

            override fun onException(code: String?, reason: String?) {
                Logger4.log(TAG, "initArgs failed, code=" + code + ", reason=" + reason)
                activity?.finish()
            }

            override fun onProgress(data: Void?, progress: Int) {

            }


        })
    }

    /**
     * Wires the tap and retry listeners; item clicks are never set on views but are read from raw
     * touches in onInterceptTouchEvent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        recyclerView = mFragmentView.findViewById(R.id.rv_members) as RecyclerView
        letterListView = mFragmentView.findViewById(R.id.letter_members)
        tvOverlayLetter = mFragmentView.findViewById(R.id.tv_overlay)
        groupLoading = mFragmentView.findViewById(R.id.group_loading)
        tvError = mFragmentView.findViewById(R.id.tv_error)

        recyclerView.adapter = modularMemberAdapter
        recyclerView.layoutManager = LinearLayoutManager(this.context)

        tvError.setOnClickListener(this)
        recyclerView.addOnItemTouchListener(this)
        letterListView.setOnTouchingLetterChangedListener(this)

        return mFragmentView
    }

    /**
     * Clearing the handler stops a delayed hide message from reaching a view that is gone after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        overlayHandler.removeCallbacksAndMessages(null)
        memberData.viewListeners().remove(this)
        ContactManager.getInstance().removeListener(this)
        UserEventManager.getInstance().removeListener(this)
    }

    /**
     * The letter index counts members only, so the header count is added. With one SELECT_ALL
     * header and "B" at member index 5, the list scrolls to position 6. Letters missing from the
     * index do nothing.
     */
    override fun onLetterChanged(letter: String) {
        val index = letterPresenter.map[letter]
        index?.run {
            recyclerView.scrollToPosition(this + memberData.headers().size)

            tvOverlayLetter.text = letter
            tvOverlayLetter.visibility = View.VISIBLE

            // Removing the old message first means the bubble stays up for 500 ms after the last
            // selection, not after the first.
            overlayHandler.removeMessages(MSG_HIDE_OVERLAY)
            overlayHandler.sendEmptyMessageDelayed(MSG_HIDE_OVERLAY, 500)
        }
    }

    /**
     * Updates for other conversations are ignored.
     */
    override fun onMembersUpdated(cid: String, members: MutableList<MemberItem>) {
        if (cid == memberData.cid()) {
            onDataLoaded(members)
        }
    }

    /**
     * The error view only replaces an empty list; if members are already shown they stay on
     * screen. Tapping the error text retries through onClick.
     */
    override fun onLoadFailed() {
        if (memberData.members().isEmpty()) {
            groupLoading.visibility = View.GONE
            tvError.visibility = View.VISIBLE
        }
    }

    /**
     * Failures of other conversations' loads are ignored.
     */
    override fun onLoadFailed(cid: String?) {
        if (cid == memberData.cid()) {
            onLoadFailed()
        }
    }

    override fun onDataLoaded(members: MutableList<MemberItem>) {
        Logger4.log(TAG, "------onDataLoaded-----:" + members.size)
        applyMembers(members)
    }

    /**
     * Both members and allMembers are cleared and refilled from the filtered list, so callers that
     * pass memberData.members() itself must pass a copy, or the clear would empty their input
     * before addAll.
     */
    fun applyMembers(members: MutableList<MemberItem>) {
        groupLoading.visibility = View.GONE
        tvError.visibility = View.GONE

        filterMembers(members)

        memberData.members().clear()
        memberData.allMembers().clear()
        memberData.members().addAll(members)
        memberData.allMembers().addAll(members)

        sortMembers()

        // 重新选中待选的成员
        if (memberData.pendingIdentities().isNotEmpty()) {
            memberData.pendingIdentities().forEach { object_ ->
                memberData.select(object_.uid)
            }
            memberData.pendingIdentities().clear()
        }

        // Headers are rebuilt after the sort, and updateHeaders ends with its own refreshAdapter;
        // the letter index is built last from the final order.
        refreshAdapter()
        updateHeaders()

        letterPresenter.loadIndex(memberData.members(), memberData.conversationType())
        activity?.invalidateOptionsMenu()
        reportLoadTime(members)
    }

    /**
     * Removes the given uids from the shown list in place, then runs the whole applyMembers pass
     * on a copy, which also resets allMembers to the remaining members.
     */
    override fun onMembersRemoved(uids: List<Long>?) {
        if (uids.isNullOrEmpty()) {
            return
        }
        memberData.members().iterator().run {
            while (hasNext()){
                val next = next()
                if (uids.contains(next.uid())) {
                    remove()
                }
            }
        }

        applyMembers(memberData.members().toMutableList())

        // Profiles of the removed users are fetched only to rebuild the group icon, and only when
        // the conversation has no custom icon; dismissLoading runs only on success.
        ContactInterface.getInterfaceImpl().getUserProfileList(uids, object : DataCallback<List<UserProfileObject>> {
            override fun onDataReceived(profiles: List<UserProfileObject>?) {
                if (TextUtils.isEmpty(memberData.conversation()?.icon())) {
                    ConversationTools.getInstance().updateGroupIcon(memberData.conversation(), profiles, uids, false)
                }
                dismissLoading()
            }

            override fun onException(code: String?, reason: String?) {
                Logger4.log(TAG, "getUserProfileList failed, code=" + code + ", reason=" + reason)
            }

            override fun onProgress(data: Any?, progress: Int) {

            }
        })
    }

    /**
     * Unlike applyMembers, this leaves allMembers and the pending identities untouched and does
     * not filter, so the full list is kept while a different subset is shown.
     */
    override fun replaceMembers(result: MutableList<MemberItem>) {
        memberData.members().clear()
        memberData.members().addAll(result)

        sortMembers()

        refreshAdapter()
        updateHeaders()

        letterPresenter.loadIndex(memberData.members(), memberData.conversationType())
    }

    /**
     * One presenter may implement several contracts, so each check is independent rather than
     * else-if.
     */
    override fun setPresenter(presenter: BasePresenter) {
        if (presenter is LoadContract.LoadPresenter){
            loadPresenter = presenter
        }
        if (presenter is SectionIndexContract.Presenter) {
            letterPresenter = presenter
        }
        if (presenter is MemberContract.MemberPresenter) {
            operatePresenter = presenter
        }
        if (presenter is SearchContract.SearchPresenter) {
            searchPresenter = presenter
        }
    }

    /**
     * The cast to the UserIdentityObject control is unchecked; if binding throws, the error is
     * logged and chooseControl stays set on the fragment anyway.
     */
    override fun setChooseControl(control: IChooseControl<*>) {
        super.setChooseControl(control)
        try {
            memberData.bindChooseControl(control as IChooseControl<UserIdentityObject>)
        } catch (e: Throwable) {
            Logger4.log(TAG, "setChooseControl failed, error=" + e.message)
        }

    }

    /**
     * The sidebar height grows with the letter count: 26 letters give 26 × 15 = 390 dp, converted
     * to pixels. With no letters the sidebar is hidden.
     */
    override fun refreshIndex() {
        val letters = letterPresenter.map.keys.sortedWith(LetterComparator()).toTypedArray()
        letterListView.setLetters(letters)

        val lp = letterListView.getLayoutParams()
        lp.height = ActivityUtils.dp2px(context, letters.size * 15)
        letterListView.setLayoutParams(lp)

        letterListView.setVisibility(if (letters.isEmpty()) View.GONE else View.VISIBLE)
    }

    /**
     * The index counts members only; onLetterChanged adds the header rows itself.
     */
    override fun getIndexStartPosition(): Int {
        return 0
    }

    /**
     * A burn-chat member who is no friend yet opens on their profile page, where the friend
     * request is made.
     */
    override fun showAddFriendPrompt(uid: Long) {
        val activity = activity ?: return
        ContactInterface.getInterfaceImpl().navToUserProfile(activity, uid)
    }

    /**
     * A limitTipRes of 0 means no custom text, so the default string is used; either one is
     * formatted with chooseLimit.
     */
    override fun showLimitTip() {
        val str = if (memberData.limitTipRes() == 0) R.string.choose_limit else memberData.limitTipRes()
        ActivityUtils.showToast(context?.getString(str, memberData.chooseLimit()))
    }

    /**
     * The loading dialog methods do nothing when the host activity is not a DingtalkBaseActivity.
     */
    override fun showLoading() {
        if (activity is DingtalkBaseActivity){
            (activity as DingtalkBaseActivity).showLoadingDialog()
        }
    }

    override fun showLoadingWithText(textId: Int) {
        if (activity is DingtalkBaseActivity){
            (activity as DingtalkBaseActivity).showLoadingDialog(textId)
        }
    }

    override fun showLoadingDelayed(delay: Long) {
        if (activity is DingtalkBaseActivity){
            (activity as DingtalkBaseActivity).showLoadingDialogDelay(delay)
        }
    }

    override fun dismissLoading() {
        if (activity is DingtalkBaseActivity){
            (activity as DingtalkBaseActivity).dismissLoadingDialog()
        }
    }

    override fun getSelectedMembers(): List<MemberItem>{
        return memberData.members()
    }

    override fun showErrorToast(code: String, reason: String){
        ActivityUtils.showErrorToast(code, reason)
    }

    override fun isActivityValid(): Boolean{
        return ActivityUtils.isActivityValid(activity)
    }

    override fun refreshAdapter() {
        modularMemberAdapter.notifyDataSetChanged()
    }

    /**
     * Returns 1 only when not searching, conversationType is not 2, the list is not empty and the
     * first sorted member has roleType 1; any other case gives 0.
     */
    override fun getSelectMode(): Int {
        return if (memberData.isSearching() || memberData.conversationType() == 2
            || memberData.members().isEmpty() || memberData.members()[0].roleType != 1) 0 else 1
    }

    /**
     * Each event is fed to the detector and false is always returned, so the RecyclerView still
     * scrolls and handles touches normally while taps are recognized here.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (gestureDetector == null) {
            gestureDetector = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {

                override fun onSingleTapUp(event: MotionEvent): Boolean {
                    var activity = activity ?: return false
                    val childViewUnder = recyclerView.findChildViewUnder(event.x, event.y) ?: return false
                    val position = recyclerView.layoutManager?.getPosition(childViewUnder)

                    // Header rows go to the operate presenter; member rows count only if the touch
                    // lands inside the holder's touch area.
                    val header = modularMemberAdapter.getHeader(position!!)
                    if (header != null) {
                        operatePresenter.onHeaderClick(activity, MemberHeaderItem(header), memberData)
                    } else {
                        val item = modularMemberAdapter.getMember(position) ?: return false
                        val holder = recyclerView.findViewHolderForLayoutPosition(position) as? ModularMemberViewHolder
                        if (holder == null || !holder.isTouchInside(event)) return false
                        if (holder.isSelectable()) {
                            onMemberClicked(activity, item, memberData, holder)
                        } else {
                            ActivityUtils.showToast(getString(R.string.disable_select_tips))
                        }
                        // The click is tracked after handling, under a different event name while
                        // searching.
                        Tracker2.getInstance().uploadClickPropsWithSpmD(if (memberData.isSearching()) "Click_SearchResult" else "Click_Member",
                            ClickPropsBuilder.build(memberData.conversation()))
                    }
                    return true
                }

                // Long press opens a menu only in chooseMode 2, outside the @-mention and remove
                // flows, and only for the conversation owner; the first menu entry asks to confirm
                // removal.
                override fun onLongPress(event: MotionEvent) {
                    val childViewUnder = recyclerView.findChildViewUnder(event.x, event.y) ?: return
                    val position = recyclerView.layoutManager?.getPosition(childViewUnder)

                    val item = modularMemberAdapter.getMember(position!!) ?: return
                    val holder = recyclerView.findViewHolderForLayoutPosition(position) as? ModularMemberViewHolder
                    if (holder == null || !holder.isTouchInside(event)) return
                    if (memberData.chooseMode() != 2) return
                    if ("ACTIVITY_IDENTIFY_AT" != memberData.activityIdentify()
                        && "activity_identify_remove" != memberData.activityIdentify()) {
                        if (memberData.conversation()?.ownerId == UserEngineInterface.getInterfaceImpl().getCurrentUid()) {
                            DDAppCompatAlertDialog.Builder(context)
                                .setTitle(item.displayName())
                                .setItems(R.array.member_long_click) { _, which ->
                                    if (which == 0) {
                                        showRemoveDialog(item)
                                    }
                                }
                                .show()
                        }
                    }
                }
            })
        }
        gestureDetector?.onTouchEvent(e)

        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {


    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }

    /**
     * In chooseMode 2 a tap acts on the member according to activityIdentify; in other modes it
     * toggles selection, through the choose control if one is bound or else through memberData
     * directly.
     */
    open fun onMemberClicked(activity: Activity, item: MemberItem, args: ChooseArgs, viewHolderModular: ModularMemberViewHolder) {
        if (args.chooseMode() == 2) {
            when (args.activityIdentify()) {
                null -> {}
                "ACTIVITY_IDENTIFY_TRANSMIT" -> showTransmitDialog(activity, item, args)
                "ACTIVITY_IDENTIFY_AT", "activity_identify_remove" -> {
                    // The chosen member goes back by a local broadcast carrying the identify
                    // value, a one-item identity list and the at-seed, then the listener is told
                    // the flow is done.
                    val identities = ArrayList<UserIdentityObject?>()
                    val atSelectedMemberIntent = Intent("com.workapp.choose.people.from.group.member")
                    atSelectedMemberIntent.putExtra("activity_identify", args.activityIdentify())
                    identities.add(MemberUtils.toIdentity(item))
                    atSelectedMemberIntent.putParcelableArrayListExtra("choose_user_identities", identities)
                    atSelectedMemberIntent.putExtra("intent_key_at_seed", args.atSeed())
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(atSelectedMemberIntent)
                    changeListener?.onComplete()
                }
                "ACTIVITY_IDENTIFY_AT_MAP" -> {
                    val arrayList = ArrayList<Long>()
                    arrayList.add(item.uid())
                    ChatNavigator.openChat(activity, args.conversation(), arrayList, args.atSeed())
                    changeListener?.onComplete()
                }
                else -> {
                    // A cached profile opens right away with the conversation id; otherwise the
                    // profile is fetched and NavToUserProfileCallback opens it.
                    val conversationDataBundle = ConversationUtils.isInterconnectedConversation(args.conversation())
                    val userProfileObject = ContactInterface.getInterfaceImpl().getUserProfile(item.uid())
                    if (userProfileObject == null) {
                        ContactInterface.getInterfaceImpl().getUserProfile(item.uid(), NavToUserProfileCallback (args, activity, conversationDataBundle))
                    } else {
                        ContactInterface.getInterfaceImpl().navToUserProfile(activity, userProfileObject, conversationDataBundle, Bundle().apply {
                            this.putString("cid", args.conversation()?.conversationId())
                        })
                    }
                }
            }
        } else {
            val object_: UserIdentityObject = MemberUtils.toIdentity(item)
            // Disabled members cannot be picked in any selection mode.
            if (args.disabledIdentities().contains(object_)) {
                return
            }
            if (args.chooseControl() != null) {
                if (args.chooseMode() == 1) {
                    val control = args.chooseControl()
                    // In single choice, disabled or request-selected members are skipped;
                    // otherwise the control gets the one pick.
                    if (control == null || control.isDisable(object_) || control.isRequestSelect(object_)) {
                        return
                    }
                    control.onSingleChoose(object_)
                } else {
                    val checkBox: CheckBox = viewHolderModular.cb
                    val control: IChooseControl<UserIdentityObject>?  = args.chooseControl()
                    // The checkbox shows what the control accepted: add returns whether it was
                    // added, and remove returns whether it was removed, so a refusal leaves the
                    // box unchanged.
                    if (!viewHolderModular.cb.isChecked){
                        checkBox.isChecked = control?.addChooseObject(object_)!!
                    }else{
                        checkBox.isChecked = !control?.removeChooseObject(object_)!!
                    }
                }
            } else {
                // The box is toggled first, then reverted if full. The list is full when
                // chooseLimit equals preselectedCount plus the disabled count, for example limit
                // 10 with 7 preselected and 3 disabled.
                viewHolderModular.cb.isChecked = !viewHolderModular.cb.isChecked
                if (viewHolderModular.cb.isChecked) {
                    if (args.chooseLimit() == args.preselectedCount() + args.disabledIdentities().size) {
                        viewHolderModular.cb.isChecked = !viewHolderModular.cb.isChecked
                        showLimitTip()
                    } else {
                        args.select(item.uid())
                    }
                } else {
                    args.unselect(item.uid())
                }
            }
        }
    }

    /**
     * Asks for confirmation, then sends the same broadcast as the @-mention path but without an
     * at-seed, and finishes through changeListener.
     */
    private fun showTransmitDialog(activity: Activity?, dam1: MemberItem, daq1: ChooseArgs) {
        if (activity != null) {
            DDAppCompatAlertDialog.Builder(activity)
                .setMessage(activity.getString(AppResources2.string.conversation_transmit_tips, dam1.displayName()))
                .setPositiveButton(AppResources2.string.sure) { dialog, which ->
                    val identities = ArrayList<UserIdentityObject?>()
                    val transmitIntent = Intent("com.workapp.choose.people.from.group.member")
                    transmitIntent.putExtra("activity_identify", daq1.activityIdentify())
                    identities.add(MemberUtils.toIdentity(dam1))
                    transmitIntent.putParcelableArrayListExtra("choose_user_identities", identities)
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(transmitIntent)
                    changeListener?.onComplete()
                }.setNegativeButton(AppResources2.string.cancel, null).show()
        }
    }

    /**
     * Queries are dropped while the fragment is not attached, because the presenter's results
     * would have no view to reach.
     */
    override fun onSearchQuery(query: String?) {
        if (!this.isAdded) return
        searchPresenter.search(query)
    }



    /**
     * A change to this conversation triggers a full reload through the load presenter; other
     * conversation ids are ignored.
     */
    override fun onConversationChanged(cid: String) {
        if (cid == memberData.cid()) {
            loadPresenter.loadData(memberData)
        }
    }

    /**
     * User, resume and event changes only redraw rows; the list contents and order stay the same.
     */
    override fun onUserChanged(uid: Long) {
        refreshAdapter()
    }

    override fun onUserRemoved(uid: Long) {
        refreshAdapter()
    }

    override fun onResumeRefresh() {
        refreshAdapter()
    }

    override fun onEventRefresh() {
        refreshAdapter()
    }

    /**
     * Type 1 conversations use the simple comparator and others use the role comparator with
     * roleOrder. A comparator exception is logged and the list keeps whatever order it has.
     */
    open fun sortMembers() {
        try {
            val comparator: Comparator<MemberItem> = if (memberData.conversationType() == 1) {
                SimpleMemberComparator()
            } else {
                RoleComparator(memberData.roleOrder())
            }
            Collections.sort(memberData.members(), comparator)
        } catch (th: Throwable) {
            Logger4.log(TAG, StringUtils2.concat(arrayOf("sort failed, error=" + th.message)))
        }

    }

    open fun addMembersToGroup(result: List<Long>) {
        operatePresenter.addMembers(activity, result, memberData, IMDialogUtils.ADD_MEMBER_DIALOG_TYPE.NO_DIALOG)
    }

    /**
     * For cross-organization conversations, a domain exclusion list is passed to group creation.
     */
    open fun startGroupChat() {
        val extraData = Bundle()
        extraData.putString("activity_identify", "ACTIVITY_IDENTIFY_GROUP_MEMBER")
        if (InterconnectHelper.isInterconnected(memberData.conversation())) {
            extraData.putStringArray("disableDomainsInGroupCreate", arrayOf("dingding"))
        }
        ConversationNavigator.startGroupChat(activity, memberData.conversation(), 0L, extraData)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_error -> {
                startLoad()
            }
        }
    }

    /**
     * Shows the spinner and starts a load only when UserEventManager reports no load already
     * running for this conversation.
     */
    private fun startLoad() {
        tvError.visibility = View.GONE
        groupLoading.visibility = View.VISIBLE

        if (!UserEventManager.getInstance().isLoading(memberData.cid())) {
            loadPresenter.loadData(memberData)
        }
    }


    /**
     * Removal runs only after the user confirms, through the operate presenter with the shared
     * state.
     */
    private fun showRemoveDialog(dam1: MemberItem) {
        val sb = context?.getString(R.string.remove_member, dam1.displayName())
        DDAppCompatAlertDialog.Builder(context)
            .setMessage(sb)
            .setPositiveButton(
                R.string.sure
            ) { _, _ -> operatePresenter.openUserSettings(dam1.uid(), memberData) }
            .setNegativeButton(R.string.cancel, null).show()
    }

    companion object {
        private const val TAG = "ModularMemberFragment"

        private const val MSG_HIDE_OVERLAY = 0
    }

    /**
     * Builds a row from a profile plus optional member data: the role falls back to ORDINARY when
     * the member or its role is null, and the sort key is built from the alias pinyin, the nick
     * pinyin and the pinyin of the nick.
     */
    private fun buildMember(member: Member?, obj: UserProfileObject): MemberItem {
        val memberItem = MemberItem()
        memberItem.setAlias(obj.alias)
        memberItem.setAliasPinyin(obj.aliasPinyin)
        memberItem.setCid(memberData.cid())
        memberItem.setNick(obj.nick)
        memberItem.setNickPinyin(obj.nickPinyin)
        memberItem.setUid(obj.uid)
        memberItem.setAvatarMediaId(obj.avatarMediaId)
        memberItem.setRoleType((if (member == null || member.roleType() == null) Member.RoleType.ORDINARY else member.roleType()).typeValue())
        memberItem.setUpdateTime(System.currentTimeMillis())
        memberItem.setGroupNick(member?.groupNick()?.groupNick)
        memberItem.setRealName(obj.realName)
        memberItem.setSortKey(
            NameUtils.pickNonEmpty(memberItem.aliasPinyin(), memberItem.nickPinyin(), PinyinConverter.getInstance().toPinyin(
            memberItem.nick()))
        )

        // A null identify value is not equal to either @-mention value, so it gets the normal
        // member display format.
        val activityIdentify: String? = memberData.activityIdentify()
        if ((!activityIdentify.equals("ACTIVITY_IDENTIFY_AT")
                && !activityIdentify.equals("ACTIVITY_IDENTIFY_AT_MAP"))
        ) {
            memberItem.setDisplayName(DisplayNameFormatter.getDisplayName(ImUserDisplaySituation.MEMBER_GROUP_NORMAL, memberItem.groupNick(), memberItem.alias(), memberItem.nick()))
        } else {
            memberItem.setDisplayName(DisplayNameFormatter.getDisplayName(ImUserDisplaySituation.AT_LIST_GROUP_NORMAL, memberItem.groupNick(), memberItem.alias(), memberItem.nick()))
        }
        if (obj.extensionMap != null) {
            val userMainPositionLinesKey = obj.extensionMap["userMainPositionLinesKey"]
            val userMainPositionLines: List<User.SimpleOrganization>? = JSON.parseArray(userMainPositionLinesKey, User.SimpleOrganization::class.java)
            val selfDomainCodeKey = obj.extensionMap.get("selfDomainCodeKey")
            val userDomainCodeKey = obj.extensionMap.get("userDomainCodeKey")
            val domainInfo = PositionUtils.formatPositions(userMainPositionLines)
            // A member from another domain gets "@" plus their domain tag appended to the position
            // text, and in the add-admin flow is also made unselectable, on the control's disabled
            // list if a control is bound.
            if (selfDomainCodeKey != null && selfDomainCodeKey != userDomainCodeKey) {
                memberItem.setPositionInfo("$domainInfo@${obj.extensionMap.get("userDomainTagKey")}")
                if (memberData.activityIdentify().equals("identify_add_admin")) {
                    if (memberData.chooseControl() != null) {
                        memberData.chooseControl()?.getDisableSelectResult()!!.add(MemberUtils.toIdentity(memberItem))
                    } else {
                        memberData.disabledIdentities().add(MemberUtils.toIdentity(memberItem))
                    }
                }
            } else {
                memberItem.setPositionInfo(domainInfo)
            }
        }
        // Encrypted users are flagged as robots too, so filterMembers hides them along with real
        // robots.
        memberItem.setRobot(member != null && member.isRobot || EncryptedUserChecker.isEncryptedUser(obj))
        return memberItem
    }

    //按配置排除自己及被标记的成员
    private fun filterMembers(list: MutableList<MemberItem>) {
        // Only the first entry with the current uid is removed, because the loop breaks after one
        // match.
        if (memberData.hideSelf() && !memberData.keepSelf()) {
            var uid = UserEngineInterface.getInterfaceImpl().getCurrentUid()
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().uid() == uid) {
                    iterator.remove()
                    break
                }
            }
        }
        if (!memberData.showRobots()) {
            list.removeAll { it.isRobot() }
        }
    }

    /**
     * Runs only for the first non-empty list after onCreate; the 2 is passed to the report
     * unchanged.
     */
    private fun reportLoadTime(list: List<MemberItem>) {
        if (loadStartTime > 0L && list.isNotEmpty()){
            val cost = ActivityUtils.currentTimeMillis() - loadStartTime
            ReportManager.getInstance().reportLoadTime(list.size, cost, 2)
            loadStartTime = 0
        }
    }

    override fun onTimeTick(timeCost: Long) {

    }

    /**
     * Opens a profile fetched asynchronously, with the conversation title and the interconnection
     * flag computed before the fetch.
     */
    class NavToUserProfileCallback(val args: ChooseArgs, val activity: Activity, private val interconnected: Boolean) : DataCallback<UserProfileObject> {

        override fun onDataReceived(t: UserProfileObject) {
            navToProfile(t)
        }

            private fun navToProfile(t: UserProfileObject) {
                ContactInterface.getInterfaceImpl().navToUserProfileFromConversation(
                    activity,
                    t,
                    args.conversation()?.title(),
                    interconnected
                )
            }

        override fun onException(code: String?, reason: String?) {
            Logger4.log("LoadPresenter", "navToUserProfileFromConversation failed, code=" + code + ", reason=" + reason)
        }

        override fun onProgress(data: Any?, progress: Int) {

        }
    }

    /**
     * New profiles are appended to both lists and then sent through applyMembers as a copy, so the
     * list is filtered, sorted and indexed again.
     */
    override fun onProfilesLoaded(result: List<UserProfileObject>?) {
        if (result != null) {
            var members = result.map { buildMember(MemberImpl(), it) }
            memberData.members().addAll(members)
            memberData.allMembers().addAll(members)
            applyMembers(memberData.members().toMutableList())
        }
    }

    /**
     * Reorders and redraws the current members without filtering or touching allMembers.
     */
    open fun refreshAll(){
        sortMembers()
        refreshAdapter()
        updateHeaders()

        letterPresenter.loadIndex(memberData.members(), memberData.conversationType())
        activity?.invalidateOptionsMenu()
    }

    /**
     * Rebuilds headers from scratch. The @-mention flows and the remove flow return early, so they
     * never get SELECT_ALL.
     */
    open fun updateHeaders() {

        memberData.headers().clear()

        val activityIdentity = memberData.activityIdentify()

        when (activityIdentity) {
            "ACTIVITY_IDENTIFY_AT", "ACTIVITY_IDENTIFY_AT_MAP"->{
                if (memberData.chooseMode() != 0 && memberData.members().isNotEmpty()) {
                    val uid = UserEngineInterface.getInterfaceImpl().getCurrentUid()
                    val conversation = memberData.conversation()
                    // 所有人可@全员，或当前用户是群主/管理员时展示@全员
                    val showAtAll = (conversation != null && conversation.atAllType == 0)
                        || conversation?.ownerId == uid || memberData.adminUids().contains(uid)

                    if (showAtAll){
                        memberData.headers().add(MemberHeaderItem(MemberHeader.AT_ALL))
                    }

                }
                refreshAdapter()
                return
            }

            "activity_identify_remove"->{
                refreshAdapter()
                return
            }

        }

        // SELECT_ALL appears only in chooseMode 0 with at least one member.
        if (memberData.chooseMode() == 0 && memberData.members().isNotEmpty()) {
            memberData.headers().add(MemberHeaderItem(MemberHeader.SELECT_ALL))
        }

        refreshAdapter()
    }



}
