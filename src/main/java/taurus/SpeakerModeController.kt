/*
 * Switches the page layout to a temporary mode while a screen share, a collaboration or an
 * all-watch focus is active, and clears it when that ends. start() and stop() add and remove the
 * same three listeners. Every event ends up in onChange, which writes the Temporary prior of the
 * layout setting and, in refactor-display mode, keeps screenPublisher up to date.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode
import com.alibaba.android.teleconf.mozi.setting.data.item.PageLayoutModeSettingPrior
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager

private const val TAG = "SpeakerModeDefaultSetting"

private const val CAUSE_COLLAB = "doc_share"
private const val CAUSE_FOCUS = "all_watch"
private const val CAUSE_SHARE = "screencast"

internal class SpeakerModeController(
    private val confSession: IConfSession,
    private val pageLayoutModeSetting: LayoutModeSetting,
) : IConfSession.MemberListener, ICollaborativeManager.CollaborativeListener,
    AllWatchListener {

    // 屏幕共享成员
    private var screenPublisher: ConfMember? = null

    private val collaborativeManager: CollaborativeController? by lazy {
        CollaborativeController.forSession(confSession)
    }
    private val shareManager: AllWatchManager? by lazy {
        AllWatchManager.fromSession(confSession)
    }

    /**
     * Read once per instance. It picks the Pip-only-from-grid path in onChange and the
     * recorded-publisher path in onMemberStateChange.
     */
    private val speakerModeSupported: Boolean by lazy {
        GrayUtils.isRefactorDisplay(confSession)
    }

    fun start() {
        confSession.addMemberListener(this)

        collaborativeManager?.addListener(this)
        shareManager?.addListener(this)

        // 已存在屏幕共享、协作或全员观看时直接进入
        val publisher = confSession.findMember { it?.publishState == ConfMember.PublishState.ScreenPublished }
        val sharing = publisher
            ?: collaborativeManager?.collaborativeInfo
            ?: shareManager?.allWatchState?.member

        // The first non-null of three sources triggers entry: a member who is screen publishing,
        // then the collaborative info, then the focused member. A screen publishing member is
        // recorded and entry is reported with the share cause; otherwise entry is reported with
        // the collaboration cause, and in refactor mode screenPublisher is reset.
        if (publisher != null) {
            screenPublisher = publisher
            onChange(true, CAUSE_SHARE)
        } else if (sharing != null) {
            onChange(true, CAUSE_COLLAB)
        }
    }

    fun stop() {
        confSession.removeMemberListener(this)

        collaborativeManager?.removeListener(this)
        shareManager?.removeListener(this)
    }

    override fun onMemberAdd(member: ConfMember?) {}

    override fun onMemberRemove(member: ConfMember?) {}


    /**
     * Enters when the new focus state names a member. Exits when the state or its member is null.
     */
    override fun onAllWatchChanged(oldState: AllWatchState?, newState: AllWatchState?) {
        onChange(newState?.member != null, CAUSE_FOCUS)
    }

    override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {
        if (event?.type == ConfMember.StateType.Publish) {
            if (speakerModeSupported) {
                // Only the recorded publisher can cause an exit. Example: A starts sharing, so A
                // is recorded and entry runs. B's publish change is then ignored. When A stops,
                // the layout exits and the record is cleared.
                if (event?.member?.publishState == ConfMember.PublishState.ScreenPublished) {
                    this.screenPublisher = event?.member
                    onChange(true, CAUSE_SHARE)
                } else if (event?.member == this.screenPublisher) {
                    onChange(false, CAUSE_SHARE)
                }
            } else {
                // Without refactor mode, every member's publish change decides the layout, so a
                // non-screen publish state from anyone triggers an exit.
                onChange(event?.member?.publishState == ConfMember.PublishState.ScreenPublished, CAUSE_SHARE)
            }
        }
    }

    override fun onSessionInfoChanged(oldInfo: CollaborativeSessionInfo?, newInfo: CollaborativeSessionInfo?) {
        onChange(newInfo != null, CAUSE_COLLAB)
    }

    /**
     * 进入时：重构页面下仅在网格布局时临时切换为Pip，否则临时切换为演讲者模式；
     * 退出时：清除临时布局。
     */
    private fun onChange(
        enter: Boolean,
        cause: String
    ) {
        DebugLog2.log(TAG, "switchToFocusLayoutIfInGrid: enter = [${enter}], cause = [${cause}]")

        if (enter) {
            if (speakerModeSupported) {
                val prior = pageLayoutModeSetting.getValue(LayoutMode.FourGrid)
                // Only grid layouts are replaced with Pip. Any other current value keeps its
                // layout, but the full-screen back step below still runs.
                if (prior == LayoutMode.FourGrid || prior == LayoutMode.NineGrid) {
                    pageLayoutModeSetting.setPriorMode(PageLayoutModeSettingPrior.Temporary, LayoutMode.Pip)
                }
            } else {
               pageLayoutModeSetting.setPriorMode(PageLayoutModeSettingPrior.Temporary, LayoutMode.Speaker)
            }
            FullScreenExitHelper.doBack(confSession)
        } else {
            // Exit always clears the temporary prior, no matter which cause ended.
            pageLayoutModeSetting.setPriorMode(PageLayoutModeSettingPrior.Temporary, null)
        }

        // 重构页面下，退出或非屏幕共享引起的进入时清除记录的共享成员
        if (speakerModeSupported && (!enter || cause != CAUSE_SHARE)) {
            screenPublisher = null
        }
    }
}
