/*
 * Builds the flat row list of the in-meeting member panel and keeps a bottom sticky section header
 * in step with scrolling. refreshSections assembles up to four sections in fixed order (waiting
 * room 3, apply-speak 4, joined 1, not joined 2), each a header ActionItem, an optional leading
 * DividerItem and member rows, and records each header's index in the section map and the section
 * order in stickyPositions. currentSection decides which sections list their members: null expands
 * all, otherwise only that one (apply-speak always lists its members). The first refresh hands the
 * list to the adapter with setData, and later ones diff against the previous list. onClick turns
 * header and sticky taps into section switches or bulk actions.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.template.UiTemplate
import com.alibaba.android.teleconf.mozi.v3.conf.running.member.MoziVideoConfApplySpeakContainerFragment
import com.alibaba.android.teleconf.mozi.v3.conf.running.member.TeleConfMemberItemDiff
import com.alibaba.android.teleconf.mozi.v3.conf.running.member.TeleConfMemberListAdapterV4
import com.alibaba.android.teleconf.mozi.v3.conf.running.member.TeleConfMemberSectionHolder

/**
 * 会中使用：分区元素管理类
 * 分区类型：1 已加入，2 未加入，3 等候室，4 申请发言
 * 分区操作：1、2 切换展开分区，3 邀请全部，5 等候室批量操作，6 全部同意发言
 */
