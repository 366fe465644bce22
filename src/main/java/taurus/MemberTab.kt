/*
 * Drives the participants tab, which shows the active member count and a red dot built from bit
 * flags for speak requests, raised hands and waiting-room joins. inflate2 must run first: it
 * stores the session, binds the views and decides the bubble handling. onAttach then subscribes to
 * member events, statistics attribute changes and, when enabled, the waiting room, and onDetach
 * removes the same listeners. Each event sets or clears one flag through setRedDotFlag, which
 * redraws the dot and the count.
 */
package taurus

import android.util.TypedValue
import android.view.View
import android.widget.TextView

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction
import com.alibaba.android.teleconf.mozi.panel.control.common.MenuShowType
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu
import com.alibaba.android.teleconf.mozi.v3.widget.RedDotLinearLayout

class MemberTab(
    val menuType: ConfMenu.Menu = ConfMenu.Menu.Member,
    val showType: MenuShowType = MenuShowType.BOTTOM
) : BaseMenuItem(menuType, showType), IConfSession.MemberListener, PropertyStore.ValueChangeListener, ListChangeListener<WaitingRoomUser>,
    AttachLifecycle {
    private var session: IConfSession? = null
    private lateinit var iconTextView: TextView
    private lateinit var descTextView: TextView
    private var countView: TextView? = null
    private var badgeHelper: GuidePresenter = CallUnjoinedGuidePresenter()
    private var bubbleVisible = false
    private var waitingRoomEnabled = false
    /**
     * Read lazily once, so attach, detach and click always take matching old or new UI branches.
     */
    private val newUi by lazy { ConferenceFeatureFlags.isTabMenuManagerOpt() }
    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        session = initContext.confSession
        // Captured at inflate time, so onAttach and onDetach add and remove the waiting-room
        // listener in pairs.
        waitingRoomEnabled = GrayFeatures.isWaitingRoomEnabled()
                && ConfBizUtils.isFunctionAvailableStrict(session, ConfBizFunction.WaitingRoom)
        iconTextView = rootView.findViewById(R.id.tv_icon)
        descTextView = rootView.findViewById(R.id.tv_label)
        if (!newUi) {
            ConfMenuManager.getInstance(session)?.addSelectedMenu(ConfMenu.Menu.Member)
        }
        countView = rootView.findViewById(R.id.tv_member_count)
        if (!newUi) {
            iconTextView.text = getString(R.string.TL_person_24)
            if (ConfUtils3.isInfoFlagY(initContext.confSession)) {
                descTextView.text = getString(R.string.dt_conf_participants)
            } else {
                descTextView.text = getString(R.string.dt_conf_participants)
            }
        }
        rootView.setOnClickListener {
            onTabClick(initContext, it)
        }
        if (newUi) {
            // Decided once here; onAttach, onDetach and onTabClick call show36, detach and dismiss
            // only when the bubble was attached.
            bubbleVisible = MenuItemHelper.canShow(session, showType)
            if (bubbleVisible) {
                badgeHelper.attach(session, rootView)
            }
        } else {
            badgeHelper.attach(session, rootView)
        }
        (rootView as? RedDotLinearLayout)?.apply {
            setDotOffset(
                BackgroundTaskFactory.dpToPx(context, 5f),
                BackgroundTaskFactory.dpToPx(context, 7f)
            )
        }
    }

    private fun onTabClick(initContext: InitContext, view: View) {
        // 防暴击
        if (ViewUtils.isRapidClick()) {
            return
        }
        if (newUi) {
            if (bubbleVisible) {
                badgeHelper.dismiss(true)
            }
            ConfMenu.handleMenuClick(menuType, InitContext(initContext.context, initContext.fragment, initContext.parent, initContext.fragmentManager, initContext.confSession, rootView))
        } else {
            badgeHelper.dismiss(true)
            ConfMenuActions.managePtsp(session, initContext)
        }
    }

    override fun onValueChanged(key: String?, oldValue: String?, value: String?) {
        // The statistics attribute k_apply_speak_msg_type picks the action. An add sets
        // FLAG_APPLY_SPEAK and resets k_apply_speak_hide_tips to empty, so a later "true" is a new
        // value.
        if ("k_apply_speak_msg" == key) {
            val statistics = session?.statistics
            val msgType = statistics?.getValue("k_apply_speak_msg_type")
            if ("v_apply_speak_msg_add" == msgType) {
                setRedDotFlag(FLAG_APPLY_SPEAK, true)
                session?.statistics?.setAttribute("k_apply_speak_hide_tips", "")
            } else {
                val msgTypeStaus = session?.statistics?.getValue("k_apply_speak_msg_type")
                if ("v_apply_speak_msg_remove" == msgTypeStaus) {
                    val randomKey = value
                    // On a remove, the value is parsed with 0 as the default: "0" clears the flag,
                    // while "2" keeps it.
                    val status = LongParser.parseOrDefault(randomKey, 0)
                    if (status <= 0) {
                        setRedDotFlag(FLAG_APPLY_SPEAK, false)
                    }
                }
            }
        } else if ("k_apply_speak_hide_tips" == key && "true" == value) {
            setRedDotFlag(FLAG_APPLY_SPEAK, false)
        } else if ("k_member_tab_hide_reddot" == key && "true" == value) {
            redDotFlags = 0
            refreshRedDot()
        }
    }

    /**
     * Any added entry raises FLAG_PENDING_JOIN. Otherwise the flag is cleared only once the
     * waiting room has no users.
     */
    override fun onListChanged(changeRange: ChangeRange, added: List<WaitingRoomUser?>, removed: List<WaitingRoomUser?>) {
        if (!added.isEmpty()) {
            setRedDotFlag(FLAG_PENDING_JOIN, true)
        } else {
            val waitingRoomManager = WaitingRoomManager.getInstance(session)
            if (waitingRoomManager?.getUsers().isNullOrEmpty()) {
                setRedDotFlag(FLAG_PENDING_JOIN, false)
            }
        }
    }

    /**
     * Bits: FLAG_APPLY_SPEAK 1, FLAG_HAND_UP 16, FLAG_PENDING_JOIN 256. With 1 and 16 set the
     * value is 17, and clearing hand-up leaves 1, so the dot stays.
     */
    private var redDotFlags = 0
    private fun setRedDotFlag(flag: Int, enable: Boolean) {
        redDotFlags = if (enable) {
            redDotFlags or flag
        } else {
            redDotFlags and flag.inv()
        }
        refreshRedDot()
    }

    private fun refreshRedDot() {
        // Count text goes first because it is blanked while any flag is set. Showing the dot
        // resets k_member_tab_hide_reddot to empty so a later "true" differs.
        refreshCount()
        (rootView as? RedDotLinearLayout)?.run {
            if (redDotFlags != 0) {
                showDot()
                session?.statistics?.setAttribute("k_member_tab_hide_reddot", "")
            } else {
                hideDot()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.teleconf_layout_mozi_video_conf_bottom_control_tab_member_manager_v2
    }

    override fun onAttach(event: AttachEvent) {
        session?.addMemberListener(this)
        session?.statistics?.addChangeListener(this)
        refreshCount()
        if (newUi) {
            if (bubbleVisible) {
                badgeHelper.show()
            }
        } else {
            badgeHelper.show()
        }
        if (waitingRoomEnabled) {
            WaitingRoomManager.getInstance(session)?.addListener(this)
        }
    }

    override fun onDetach(event: ViewStateMarker) {
        session?.removeMemberListener(this)
        session?.statistics?.removeChangeListener(this)
        if (newUi) {
            if (bubbleVisible) {
                badgeHelper.detach()
            }
        } else {
            badgeHelper.detach()
        }
        if (waitingRoomEnabled) {
            WaitingRoomManager.getInstance(session)?.removeListener(this)
        }
    }

    override fun onMemberAdd(member: ConfMember) {
        refreshCount()
    }

    override fun onMemberRemove(member: ConfMember) {
        refreshCount()
    }

    override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {
        if (event?.getType() == ConfMember.StateType.Attend) {
            refreshCount()
        } else if (event?.getType() == ConfMember.StateType.ChatState) {
            updateHandUp(event)
        }
    }

    private fun refreshCount() {
        // The new UI rebinds the icon and label, then still updates the count. The old UI with the
        // info flag shows only the label.
        if (newUi) {
            updateMenuText(null)
        } else {
            if (ConfUtils3.isInfoFlagY(session)) {
                descTextView.text = getString(R.string.dt_conf_participants)
                return
            }
        }
        val count = ConfMemberUtils2.getActiveMemberCount(session)
        // For example, 120 gives "99+" at 8dp and 42 gives "42" at 10dp. Any red-dot flag empties
        // the text.
        var text = if (count > BADGE_LIMIT) "99+" else count.toString()
        if (redDotFlags != 0) {
            text = ""
        }
        countView?.text = text
        countView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (count > BADGE_LIMIT) 8f else 10f)
    }

    private fun updateMenuText(item: ConfMenuItem?) {
        var menuItem = item
        if (null == menuItem) {
            menuItem = ConfMenu.getMenuItem(menuType, session)
        }
        menuItem?.also {
            MenuItemHelper.bindViews(rootView.context, iconTextView, descTextView, it)
        }
    }

    private fun updateHandUp(event: ConfMember.StateChangeEvent) {
        // Only the host reacts, and only to other members. A raised hand sets FLAG_HAND_UP; any
        // other state clears it once filterMembers(null) shows no STATE_HAND_UP.
        if (ConfUtils3.isHostOfSession(session, true)) {
            if (!event.getMember().isSelf) {
                if (event.getMember().getChatState() == ConfMember.ChatState.STATE_HAND_UP) {
                    setRedDotFlag(FLAG_HAND_UP, true)
                } else {
                    val activeMemberList = session?.filterMembers(null)
                    activeMemberList?.run {
                        activeMemberList.forEach {
                            if (it.getChatState() == ConfMember.ChatState.STATE_HAND_UP) {
                                // forEach is inline, so this return leaves updateHandUp and the
                                // flag stays set.
                                return
                            }
                        }
                        setRedDotFlag(FLAG_HAND_UP, false)
                    }
                }
            }
        }
    }

    companion object {
        const val BADGE_LIMIT = 99
        const val FLAG_APPLY_SPEAK = 1
        const val FLAG_HAND_UP = 1 shl 4
        const val FLAG_PENDING_JOIN = 1 shl 8
    }
}
