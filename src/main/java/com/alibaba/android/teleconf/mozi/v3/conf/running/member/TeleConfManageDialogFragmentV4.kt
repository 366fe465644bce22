/*
 * Shows a bottom-sheet member management panel for the conference session current at creation,
 * with a sectioned member list, invite, share, two bulk actions and a member search child
 * fragment. Session, waiting-room, conference-info, collaborative and property-store listeners are
 * registered in onCreateView and removed in onDestroyView. Most member callbacks are queued in an
 * EventDelayController whose batch handler passes only the changed members and an expand flag to
 * refreshMembers. Every refresh goes through the section controller and then updateViews, which
 * re-derives button visibility from host status and call state. The list, controller and batcher
 * exist only if the session was Running or Calling when the view was built; otherwise callbacks
 * fall back to reloadMembers.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running.member

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView
import com.alibaba.android.dingtalkui.button.DtSearchButton
import com.alibaba.android.mozisdk.conf.ConfInfo
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction
import com.alibaba.android.teleconf.mozi.fragment.BottomSheetDialogFragmentCompat
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager
import com.alibaba.android.teleconf.mozi.v3.conf.running.member.search.TeleConfMemberSearchFragment
import com.alibaba.android.teleconf.widget.HeaderItemDecoration
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue
import java.util.LinkedList
import taurus.ActivityUtils
import taurus.BottomSheetUtils
import taurus.ChangeRange
import taurus.ClickReporter
import taurus.CollaborativeController
import taurus.CollaborativeSessionInfo
import taurus.ConfBizUtils
import taurus.ConfEngine
import taurus.ConfMemberUtils2
import taurus.ConfUtils3
import taurus.ConferenceFeatureFlags
import taurus.ConfigManager3
import taurus.ConfigReader
import taurus.DeviceUtils
import taurus.DialogUtils2
import taurus.EventDelayController
import taurus.GrayFeatures
import taurus.InviteMemberOperation
import taurus.ListChangeListener
import taurus.MemberSectionController
import taurus.MemberSortUtils
import taurus.PageInfo
import taurus.PageTrackProxy
import taurus.PropertyStore
import taurus.R
import taurus.RawConfig
import taurus.RawConfigAware
import taurus.SceneHost
import taurus.TeleThemeProvider
import taurus.ViewActionHelper
import taurus.ViewUtils
import taurus.WaitingRoomManager
import taurus.WaitingRoomUser
import taurus.WaitingRoomUtils

@RegisterContainer("tele_conf_manage_dialog_fragment")
class TeleConfManageDialogFragmentV4 : BottomSheetDialogFragmentCompat(), View.OnClickListener, ConfInfo.StateListener, IConfSession.StateListener, IConfSession.MemberListener, ICollaborativeManager.ManagerListener, TeleConfMemberListAdapterV4.AdapterListener, PropertyStore.ValueChangeListener, SceneHost, PageInfo, RawConfigAware {
    /**
     * Taken from ConfEngine in onCreate and may be null; every listener registration and action
     * below reads it through safe calls.
     */
    private var session: IConfSession? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: TeleConfMemberListAdapterV4? = null
    /**
     * Computed once in init, so a device-type change after construction does not affect dialog
     * creation or onStart.
     */
    private val isPadDialog: Boolean
    /**
     * Holds the inner rl_conf_manage_content view, not the inflated root returned by onCreateView.
     */
    private var contentView: View? = null
    private var closeIcon: IconFontTextView? = null
    private var inviteView: TextView? = null
    private var muteAllView: View? = null
    private var unmuteAllView: View? = null
    /**
     * Null until initView passes its session-state check; callbacks test it to choose between
     * batching and an immediate reload.
     */
    private var memberEventDelay: EventDelayController<MemberEvent>? = null
    private var sectionHolder: TeleConfMemberSectionHolder? = null
    private var sectionController: MemberSectionController? = null

    /**
     * Read once at construction, using the same key as the RegisterContainer annotation.
     */
    override var rawConfig: RawConfig? = ConfigManager3.getInstance()?.getConfig("tele_conf_manage_dialog_fragment")
    private val pageTrack: PageTrackProxy = PageTrackProxy(this)


    @Slot(value = "shareToChatEnable", description = "", defaultValue = SlotDefaultValue.EMPTY)
    fun isShareToChatEnabled(): Boolean? {
        val config = rawConfig
        // Returns null when no config was loaded; initView treats null like true, so the share
        // button stays visible unless the config explicitly says false.
        return config?.getBoolean("shareToChatEnable", ConfigReader.of(this))
    }

    private val lifecycleCallbacks = BottomSheetDialogFragmentCompat.LifecycleCallback()

    /**
     * Looks up sectionController at click time, so clicks before the controller exists are ignored
     * instead of failing.
     */
    private val onItemClickListener: View.OnClickListener by lazy { View.OnClickListener { sectionController?.onClick(it) } }

    private val waitingRoomListener = object : ListChangeListener<WaitingRoomUser> {
        override fun onListChanged(changeRange: ChangeRange, added: List<WaitingRoomUser?>, removed: List<WaitingRoomUser?>) {
            // Ignores the change range and the added and removed lists and rebuilds all sections.
            reloadMembers()
        }

    }

    companion object DialogLauncher {
        @JvmStatic
        fun showDialog(manager: FragmentManager?, tag: String?) {
            showDialog(manager, tag, null)
        }

        @JvmStatic
        fun showDialog(manager: FragmentManager?, tag: String?, optionBundle: Bundle?) {
            // Showing a dialog after the manager has saved state throws IllegalStateException, so
            // the call is silently dropped instead.
            if (manager == null || manager.isStateSaved) {
                return
            }
            val dialogFragment = TeleConfManageDialogFragmentV4()
            dialogFragment.arguments = optionBundle
            dialogFragment.show(manager, tag)
        }
    }

    private enum class MemberOp {
        ADD, REMOVE, CHANGE, EXPAND
    }

    /**
     * member is null for EXPAND events and for the CHANGE event raised by the apply-speak
     * property.
     */
    private class MemberEvent(val op: MemberOp, val member: ConfMember?)

    init {
        isPadDialog = DeviceUtils.isPad()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = ConfEngine.getInstance().currentSession
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Each registration here is undone in onDestroyView; both places use the same waiting-room
        // condition so add and remove stay paired.
        session?.apply {
            addMemberListener(this@TeleConfManageDialogFragmentV4)
            addStateListener(this@TeleConfManageDialogFragmentV4)
            statistics.addChangeListener(this@TeleConfManageDialogFragmentV4)
        }
        WaitingRoomManager.getInstance(session)?.addListener(waitingRoomListener)
        if (GrayFeatures.isWaitingRoomEnabled() && ConfBizUtils.isFunctionAvailableStrict(session, ConfBizFunction.WaitingRoom)) {
            session?.confInfo?.addListener(this)
        }
        CollaborativeController.forSession(session)?.addListener(this)
        val contentView = LayoutInflater.from(context).inflate(R.layout.fragment_conf_manage_mozi_v5, container, false) as ViewGroup?
        contentView?.run {
            initView(this, session)
            // Posted because the parent containers have no height until the view is attached and
            // laid out; adjustLayout reads the grandparent's height.
            post {
                if (ActivityUtils.needsFullHeight(context)) {
                    adjustLayout(this)
                }
            }
            // Registered recursively, so the callbacks also see fragments nested below this
            // manager; unregistered in onDestroyView.
            fragmentManager?.registerFragmentLifecycleCallbacks(lifecycleCallbacks, true)
            this@TeleConfManageDialogFragmentV4.contentView = this.findViewById(R.id.rl_conf_manage_content)
            activity?.run { BottomSheetUtils.adjustDialogLayout(this, this@TeleConfManageDialogFragmentV4.contentView, this.resources.configuration) }
        }
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Initial fill of the list, done once the view tree exists.
        reloadMembers()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = if (isPadDialog) DialogUtils2.createPadDialog(context) ?: super.onCreateDialog(savedInstanceState)
        else super.onCreateDialog(savedInstanceState)
        // With the search fragment on the child back stack, back or escape on key-up pops it and
        // the key is consumed, so the dialog stays open; otherwise false lets the dialog handle
        // the key normally.
        dialog.setOnKeyListener { _, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK)
                    && event.action == KeyEvent.ACTION_UP && childFragmentManager.backStackEntryCount > 0) {
                childFragmentManager.popBackStack()
                return@setOnKeyListener true
            }
            false
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        if (isPadDialog) {
            DialogUtils2.centerDialog(dialog)
            closeIcon?.setText(R.string.icon_close)
        }
    }

    override fun onResume() {
        super.onResume()
        pageTrack.show()
    }

    override fun onPause() {
        super.onPause()
        pageTrack.hide()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        session?.run {
            removeMemberListener(this@TeleConfManageDialogFragmentV4)
            removeStateListener(this@TeleConfManageDialogFragmentV4)
            statistics.removeChangeListener(this@TeleConfManageDialogFragmentV4)
            // Written after removeChangeListener, so this fragment's own onValueChanged is not
            // called for it.
            statistics.put("k_member_tab_hide_reddot", "true")
        }
        WaitingRoomManager.getInstance(session)?.removeListener(waitingRoomListener)
        if (GrayFeatures.isWaitingRoomEnabled() && ConfBizUtils.isFunctionAvailableStrict(session, ConfBizFunction.WaitingRoom)) {
            session?.confInfo?.removeListener(this)
        }
        CollaborativeController.forSession(session)?.removeListener(this)
        // Drops queued member events so the batch handler does not refresh sections for a view
        // that is being destroyed.
        memberEventDelay?.clearEvents()
        fragmentManager?.unregisterFragmentLifecycleCallbacks(lifecycleCallbacks)
        super.onDestroyView()
    }

    private fun initView(rootView: ViewGroup, session: IConfSession?) {
        // Without a session, or outside Running and Calling, nothing below runs: adapter,
        // controller and batcher stay null and member callbacks fall back to reloadMembers.
        if (session == null || session.state != IConfSession.ConfState.Running && session.state != IConfSession.ConfState.Calling) return
        // Batches member events and refreshes the list with the changed members
        memberEventDelay = EventDelayController<MemberEvent>("MemberManager", 50, 1000) { events ->
            val changed = LinkedList<ConfMember>()
            // Only CHANGE events with a member and EXPAND events affect the refresh; ADD, REMOVE
            // and member-less CHANGE events only cause a flush. For example, ADD a, CHANGE b,
            // EXPAND gives changed = [b] and expand = true.
            var expand = false
            events.forEach {
                if (it.op == MemberOp.CHANGE && it.member != null) {
                    changed.add(it.member)
                } else if (it.op == MemberOp.EXPAND) {
                    expand = true
                }
            }
            refreshMembers(changed, expand)
        }
        adapter = context?.let {
            TeleConfMemberListAdapterV4(it, session, this, onItemClickListener)
        }
        val recycleView = rootView.findViewById<RecyclerView>(R.id.conf_member_list)
        recycleView.adapter = adapter
        recycleView.layoutManager = object : LinearLayoutManager(recycleView.context) {}
        // The predicate returns true only for positions whose adapter view type is 2.
        recycleView.addItemDecoration(HeaderItemDecoration(recycleView, itemViewType = { position -> adapter?.getItemViewType(position) == 2 }))
        recycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Re-evaluated on every scroll step so the sticky header tracks the first visible
                // section.
                sectionController?.updateStickyHeader()
            }
        })
        this.recyclerView = recycleView
        sectionController = MemberSectionController(rootView.context, this, session, rootView, recycleView, adapter!!, this)
        inviteView = rootView.findViewById<TextView>(R.id.conf_manage_invite).also {
            it.setOnClickListener(this)
        }
        muteAllView = rootView.findViewById<View>(R.id.conf_manage_mute_all).also {
            it.setOnClickListener(this)
        }
        unmuteAllView = rootView.findViewById<View>(R.id.conf_manage_unmute_all).also {
            it.setOnClickListener(this)
        }
        rootView.findViewById<View>(R.id.conf_manage_close).setOnClickListener(this)
        // With the flag off, the share button keeps whatever visibility the layout declares and
        // only gets the click listener.
        if (ConferenceFeatureFlags.isEnableTaurusCode()) {
            rootView.findViewById<View>(R.id.conf_manage_share).also {
                it.visibility = if (isShareToChatEnabled() != false) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                it.setOnClickListener(this)
            }
        } else
            rootView.findViewById<View>(R.id.conf_manage_share).setOnClickListener(this)
        val searchHost = rootView.findViewById<View>(R.id.conf_member_search_host)
        searchHost.visibility = View.VISIBLE
        rootView.findViewById<DtSearchButton>(R.id.conf_member_search_btn).also {
            it.visibility = View.VISIBLE
            if (TeleThemeProvider.isLightModeByData(it.context)) {
                ViewUtils.applyLightButtonTheme(it)
            } else {
                ViewUtils.applyDarkButtonTheme(it)
            }
            it.setOnClickListener(this)
        }
    }

    private fun adjustLayout(contentView: View?) {
        if (contentView != null && contentView.parent != null) {
            val bottomSheet = BottomSheetUtils.findBottomSheet(this, contentView)
            // The grandparent of the content view is used as the screen height; it is applied both
            // as the sheet's peek height and as the content's own height, so the sheet opens at
            // that full height.
            val screenHeight = (contentView.parent.parent as View).height
            if (bottomSheet != null) {
                bottomSheet.setBackgroundResource(android.R.color.transparent)
                val behavior = BottomSheetUtils.getBottomSheetBehavior(bottomSheet)
                if (behavior != null) {
                    behavior.peekHeight = screenHeight
                }
            }
            val layoutParams = contentView.layoutParams
            // The params object is changed in place without requestLayout, so the new height takes
            // effect on the next layout pass.
            layoutParams.height = screenHeight
        }
    }

    private fun reloadMembers() {
        refreshMembers(null, false)
    }

    private fun refreshMembers(members: List<ConfMember>?, expand: Boolean) {
        sectionController?.refreshSections(members, expand)
        updateViews()
    }

    private fun updateViews() {
        // All four views are re-derived on each call. For example, a host, with the conference not
        // calling and the self-unmute UI flag on, sees the first bulk action but not the second,
        // and the invite text at 14dp.
        val isHost = ConfUtils3.isHostOfSession(session, true)
        val isConfNotCalling = ConfMemberUtils2.isConfNotCalling(session)
        muteAllView?.visibility = if (isConfNotCalling && isHost) View.VISIBLE else View.GONE
        unmuteAllView?.visibility = if (isConfNotCalling && isHost && !ConferenceFeatureFlags.isEnableSelfUnmuteUi()) View.VISIBLE else View.GONE
        inviteView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (isHost) 14.0f else 17.0f)
        // Invite visibility depends on call state and cloud recording only, not on host status.
        inviteView?.visibility = if (isConfNotCalling && !ConfUtils3.isCloudRecordOn(session)) View.VISIBLE else View.GONE
    }

    override fun getSceneKey(): String {
        return getPageSpmCnt()
    }

    override fun getFragmentManager2(): FragmentManager? {
        return fragmentManager
    }

    override fun getActivity2(): Activity? {
        return activity
    }

    override fun onClick(v: View?) {
        // Rapid repeat clicks are dropped before any action or click report.
        if (ViewUtils.isRapidClick()) return
        when (v?.id) {
            R.id.conf_manage_close -> {
                dismissAllowingStateLoss()
            }
            R.id.conf_manage_share -> {
                ClickReporter.reportSpmClick(getPageSpmCnt(), "shareMeetingId")
                activity?.let { MemberSortUtils.openMemberPanel(it, session) }
            }
            R.id.conf_manage_invite -> {
                ClickReporter.reportSpmClick(getPageSpmCnt(), "invite")
                //等侯室禁入提示
                if (WaitingRoomUtils.canShowWaitingRoomPrompt(session)) {
                    WaitingRoomUtils.showInviteDisabledToast()
                    return
                }
                InviteMemberOperation(activity, session).inviteWithPstnCheck(null)
            }
            R.id.conf_manage_mute_all -> {
                ClickReporter.reportSpmClick(getPageSpmCnt(), "muteAll")
                // The two bulk actions share one helper and differ only in the action type passed.
                ViewActionHelper.performActionWithType(context, session, 2)
            }
            R.id.conf_manage_unmute_all -> {
                ClickReporter.reportSpmClick(getPageSpmCnt(), "unmuteAll")
                ViewActionHelper.performActionWithType(context, session, 3)
            }
            R.id.conf_member_search_btn -> {
                val searchFragment = childFragmentManager.findFragmentById(R.id.conf_member_search_host)
                // Adds the search fragment only when none is attached, and puts it on the back
                // stack so the key listener in onCreateDialog can pop it.
                if (searchFragment == null || !searchFragment.isAdded) {
                    childFragmentManager.beginTransaction()
                            .add(R.id.conf_member_search_host, TeleConfMemberSearchFragment.newInstance(session))
                            .addToBackStack(null)
                            .commitAllowingStateLoss()
                }
            }
        }
    }

    //IConfSession.MemberListener
    override fun onMemberAdd(member: ConfMember?) {
        val eventDelay = memberEventDelay
        if (eventDelay != null && member != null) {
            // Queued for the next batch; without a batcher or a member, the whole list is rebuilt
            // right away.
            eventDelay.onEvent(MemberEvent(MemberOp.ADD, member))
        } else {
            reloadMembers()
        }
    }

    override fun onMemberRemove(member: ConfMember?) {
        val eventDelay = memberEventDelay
        if (eventDelay != null && member != null) {
            eventDelay.onEvent(MemberEvent(MemberOp.REMOVE, member))
        } else {
            reloadMembers()
        }
    }

    override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {
        if (event != null && event.type == ConfMember.StateType.Role) {
            // Role changes skip batching and refresh at once, passing the full filtered member
            // list as changed members.
            refreshMembers(session?.filterMembers(null), false)
        } else if (event != null && memberEventDelay != null && event.member != null) {
            memberEventDelay?.onEvent(MemberEvent(MemberOp.CHANGE, event.member))
        } else {
            reloadMembers()
        }
    }

    override fun onExpand() {
        val eventDelay = memberEventDelay
        if (eventDelay != null) {
            eventDelay.onEvent(MemberEvent(MemberOp.EXPAND, null))
            // Expansion is flushed at once instead of waiting for the batch, carrying any other
            // queued events with it.
            eventDelay.emitNow()
        } else {
            reloadMembers()
        }
    }

    //IConfSession.StateListener
    override fun onStateChange(oldStatus: IConfSession.ConfState?, newStatus: IConfSession.ConfState?) {
        // Only a transition into Running updates the buttons; other state changes are ignored
        // here.
        if (newStatus == IConfSession.ConfState.Running) {
            updateViews()
        }
    }

    //ConfInfo.StateListener
    override fun onStateChanged(event: ConfInfo.StateEvent) {
        if (event.stateType == ConfInfo.StateType.WaitingRoom) {
            // Waiting-room changes refresh with the full filtered member list rather than a single
            // member.
            refreshMembers(session?.filterMembers(null), false)
        }
    }

    //ICollaborativeManager.ManagerListener
    override fun onCollaborativeSessionChange(oldInfo: CollaborativeSessionInfo?, newInfo: CollaborativeSessionInfo?) {
        // Both the old and the new collaborative member get a CHANGE event; the new one is skipped
        // when it equals the old to avoid queuing it twice. Without a batcher, nothing is
        // refreshed.
        oldInfo?.member?.let {
            memberEventDelay?.onEvent(MemberEvent(MemberOp.CHANGE, it))
        }
        newInfo?.member?.let {
            if (it != oldInfo?.member) {
                memberEventDelay?.onEvent(MemberEvent(MemberOp.CHANGE, it))
            }
        }
    }

    //PropertyStore.ValueChangeListener
    override fun onValueChanged(key: String?, oldValue: String?, newValue: String?) {
        if ("k_apply_speak_msg" == key) {
            // Queued without a member, so it adds nothing to the changed list but still triggers a
            // batched refresh.
            memberEventDelay?.onEvent(MemberEvent(MemberOp.CHANGE, null))
        }
    }

    /**
     * UT
     */
    override fun getPageArgs(): MutableMap<String, String>? {
        // No extra page arguments are reported with the page events.
        return null
    }

    override fun getPageName(): String {
        return "Meetings_Room_PtcpsList"
    }

    override fun getPageSpmCnt(): String = "a21hs.b88969478"
}