class MemberSectionController(
    private val context: Context,
    private val fragmentProxy: SceneHost,
    private val confSession: IConfSession,
    private val rootView: View,
    private val recyclerView: RecyclerView,
    private val recyclerAdapter: TeleConfMemberListAdapterV4,
    private val itemListener: TeleConfMemberListAdapterV4.SectionChangeListener? = null,
) : View.OnClickListener {
    /**
     * The `!!` makes construction throw if getInstance returns null, so every later
     * waitingRoomManager call can assume an instance.
     */
    private val waitingRoomManager = WaitingRoomManager.getInstance(confSession)!!

    /**
     * Maps a section type to its header item and that header's index in the current flat list.
     * Entries are overwritten on every refresh and removed when a section is empty, so lookups
     * never return a section that is no longer shown.
     */
    private val sectionMapLazy by lazy { mutableMapOf<Int, Pair<ActionItem, Int>>() }

    /**
     * Null means every section is expanded. Any other value collapses the remaining sections to
     * their headers, which then carry action 1.
     */
    private var currentSection: Int? = null

    /**
     * Null until the first refreshSections, which is how that method chooses between setData and a
     * diffed update.
     */
    private var sectionItems: List<ListItem>? = null

    /**
     * Built from the layout's sticky view on the first updateStickyHeader call and reused
     * afterwards.
     */
    private var stickyHolder : TeleConfMemberSectionHolder? = null

    /**
     * Section types in the order their headers were added, for example [3, 4, 1, 2]. The values
     * are section types, not adapter positions.
     */
    private var stickyPositions: List<Int> = emptyList()

    /**
     * Returns the section type that follows pos in stickyPositions. With [4, 1, 2], pos 1 gives 2,
     * while pos 2 (last) and pos 3 (absent) both give null.
     */
    private fun getNextStickyPosition(pos : Int) : Int? {
        val index = stickyPositions.indexOf(pos)
        if (index < 0){
            return null
        }
        return stickyPositions.getOrNull(index + 1)
    }

    /**
     * Section type currently bound to the sticky header, or null while it is hidden. It lets
     * updateStickyHeader skip rebinding when nothing changed.
     */
    private var stickySection : Int? = null

    /**
     * Kept as one instance so removeCallbacks in refreshSections can cancel a scroll that was
     * posted earlier and not yet run.
     */
    private val scrollRunnable = Runnable {
        scrollToCurrentSection()
    }

    private fun getSectionMap(): MutableMap<Int, Pair<ActionItem, Int>> {
        return sectionMapLazy
    }

    /**
     * The listener fires only on a real change, so repeated taps on an already-current section
     * notify nothing.
     */
    private fun setCurrentSection(section : Int?){
        if (currentSection != section) {
            currentSection = section
            itemListener?.onSectionChanged()
        }
    }

    /**
     * Speaker order used when sorting joined members; empty when the session has no SpeakerService
     * component.
     */
    private fun getMemberList(): List<ConfMember> {
        return confSession.getComponent(SpeakerService::class.java)?.getSpeakers()
                ?: emptyList()
    }

    /**
     * 重建各分区列表项并刷新列表
     */
    fun refreshSections(speakers: List<ConfMember>? = null, needScroll: Boolean = false) {
        // Rows are appended top to bottom, so list.lastIndex taken right after adding a header is
        // that header's adapter position.
        val list = mutableListOf<ListItem>()
        val stickyList = mutableListOf<Int>()
        // When meeting groups are unsupported, the sections are built inline with the same logic
        // as the add*Section helpers. Otherwise the helpers build all sections, or only the joined
        // one when member sections are disabled.
        if (!GrayFeatures.isClientSupportMeetingGroup()) {
            val isWatingRoomAvailable = WaitingRoomUtils.isWaitingRoomAvailable(confSession)
            if (isWatingRoomAvailable) {
                val waitingMembers = waitingRoomManager.getUsers()
                if (!waitingMembers.isNullOrEmpty()) {
                    //等候室
                    val text = getFormattedString(R.string.dt_conf_waiting_room_title, waitingMembers.safeSize().toString())
                    // Action 5 offers the batch sheet when expanded with more than one waiting
                    // user, 0 means no action for a single user, and 1 means collapsed and
                    // tap-to-expand.
                    val action = when {
                        currentSection == null || currentSection == 3 -> {
                            if (waitingMembers.size > 1) 5 else 0
                        }
                        else -> 1
                    }
                    // The waiting room is always the first section, so its header needs no
                    // divider.
                    val waitingHeader = ActionItem(text, 3, action)
                    list.add(waitingHeader)
                    // 记录分区出现的位置
                    getSectionMap()[3] = waitingHeader to list.lastIndex

                    // The second argument is true for every row but the last; three users give
                    // true, true, false.
                    if (currentSection == null || currentSection == 3) {
                        list.addAll(waitingMembers.mapIndexed { ix, member ->
                            WaitingRoomUserItem(member, ix < waitingMembers.size - 1)
                        })
                    }

                    // Recorded even when collapsed, so the sticky header can still point at this
                    // section.
                    stickyList.add(3)
                } else {
                    // Dropping the entry stops scrollToCurrentSection and the sticky header from
                    // using an index left over from an earlier list.
                    getSectionMap().remove(3)
                }
            }

            //举手
            val applySpeakMembers = confSession.getStatistics()?.getAttribute("k_apply_speak_list") as List<ConfMember>?
            if (!applySpeakMembers.isNullOrEmpty()) {
                //申请发言分区标题
                val title = getString(R.string.dt_conf_apply_speak) + "(${applySpeakMembers.size})"
                // 多于一人时提供全部同意操作
                val action = if (applySpeakMembers.size > 1) 6 else 0
                // No collapse action is ever set here; apply-speak rows are listed whatever
                // currentSection is. Action 6 means agree-all and appears only for two or more
                // applicants.
                val applySpeakHeader = ActionItem(title, 4, action)
                // 记录分区出现的位置
                if (list.isNotEmpty()) {
                    // A divider is added only when an earlier section exists, so the list never
                    // starts with a divider.
                    list.add(DividerItem())
                }
                list.add(applySpeakHeader)
                getSectionMap()[4] = applySpeakHeader to list.lastIndex

                // ConfMemberItem rows mark apply-speak members, which updateStickyHeader maps back
                // to section 4.
                val applySpeakMemberItems = applySpeakMembers.mapIndexed { index, member ->
                    ConfMemberItem(member, index < applySpeakMembers.size - 1)
                }

                list.addAll(applySpeakMemberItems)
                stickyList.add(4)
            } else {
                getSectionMap().remove(4)
            }

            //Attend
            val attendMembers = ConfMemberUtils2.getMembers(confSession, true)
            // An empty joined list removes the section entirely, header included.
            if (attendMembers.isNotEmpty()) {
                //已加入分区标题
                val title = UiTemplate.fromSession(confSession).getString(UiTemplate.UiTemplateKey.STRING_JOINED, attendMembers.safeSize().toString())
                //其他分区展开时，本分区折叠并提供展开操作
                val action = if (currentSection == null || currentSection == 1) 0 else 1
                // Action 0 when this section is expanded or all are, and 1 when another section is
                // current.
                val attendMemberHeader = ActionItem(title, 1, action)
                // 记录分区出现的位置
                if (list.isNotEmpty()) {
                    list.add(DividerItem())
                }
                list.add(attendMemberHeader)
                getSectionMap()[1] = attendMemberHeader to list.lastIndex

                // Joined members are listed only when this section is current or none is.
                if (currentSection == null || currentSection == 1) {
                    val speakers = getMemberList()
                    // The speaker list is passed in to order the joined members.
                    MemberSortUtils.sortMembers(confSession, attendMembers, speakers, false)
                    val attendMemberItems = attendMembers.mapIndexed { index, member ->
                        MemberItem2(member, index < attendMembers.size - 1)
                    }

                    list.addAll(attendMemberItems)
                }

                // The section type is recorded even when collapsed, so the sticky header can
                // target a folded section.
                stickyList.add(1)
            } else {
                getSectionMap().remove(1)
            }

            //notAttend
            val notAttendMembers = if (isWatingRoomAvailable) {
                // With a waiting room, only a host gets this section. Waiting users are excluded,
                // so a member never appears in both the waiting room and not-joined sections.
                // Non-hosts get null, which removes the section.
                if (confSession.getSelf().isHost(true)) {
                    confSession.filterMembers { confMember ->
                        confMember != null && confMember.attendState != ConfMember.AttendState.Active && !waitingRoomManager.containsUser(confMember.uid)
                    }
                } else {
                    null
                }
            } else {
                // Without a waiting room, the not-joined list comes straight from the session's
                // members.
                ConfMemberUtils2.getMembers(confSession, false)
            }
            if (notAttendMembers.isNullOrEmpty()) {
                getSectionMap().remove(2)
            } else {
                //未加入分区标题
                val title = UiTemplate.fromSession(confSession).getString(UiTemplate.UiTemplateKey.STRING_UNJOINED, notAttendMembers.safeSize().toString())
                //其他分区展开时，本分区折叠并提供展开操作
                val action = when {
                    // An expanded section gives a host action 3 (invite all) when canInviteAll
                    // allows it and 4 otherwise. Non-hosts get 0, and a collapsed section gets 1.
                    currentSection == null || currentSection == 2 -> {
                        if (ConfUtils3.isHostOfSession(confSession, true)) {
                            if (MemberSortUtils.hasNotAttendingMember(confSession, notAttendMembers)) 3 else 4
                        } else {
                            0
                        }
                    }
                    else -> 1
                }
                // The header is built after the action is chosen; the header alone represents a
                // collapsed section.
                val notAttendMemberHeader = ActionItem(title, 2, action)
                // 记录分区出现的位置
                if (list.isNotEmpty()) {
                    list.add(DividerItem())
                }
                // The index recorded next is this header's position, used to scroll to and stick
                // this section.
                list.add(notAttendMemberHeader)
                getSectionMap()[2] = notAttendMemberHeader to list.lastIndex

                // Members are sorted without speaker data, unlike the joined section.
                if (currentSection == null || currentSection == 2) {
                    MemberSortUtils.sortMembers(confSession, notAttendMembers, null, false)
                    val notAttendMemberItems = notAttendMembers.mapIndexed { index, member ->
                        MemberItem2(member, index < notAttendMembers.size - 1)
                    }

                    list.addAll(notAttendMemberItems)
                }

                // Not-joined is always the last section, so getNextStickyPosition(2) is null.
                stickyList.add(2)
            }
        } else if (ConfUtils2.isMainConf(confSession)) {
            //等候室
            addWaitingRoomSection(list, stickyList)

            //举手
            addApplySpeakSection(list, stickyList)

            //Attend
            addAttendSection(list, stickyList)

            // The waiting-room flag decides whether the not-joined section is host-only and
            // excludes waiting users.
            addNotAttendSection(list, stickyList, WaitingRoomUtils.isWaitingRoomAvailable(confSession))
        } else {
            // 仅显示已加入分区
            addAttendSection(list, stickyList)
        }

        // Set before the adapter update so any later sticky lookup uses the new section order.
        stickyPositions = stickyList
        // The previous list is captured before being replaced, because the diff needs both old and
        // new rows.
        val oldList = sectionItems
        sectionItems = list
        if (oldList != null) {
            // 对于分组的变化，使用DiffUtilCallback
            recyclerAdapter.updateData(sectionItems)
            // The adapter gets the new data first, and then the old-to-new diff is dispatched as
            // granular change events. The speakers argument is passed through to the diff
            // callback.
            DiffUtil.calculateDiff(TeleConfMemberItemDiff(oldList, list, speakers), true).dispatchUpdatesTo(recyclerAdapter)
        } else {
            // On the first refresh there is no old list, so the adapter simply receives the data.
            recyclerAdapter.setData(sectionItems)
        }
        // 先滚动到当前分区，再更新吸附的分区
        if (needScroll) {
            // Any pending scroll is cancelled so at most one scroll to the current section runs
            // per refresh.
            recyclerView.removeCallbacks(scrollRunnable)
            // A RecyclerView still computing layout is not changed directly; the scroll is posted
            // to run afterwards.
            if (recyclerView.isComputingLayout) {
                recyclerView.post(scrollRunnable)
            } else {
                scrollRunnable.run()
            }
        }
        // The sticky header is recomputed last so it reflects the new rows and any scroll just
        // requested.
        updateStickyHeader()
    }

    /**
     * Appends the waiting-room section, or removes its map entry when there are no waiting users.
     * Returns early without touching the map or list when the waiting room is unavailable.
     */
    private fun addWaitingRoomSection(list: MutableList<ListItem>, stickyList: MutableList<Int>) {
        if (!WaitingRoomUtils.isWaitingRoomAvailable(confSession)) {
            return
        }

        val waitingMembers = waitingRoomManager.getUsers()
        if (!waitingMembers.isNullOrEmpty()) {
            //等候室
            val text = getFormattedString(R.string.dt_conf_waiting_room_title, waitingMembers.safeSize().toString())
            val action = when {
                currentSection == null || currentSection == 3 -> {
                    if (waitingMembers.size > 1) 5 else 0
                }
                else -> 1
            }
            val waitingHeader = ActionItem(text, 3, action)
            list.add(waitingHeader)
            // 记录分区出现的位置
            getSectionMap()[3] = waitingHeader to list.lastIndex

            if (currentSection == null || currentSection == 3) {
                list.addAll(waitingMembers.mapIndexed { ix, member ->
                    WaitingRoomUserItem(member, ix < waitingMembers.size - 1)
                })
            }

            stickyList.add(3)
        } else {
            getSectionMap().remove(3)
        }
    }

    /**
     * Appends the apply-speak header and all applicants, read from the session statistics
     * attribute. A null or empty attribute removes the section.
     */
    private fun addApplySpeakSection(list: MutableList<ListItem>, stickyList: MutableList<Int>) {
        val applySpeakMembers = confSession.getStatistics()?.getAttribute("k_apply_speak_list") as List<ConfMember>?
        if (!applySpeakMembers.isNullOrEmpty()) {
            //申请发言分区标题
            val title = getString(R.string.dt_conf_apply_speak) + "(${applySpeakMembers.size})"
            // 多于一人时提供全部同意操作
            val action = if (applySpeakMembers.size > 1) 6 else 0
            val applySpeakHeader = ActionItem(title, 4, action)
            // 记录分区出现的位置
            if (list.isNotEmpty()) {
                list.add(DividerItem())
            }
            list.add(applySpeakHeader)
            getSectionMap()[4] = applySpeakHeader to list.lastIndex

            val applySpeakMemberItems = applySpeakMembers.mapIndexed { index, member ->
                ConfMemberItem(member, index < applySpeakMembers.size - 1)
            }

            list.addAll(applySpeakMemberItems)
            stickyList.add(4)
        } else {
            getSectionMap().remove(4)
        }
    }

    /**
     * Appends the joined section. The members are listed only when it is current or all sections
     * are expanded.
     */
    private fun addAttendSection(list: MutableList<ListItem>, stickyList: MutableList<Int>) {
        val attendMembers = ConfMemberUtils2.getMembers(confSession, true)
        if (attendMembers.isNotEmpty()) {
            //已加入分区标题
            val title = UiTemplate.fromSession(confSession).getString(UiTemplate.UiTemplateKey.STRING_JOINED, attendMembers.safeSize().toString())
            //其他分区展开时，本分区折叠并提供展开操作
            val action = if (currentSection == null || currentSection == 1) 0 else 1
            val attendMemberHeader = ActionItem(title, 1, action)
            // 记录分区出现的位置
            if (list.isNotEmpty()) {
                list.add(DividerItem())
            }
            list.add(attendMemberHeader)
            getSectionMap()[1] = attendMemberHeader to list.lastIndex

            if (currentSection == null || currentSection == 1) {
                val speakers = getMemberList()
                MemberSortUtils.sortMembers(confSession, attendMembers, speakers, false)
                val attendMemberItems = attendMembers.mapIndexed { index, member ->
                    MemberItem2(member, index < attendMembers.size - 1)
                }

                list.addAll(attendMemberItems)
            }

            stickyList.add(1)
        } else {
            getSectionMap().remove(1)
        }
    }

    /**
     * Appends the not-joined section. The flag selects a host-only, waiting-room-excluding list or
     * the plain not-joined member list.
     */
    private fun addNotAttendSection(list: MutableList<ListItem>, stickyList: MutableList<Int>, isWatingRoomAvailable: Boolean) {
        val notAttendMembers = if (isWatingRoomAvailable) {
            if (confSession.getSelf().isHost(true)) {
                confSession.filterMembers { confMember ->
                    confMember != null && confMember.attendState != ConfMember.AttendState.Active && !waitingRoomManager.containsUser(confMember.uid)
                }
            } else {
                null
            }
        } else {
            ConfMemberUtils2.getMembers(confSession, false)
        }
        if (notAttendMembers.isNullOrEmpty()) {
            getSectionMap().remove(2)
        } else {
            //未加入分区标题
            val title = UiTemplate.fromSession(confSession).getString(UiTemplate.UiTemplateKey.STRING_UNJOINED, notAttendMembers.safeSize().toString())
            //其他分区展开时，本分区折叠并提供展开操作
            val action = when {
                currentSection == null || currentSection == 2 -> {
                    if (ConfUtils3.isHostOfSession(confSession, true)) {
                        if (MemberSortUtils.hasNotAttendingMember(confSession, notAttendMembers)) 3 else 4
                    } else {
                        0
                    }
                }
                else -> 1
            }
            val notAttendMemberHeader = ActionItem(title, 2, action)
            // 记录分区出现的位置
            if (list.isNotEmpty()) {
                list.add(DividerItem())
            }
            list.add(notAttendMemberHeader)
            getSectionMap()[2] = notAttendMemberHeader to list.lastIndex

            if (currentSection == null || currentSection == 2) {
                MemberSortUtils.sortMembers(confSession, notAttendMembers, null, false)
                val notAttendMemberItems = notAttendMembers.mapIndexed { index, member ->
                    MemberItem2(member, index < notAttendMembers.size - 1)
                }

                list.addAll(notAttendMemberItems)
            }

            stickyList.add(2)
        }
    }

    /**
     * 滑动到焦点位置
     */
    private fun scrollToCurrentSection() {
        // With currentSection null, or a section no longer in the map, the lookup finds nothing
        // and no scroll happens.
        getSectionMap()[currentSection]?.let{ (_, position)->
            recyclerView.scrollToPosition(position)
        }
    }

    /**
     * Shows, at the bottom, the header of the section after the one the last fully visible row
     * belongs to, and hides it when that row is a header or belongs to the last section.
     */
    fun updateStickyHeader(){
        // One-time setup: the view starts hidden, shows only its top divider, and routes taps to
        // onClick.
        if (stickyHolder == null) {
            val stickyView: View = rootView.findViewById(R.id.conf_member_not_attend_sticky)
            stickyView.visibility = View.GONE
            stickyView.findViewById<View>(R.id.conf_member_section_divider_top).visibility = View.VISIBLE
            stickyView.findViewById<View>(R.id.conf_member_section_divider_bottom).visibility = View.GONE
            stickyView.setOnClickListener(this)
            stickyHolder = TeleConfMemberSectionHolder(stickyView)
        }

        val lm = recyclerView.layoutManager as LinearLayoutManager
        //取最后一个完全可见项，决定底部吸附的分区
        val lastVisibleItem = recyclerAdapter.getItem(lm.findLastCompletelyVisibleItemPosition()) ?: return
        val holder = stickyHolder ?: return

        // Example: with sections [3, 1, 2] and a joined member as the last visible row, the header
        // for 2 sticks; with a not-joined member last, nothing sticks. Rows of any other type are
        // treated as section 2.
        val newStickySection = when (lastVisibleItem) {
            is ActionItem -> null//最后一项是分区标题时不吸附
            is WaitingRoomUserItem -> getNextStickyPosition(3)
            is ConfMemberItem -> getNextStickyPosition(4)
            is MemberItem2 -> getNextStickyPosition(if (lastVisibleItem.member.attendState == ConfMember.AttendState.Active) 1 else 2)
            else -> getNextStickyPosition(2)
        }

        // An unchanged section needs no rebind or visibility change.
        if (newStickySection == stickySection) {
            return
        }
        stickySection = newStickySection
        if (stickySection == null) {
            holder.itemView.visibility = View.GONE
        } else {
            // The `!!` relies on stickySection coming from stickyPositions, whose types were all
            // put into the map in the same refresh.
            val (item, _) = getSectionMap()[stickySection]!!
            // The copy is bound with action 2, so a tap reaches the 1, 2 branch of onClick and
            // expands that section.
            stickyHolder?.bind(ActionItem(item.title, item.type, 2), confSession, fragmentProxy, this)
            holder.itemView.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        // Taps arriving too quickly after a previous one are ignored, which also keeps invite-all
        // from being dispatched twice.
        if (ViewUtils.isRapidClick()) {
            return
        }
        // A sticky tap switches to its section first. If the tag then yields the same section, the
        // second setCurrentSection call is a no-op.
        if (v?.id == R.id.conf_member_not_attend_sticky) {
            setCurrentSection(stickySection)
        }
        when (val item = v?.tag) {
            is ActionItem -> {
                // The joined-section click is reported for every tap on its header, even when the
                // action is 0.
                if (item.type == 1) {
                    ClickReporter.reportSpmClick(fragmentProxy.sceneKey, "switchSCToJoined")
                    when (item.getAction()) {
                        1, 2 -> {
                            setCurrentSection(item.type)
                        }
                    }
                } else if (item.type == 2) {
                    when (item.getAction()) {
                        1, 2 -> {
                            setCurrentSection(item.type)
                            ClickReporter.reportSpmClick(fragmentProxy.sceneKey, "switchSCToUnjoined")
                        }
                        // Invite all. Under the call-all restriction, an exhausted quota shows a
                        // tip and stops, otherwise the call time is recorded. Without the
                        // restriction, the header is disabled until InviteAllCallback re-enables
                        // it.
                        3 -> {
                            val grayMeetingEnable = GrayFeatures.isCallAllRestrictionEnabled(confSession)
                            if (grayMeetingEnable) {
                                if (!InviteUtils.isCallAllEnabled(confSession)) {
                                    InviteUtils.showAddMemberCallAgainTip()
                                    return
                                }
                                InviteUtils.updateCallAllTime(confSession)
                            } else {
                                v?.isEnabled = false
                            }
                            // The invitees come from the adapter's current rows, not from the
                            // session.
                            MemberSortUtils.dispatchToMembers(confSession, getNotActiveMembers(), InviteAllCallback(grayMeetingEnable, v))
                            ClickReporter.reportSpmClick(fragmentProxy.sceneKey, "inviteAll")
                        }
                    }
                } else if (item.type == 3) {
                    when (item.getAction()) {
                        1, 2 -> setCurrentSection(item.type)
                        // Batch handling of waiting users, offered only when more than one is
                        // waiting.
                        5 -> {
                            ClickReporter.reportClick("Inmeeting_menu_bar_paticipants_waiting_room_batch_click")
                            WaitingRoomActionSheet.show(context, fragmentProxy.fragmentManager2, confSession)
                        }
                    }
                } else if (item.type == 4) {
                    when (item.getAction()) {
                        1, 2 -> setCurrentSection(item.type)
                        // Agree-all needs a live Activity context. The dialog opens only when a
                        // FragmentManager is present, but the click is reported either way.
                        6 -> {
                            if (context !is Activity) {
                                ConfLog.log(TeleConfMemberListAdapterV4.TAG, "SECTION_ACTION_APPLY_SPEAK_AGREE_ALL context not activity!")
                                return
                            }
                            if (!ActivityUtils.isActivityAlive(context)) {
                                return
                            }
                            fragmentProxy.fragmentManager2?.let {
                                val fragment = MoziVideoConfApplySpeakContainerFragment()
                                fragment.show(it, "fragment_tag_apply_speak_agree_all")
                            }
                            ClickReporter.reportSpmClick(fragmentProxy.sceneKey, "Inmeeting_menu_bar_paticipants_request_unmute_batch_action")
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-enables the invite-all header after the call, but only when it was disabled, which
     * happens only when call-all is not restricted.
     */
    class InviteAllCallback(
        private val callAllRestricted: Boolean,
        private val view: View?,
    ) : ResultCallback<Any> {
        override fun onSuccess(any: Any?) {
            if (!callAllRestricted) {
                view?.isEnabled = true
            }
        }

        override fun onFailure(result: CallResult) {
            if (!callAllRestricted) {
                view?.isEnabled = true
            }
            // Failures are only logged; nothing is retried here.
            ConfLog.log(TeleConfMemberListAdapterV4.TAG, "invite all member failed: ${CallResult.toText(result)}")
        }
    }

    /**
     * Collects members from displayed MemberItem2 rows that are not active, so a
     * collapsed not-joined section yields an empty list.
     */
    private fun getNotActiveMembers(): List<ConfMember> {
        return recyclerAdapter.getInfoList().filterIsInstance<MemberItem2>()
                .filter { it.member.attendState != ConfMember.AttendState.Active }
                .map { it.member }
    }

    companion object {
        /**
         * Tag string for this controller; the logging here uses the adapter's tag instead.
         */
        private const val TAG = "SectionController"
    }
}
