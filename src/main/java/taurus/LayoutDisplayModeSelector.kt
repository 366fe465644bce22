/*
 * Picks the display mode afresh on every resolve from live values: active member count, member
 * node count, whether there is a calling member, the page layout setting and the locally focused
 * node. It keeps no cached state of its own. onStart registers it with the session member list,
 * the calling session, the member tree, the focus manager and the layout setting, and every
 * relevant callback just asks the display mode manager to refresh. onStop unregisters from the
 * same five sources.
 */
package taurus

import com.alibaba.android.moziapp.extra.DisplayModeManager
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode

class LayoutDisplayModeSelector(val confSession: IConfSession): AbstractDataItem(), IConfSession.MemberListener,
    MemberNodeManager.NodeRangeListener, CallingMemberSession.CallingMembersListener, LocalFocusNodeManager.FocusListener,
    SettingChangeListener {

    /**
     * Each dependency is fetched lazily with !! or a cast, and onStart touches all of them, so
     * every manager and the layout setting must exist for this session by the time onStart runs.
     */
    private val displayModeManager : DisplayModeManager by lazy {
        DisplayModeManager.getInstance(confSession)!!
    }

    private val localFocusManager : LocalFocusNodeManager by lazy {
        LocalFocusNodeManager.getInstance(confSession) as LocalFocusNodeManager
    }

    private val memberTree: MemberNodeManager by lazy {
        MemberNodeManager.getInstance(confSession)!!
    }

    private val callingState: CallingMemberSession by lazy {
        CallingMemberSession.getInstance(confSession)!!
    }

    private val pageLayoutSetting: LayoutModeSetting by lazy {
        TeleSettings.impl.getSetting(confSession, TeleSettingKey.PageLayoutMode) as LayoutModeSetting
    }

    /**
     * Read once at construction, so a change in the gray switch only takes effect for a new
     * instance.
     */
    private val isPipSupported : Boolean = GrayUtils.isRefactorDisplay(confSession)

    /**
     * mode and prefer are only logged, and the result is never null, so this selector always
     * forces a mode. Branches are tried in order. With two active members in Speaker layout during
     * a call, Gallery wins even though nodeCount ≤ 2 would otherwise give OneToOne. With 4 nodes
     * in FourGrid and no focused node the result is Pager, and focusing a node turns it into
     * Gallery.
     */
    override fun resolve(mode: DisplayModeManager.DisplayMode?, prefer: DisplayModeManager.DisplayMode?): DisplayModeManager.DisplayMode? {
        val activeMemberCount = confSession.eventDispatcher.activeMemberCount
        val nodeCount = memberTree.memberNodeCount
        val hasP2pVideo = callingState.hasCallingMembers()
        val pageLayoutMode = pageLayoutSetting.getValue(LayoutMode.FourGrid)
        val tempMode: DisplayModeManager.DisplayMode = when {
            // PIP模式下固定1v1模式
            isPipSupported && pageLayoutMode == LayoutMode.Pip -> {
                DisplayModeManager.DisplayMode.OneToOne
            }
            activeMemberCount == 2 && pageLayoutMode == LayoutMode.Speaker && hasP2pVideo -> {
                DisplayModeManager.DisplayMode.Gallery
            }

            nodeCount <= 2 -> {
                DisplayModeManager.DisplayMode.OneToOne
            }

            pageLayoutMode != LayoutMode.Speaker && localFocusManager.focusedNode == null -> {
                DisplayModeManager.DisplayMode.Pager
            }

            else -> {
                DisplayModeManager.DisplayMode.Gallery
            }
        }
        Logger6.log(TAG, "selectDisplayMode: current=${mode}, prefer=${prefer}, "+
                 "target=$tempMode, nodeCount=$nodeCount, hasCalling=$hasP2pVideo, pageLayoutMode=${pageLayoutMode}, activeMemberCount=${activeMemberCount}")
        return tempMode
    }

    override fun onStart() {
        confSession.addMemberListener(this)
        callingState.addListener(this)
        memberTree.addRangeListener(this)
        localFocusManager.addFocusListener(this)
        pageLayoutSetting.addListener(this)
    }

    override fun onStop() {
        confSession.removeMemberListener(this)
        callingState.removeListener(this)
        memberTree.removeRangeListener(this)
        localFocusManager.removeFocusListener(this)
        pageLayoutSetting.removeListener(this)
    }

    /**
     * Any calling change can flip the Speaker-with-call branch, so a refresh is requested without
     * inspecting the list.
     */
    override fun onCallingMembersChanged(memberList: List<ConfMember>) {
        displayModeManager.refreshDisplayMode(confSession)
    }

    override fun onRangeChanged(changeRange: ChangeRange) {

    }
    override fun onRangeChangedDetail(change: ChangeRange, added: List<SubscribedStream>, removed: List<SubscribedStream>) {
        displayModeManager.refreshDisplayMode(confSession)
    }

    /**
     * A focus change can move a non-Speaker layout between the Pager and Gallery branches.
     */
    override fun onFocusChanged(oldNode: SubscribedStream?, newNode: SubscribedStream?) {
        displayModeManager.refreshDisplayMode()
    }


    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        displayModeManager.refreshDisplayMode()
    }

    override fun onMemberAdd(member: ConfMember?) {
        displayModeManager.refreshDisplayMode()
    }

    override fun onMemberRemove(member: ConfMember?) {
        displayModeManager.refreshDisplayMode()
    }

    /**
     * Only state changes of type Attend trigger a refresh; a null event or any other type is
     * ignored.
     */
    override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {
        if (event?.type == ConfMember.StateType.Attend) {
            displayModeManager.refreshDisplayMode()
        }
    }

    companion object {
        private val TAG = LayoutDisplayModeSelector::class.java.name
    }



}
