/*
 * Keeps up to five camera streams in a hot zone, each with a priority pushed to its member through
 * ConfUtils3.setHotZoneIndex and reset to 0 when the stream leaves. New streams get priorities
 * counting down from 5. When five are already held, the stream whose member spoke longest ago is
 * evicted and its priority is reused. A stream already held but not on screen can swap places with
 * the least active stream that is on screen. Range changes from MemberNodeManager drop removed
 * streams from construction on, until release unsubscribes.
 */
package taurus

import com.alibaba.android.moziapp.extra.DisplayLayoutManager
import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * 热区成员分路节点管理对象
 */
internal class HotZoneMemberNodeManager(val confSession: IConfSession) :
    MemberNodeManager.NodeRangeListener {

    companion object {
        private const val TAG = "HotZoneMemberNodeManager"

        /** 热区的最大分路数 */
        private const val MAX_NODES = 5
    }

    /** 保存成员节点及对应的优先级 */
    private val memberWrappers = mutableListOf<HotZoneMemberNodeWrapper>()

    /** 分路布局管理 */
    private val layoutManager = DisplayLayoutManager.getInstance(confSession)

    /** 灰度开关 */
    private val enabledLazy by lazy {
        // Read once, on the first isEnabled call, and cached for this manager's lifetime, so later
        // changes to the gray switch are not seen.
        GrayFeatures.isSpeakingMemberOrderFixed(confSession)
    }

    init {
        // 监听分路范围变化
        MemberNodeManager.getInstance(confSession)?.addRangeListener(this)
    }

    fun getMemberNodes(): List<SubscribedStream> = memberWrappers.map { it.memberNode }

    fun release() {
        MemberNodeManager.getInstance(confSession)?.removeRangeListener(this)
    }

    private fun isEnabled() = enabledLazy

    private fun isCameraNode(memberNode: SubscribedStream) =
        StringUtils3.equalsSafe(memberNode.streamId, "camera")

    /**
     * 清除存储的分路
     */
    fun clearNodes() {
        // Each member's hot-zone index goes back to 0 before the list is emptied, so no member
        // keeps a priority after clearing.
        memberWrappers.forEach {
            ConfUtils3.setHotZoneIndex(it.memberNode.member, 0)
        }
        memberWrappers.clear()
    }

    /**
     * 添加成员分路节点
     *
     * @param memberNode 成员分路
     * @param replacedNodeCallback 替换后被移除的节点回调
     */
    fun addMemberNode(
        memberNode: SubscribedStream,
        replacedNodeCallback: Callback3<HotZoneMemberNodeWrapper?>
    ) {
        if (!isCameraNode(memberNode)) {
            // 非视频分路
            replacedNodeCallback.onFailure(CallResult.ofMessages("node not valid"))
            return
        }
        // A stream already held is never added twice. If its member is not on screen and the switch
        // is on, it trades slot and priority with the least active on-screen stream, both new
        // priorities are pushed and the partner is returned via onSuccess3. Every other case ends
        // in onFailure.
        findWrapper(memberNode)?.let {
            if (!layoutManager.isMemberSubscribed(memberNode.member)) {
                Logger6.log(TAG, "[addMemberNode] not on screen")

                // 不在屏幕上时，与屏幕上最不活跃的节点交换
                findLeastActiveNode(true)?.let { lowestWrapper ->
                    // The swap, pushing the indices and the success callback all depend on the
                    // switch.
                    if (isEnabled()) {
                        swapWrappers(it, lowestWrapper)
                        ConfUtils3.setHotZoneIndex(it.memberNode.member, it.priority)
                        ConfUtils3.setHotZoneIndex(lowestWrapper.memberNode.member, lowestWrapper.priority)

                        // 回调被交换的节点
                        replacedNodeCallback.onSuccess3(lowestWrapper)
                        return
                    }
                }
            }
            // 重复添加
            replacedNodeCallback.onFailure(CallResult.ofMessages("not exists"))
            return
        }

        Logger6.log(TAG, "[addMemberNode] ${ConfUtils3.describeStream(memberNode)}")

        // 保存被替换的分路及其对应的优先级
        var replacedNode: HotZoneMemberNodeWrapper? = null
        // Below five streams, the new priority is one less than the last listed stream, or 5 for
        // an empty list: 5,4,3 gives 2. At five streams, the evicted stream's priority is reused.
        // The MAX_NODES fallback is not reached, because a non-empty list always yields a wrapper
        // from findLeastActiveNode(false).
        val priority = if (nodeCount >= MAX_NODES) {
            removeLeastActiveNode()?.let {
                replacedNode = it
                Logger6.log(
                    TAG, "[addMemberNode] replaced node priority=${it.priority}" +
                            " node=${ConfUtils3.describeStream(it.memberNode)}"
                )
                it.priority
            } ?: MAX_NODES
        } else {
            if (memberWrappers.isNotEmpty()) memberWrappers.last().priority - 1 else MAX_NODES
        }
        Logger6.log(TAG, "[addMemberNode] node priority=$priority")

        // 设置热区优先级
        ConfUtils3.setHotZoneIndex(memberNode.member, priority)
        memberWrappers.add(HotZoneMemberNodeWrapper(memberNode, priority))
        replacedNodeCallback.onSuccess3(replacedNode)
    }

    private fun findWrapper(memberNode: SubscribedStream): HotZoneMemberNodeWrapper? =
        memberWrappers.find { memberNode == it.memberNode }

    /**
     * 移除成员分路节点
     */
    fun removeMemberNode(memberNode: SubscribedStream, source: String = "") {
        if (!isCameraNode(memberNode)) {
            Logger6.log(TAG, "[removeMemberNode] is not valid node source=$source")
            return
        }

        Logger6.log(
            TAG, "[removeMemberNode] source=$source" +
                    " ${ConfUtils3.describeStream(memberNode)}"
        )

        // removeNode renumbers the remaining wrappers; the removed member's hot-zone index is
        // reset here and the others get their new priorities pushed.
        removeNode(memberNode)
        ConfUtils3.setHotZoneIndex(memberNode.member, 0)
        memberWrappers.forEach {
            ConfUtils3.setHotZoneIndex(it.memberNode.member, it.priority)
        }
    }

    /**
     * 交换两个分路的优先级
     */
    @Suppress("SameParameterValue")
    private fun swapWrappers(wrapper1: HotZoneMemberNodeWrapper, wrapper2: HotZoneMemberNodeWrapper) {
        // Both wrappers must be in the list, or nothing changes. Indices are looked up before
        // priorities change, because data-class equality includes priority. Slots keep their
        // priority values while the wrappers trade places.
        val index1 = indexOfWrapper(wrapper1)
        if (index1 < 0) {
            Logger6.log(TAG, "[swapHotZoneNode] index1 not valid")
            return
        }

        val index2 = indexOfWrapper(wrapper2)
        if (index2 < 0) {
            Logger6.log(TAG, "[swapHotZoneNode] index2 not valid")
            return
        }

        Logger6.log(
            TAG, "[swapHotZoneNode] swap node" +
                    " priority1=${wrapper1.priority}" +
                    " priority2=${wrapper2.priority}"
        )

        // 交换优先级
        val priority = wrapper1.priority
        wrapper1.priority = wrapper2.priority
        wrapper2.priority = priority

        // 交换节点
        memberWrappers[index1] = wrapper2
        memberWrappers[index2] = wrapper1
    }

    /**
     * Linear scan by data-class equality (stream and priority); for an empty list, lastIndex is -1
     * and -1 is returned at once.
     */
    private fun indexOfWrapper(wrapper: HotZoneMemberNodeWrapper): Int = memberWrappers.lastIndex.let {
        if (it < 0) return -1
        for (i in 0..it) {
            if (memberWrappers[i] == wrapper) {
                return i
            }
        }
        return -1
    }

    /**
     * 移除成员节点，并重新设置其它节点的优先级
     */
    private fun removeNode(input: SubscribedStream) {
        // Remaining wrappers are renumbered from 5 down in list order, skipping the removed one: A
        // 5, B 4, C 3 with B removed gives A 5, C 4.
        var priority = MAX_NODES
        val iterator = memberWrappers.iterator()

        while (iterator.hasNext()) {
            val wrapper = iterator.next()
            if (wrapper.memberNode == input) {
                iterator.remove()
            } else {
                wrapper.priority = priority
                priority -= 1
            }
        }
    }

    /**
     * 获取热区分路数
     */
    val nodeCount: Int
        get() = memberWrappers.size

    /**
     * 移除最不活跃（发言时间最早）的节点
     */
    private fun removeLeastActiveNode(): HotZoneMemberNodeWrapper? {
        // Picks from the whole list, on screen or not, and resets that member's index to 0;
        // returns null only for an empty list.
        val leastActiveWrapper = findLeastActiveNode(false)
        Logger6.log(
            TAG, "[removeLeastActiveNode] least active node=" +
                    ConfUtils3.describeStream(leastActiveWrapper?.memberNode)
        )
        leastActiveWrapper?.let {
            memberWrappers.remove(it)
            ConfUtils3.setHotZoneIndex(it.memberNode.member, 0)
        }
        return leastActiveWrapper
    }

    /**
     * 获取发言时间离现在最远的节点
     */
    private fun findLeastActiveNode(onScreen: Boolean): HotZoneMemberNodeWrapper? {
        // A strictly smaller speak time is needed to replace the pick, so ties go to the earlier
        // entry. With onScreen set, members not subscribed in the layout are skipped, and null
        // comes back if none remain.
        var targetWrapper: HotZoneMemberNodeWrapper? = null
        var minSpeakTime: Long? = null
        memberWrappers.forEach {
            if (onScreen && !layoutManager.isMemberSubscribed(it.memberNode.member)) {
                return@forEach
            }

            val speakTime = ConfUtils3.getSpeakTime(it.memberNode.member)
            if (minSpeakTime != null && speakTime >= minSpeakTime!!) {
                return@forEach
            }

            minSpeakTime = speakTime
            targetWrapper = it
        }
        return targetWrapper
    }

    /**
     * 监听分路范围变化，回收被移除的节点
     */
    override fun onRangeChangedDetail(
        changeRange: ChangeRange,
        addedMemberNodes: MutableList<SubscribedStream>,
        removedMemberNodes: MutableList<SubscribedStream>
    ) {
        // Goes through removeMemberNode, so non-camera streams are ignored and removed camera
        // streams get index 0.
        removedMemberNodes.forEach {
            removeMemberNode(it, "node removed")
        }
    }

    override fun onRangeChanged(changeRange: ChangeRange) {}
}
