/*
 * Chooses the conference display mode from the number of member nodes and whether anyone is in a
 * call, and asks the display mode manager to reselect only when a change in either input matters.
 * onStart seeds the cached nodeCount and hasCalling fields and then registers for node-range and
 * calling-member callbacks. Those callbacks update the two fields and call refreshDisplayMode.
 * resolve reads only these cached fields plus the session's type and members, and onStop removes
 * both listeners.
 */
package taurus

import com.alibaba.android.moziapp.extra.DisplayModeManager
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.ConfType
import com.alibaba.android.mozisdk.conf.IConfSession
import kotlin.math.max
import kotlin.math.min

class DisplayModeSelector(val confSession: IConfSession) : AbstractDataItem(), MemberNodeManager.NodeRangeListener , CallingMemberSession.CallingMembersListener {

    /**
     * Nullable because getInstance may give null; when it is absent the node count is read as 0,
     * so resolve falls to OneToOne.
     */
    private val memberTree: MemberNodeManager? by lazy {
        MemberNodeManager.getInstance(confSession)
    }

    private val callingState: CallingMemberSession? by lazy {
        CallingMemberSession.getInstance(confSession)
    }

    private val displayModeManager by lazy {
        DisplayModeManager.getInstance(confSession)
    }

    /**
     * Cached count from the member tree that resolve reads instead of querying, so onStart and
     * onRangeChangedDetail must keep it in step.
     */
    private var nodeCount : Int = 0

    private var hasCalling : Boolean = false

    private val fixDisplayModeChange : Boolean by lazy {
        ConferenceFeatureFlags.isFixDisplayModeChange()
    }

    private fun isCallingSupported(): Boolean {
        return fixDisplayModeChange
    }

    /**
     * Returning null keeps the current mode. Worked cases: 0 or 1 node gives OneToOne. Two nodes
     * with a call give prefer, or Gallery when prefer is null, if the fix flag is on, and Gallery
     * otherwise. Three nodes already in Pager keep it. Three nodes in a video conference where a
     * member is publishing a screen give Gallery. Every other case returns prefer unchanged.
     */
    override fun resolve(mode: DisplayModeManager.DisplayMode?, prefer: DisplayModeManager.DisplayMode?): DisplayModeManager.DisplayMode? {
        Logger6.log(TAG, "selectDisplayMode current=$mode prefer=$prefer nodeCount=$nodeCount hasCalling=$hasCalling")
        val result : DisplayModeManager.DisplayMode?
        if (nodeCount < 2) {
            result = DisplayModeManager.DisplayMode.OneToOne
        } else if (nodeCount == 2) { // 人员为两个
            if (hasCalling) { //下面参与通话
                result = if (isCallingSupported()) {
                    prefer ?: DisplayModeManager.DisplayMode.Gallery
                } else {
                    DisplayModeManager.DisplayMode.Gallery
                }
            } else {
                result = DisplayModeManager.DisplayMode.OneToOne
            }
        } else if (mode == DisplayModeManager.DisplayMode.Pager || mode == DisplayModeManager.DisplayMode.Gallery) {
            //人员数量 > 2，已是Pager或Gallery，保持原有模式
            result = null
        } else if (confSession.confType == ConfType.VideoConf) {
            if (confSession.findMember { isScreenPublished(it) } != null) {
                result = DisplayModeManager.DisplayMode.Gallery
            } else {
                result = prefer
            }
        } else {
            result = prefer
        }
        return result
    }

    private fun isScreenPublished(member: ConfMember?) = member?.publishState == ConfMember.PublishState.ScreenPublished

    /**
     * memberList is not used; the flag is recomputed from the calling session. A refresh is
     * requested only at exactly two nodes, because that is the only node count where resolve reads
     * hasCalling. The field is assigned before the refresh so resolve sees the new value.
     */
    override fun onCallingMembersChanged(memberList: List<ConfMember>) {
        val has = hasCalling()
        if (this.hasCalling != has) {
            val isTwo = isTwoMemberNodes()
            this.hasCalling = has
            if (isTwo) {
                displayModeManager.refreshDisplayMode(confSession)
            }
        }
    }

    override fun onRangeChanged(changeRange: ChangeRange) {

    }

    override fun onRangeChangedDetail(changeRange: ChangeRange, addedMemberNodes: List<SubscribedStream>, removedMemberNodes: List<SubscribedStream>) {
        val newCount = memberTree?.getMemberNodeCount() ?: 0
        if (nodeCount != newCount) {
            // The old count must still be in nodeCount when the threshold check runs, and the
            // refresh comes after the assignment so resolve reads the new count.
            val needReselectDisplayMode = shouldSwitchDisplayMode(nodeCount, newCount)
            nodeCount = newCount
            if (needReselectDisplayMode) {
                displayModeManager.refreshDisplayMode(confSession)
            }
        }
    }

    override fun onStart() {
        // State is seeded before the listeners are added, so the first callback compares against
        // current values rather than the field defaults.
        nodeCount = memberTree?.getMemberNodeCount() ?: 0
        hasCalling = hasCalling()
        callingState?.addListener(this)
        memberTree?.addRangeListener(this)
    }

    override fun onStop() {
        callingState?.removeListener(this)
        memberTree?.removeRangeListener(this)
    }

    private fun hasCalling() = callingState?.hasCallingMembers() == true

    private fun isTwoMemberNodes(): Boolean {
        return nodeCount == 2
    }

    /**
     * True only when min is below the threshold and max is at or above it. Without a call the
     * threshold is 3: going from 2 to 3 or from 1 to 4 switches, but 3 to 5 does not. With a call
     * the threshold is 2: going from 1 to 2 switches, but 2 to 3 does not.
     */
    private fun shouldSwitchDisplayMode(oldCount: Int, newCount: Int): Boolean {
        if (oldCount == newCount) {
            return false
        }
        // 2 > 3
        // 1 -> 3
        // 2 -> 4
        // 2 -> 3
        val max = max(oldCount, newCount)
        val min = min(oldCount, newCount)

        var threshold = 3 //两个人+自己，显示pager
        if (hasCalling) {
            threshold = 2//两个人，显示gallery
        }
        val crossThreshold = max >= threshold && min < threshold
        return crossThreshold
    }

    companion object {
        private const val TAG = "DisplayModeSelector"
    }
}
