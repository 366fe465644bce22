/*
 * Drives a horizontally scrolling gallery of conference member streams. When the activity is
 * created, it takes the current session, lets the subclass build the list, binds the member nodes
 * and pushes a starting layout of up to three streams. Range changes from the member node manager
 * become adapter notifications, either by a full diff when the refresh flag is on or by size and
 * range arithmetic. After each change it restores the scroll position and reapplies the layout
 * from the items that are at least 70% visible. While a live status reports a valid percent, a
 * scroll listener does the same each time scrolling stops.
 */
package com.alibaba.android.teleconf.mozi.fragment.speaker.gallery

import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.moziapp.extra.DisplayLayoutManager
import com.alibaba.android.mozisdk.conf.IConfSession
import taurus.ChangeRange
import taurus.ConfEngine
import taurus.ConfLiveHelper
import taurus.ConferenceFeatureFlags
import taurus.LayoutProvider
import taurus.LiveManager
import taurus.LiveStatus
import taurus.LiveStatusListener
import taurus.MemberNodeManager
import taurus.ShareStreamMapper
import taurus.StreamType
import taurus.SubscribedStream

/**
 * Subclasses must assign recyclerView, adapter and layoutManager in initViews, because
 * onActivityCreated uses adapter right after calling it and the layout provider reads
 * layoutManager.
 */
abstract class VideoConfGalleryBaseFragment : DingtalkBaseFragment(), MemberNodeManager.NodeRangeListener, LiveStatusListener {

    protected var recyclerView: RecyclerView? = null
    protected lateinit var adapter: VideoConfGalleryBaseAdapter
    protected lateinit var layoutManager: LinearLayoutManager
    // 会议SDK相关context
    protected var confSession: IConfSession? = null
    // 是否已添加滑动状态监听
    private var listenerAttached = false
    // member node 列表
    protected var memberNodes: List<SubscribedStream> = ArrayList()
    /**
     * Snapshot of the list last dispatched to the adapter and the old side of the next diff. It is
     * only kept current when the refresh flag is on, and it is stored as a copy so later changes
     * to the manager's list do not alter it.
     */
    private var previousMemberNodes: List<SubscribedStream> = ArrayList()

    protected abstract fun initViews()

    protected fun getMemberNodeDataCenter(): MemberNodeManager? {
        return MemberNodeManager.getInstance(confSession)
    }

    /**
     * Read once on first use, so a flag change during this fragment's life has no effect.
     */
    private val optGalleryMemberListRefresh by lazy {
        ConferenceFeatureFlags.isOptGalleryMemberListRefresh()
    }

    /**
     * Reports the gallery layout, with streams only for members whose item is at least 70%
     * horizontally visible inside the RecyclerView.
     */
    protected val displayLayoutProvider: LayoutProvider by lazy {
        object : LayoutProvider {
            override fun getLayout(): DisplayLayoutManager.Layout {
                return DisplayLayoutManager.Layout.GALLERY
            }

            override fun getStreams(): List<StreamType> {
                if (!shouldDisplayMembers()) return ArrayList()

                // Walks positions from first to last visible, inclusive. When both are NO_POSITION
                // (-1), the single pass at -1 fails the bounds check and the loop then breaks.
                var firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
                val lastVisiblePos = layoutManager.findLastVisibleItemPosition()

                val visibleMemberNodes = ArrayList<SubscribedStream>()
                val containerRect = Rect()
                // Both rectangles are in screen coordinates, so they can be compared directly.
                recyclerView?.getGlobalVisibleRect(containerRect)

                val memberList = adapter.memberList
                if (firstVisiblePos <= lastVisiblePos) {
                    while (true) {
                        if (firstVisiblePos >= 0 && firstVisiblePos < memberList.size) {
                            layoutManager.findViewByPosition(firstVisiblePos)?.let {
                                val itemWidth = it.width
                                // Views not yet measured have zero width and are skipped, which
                                // also keeps the percent calculation from dividing by zero.
                                if (itemWidth > 0) {
                                    val itemRect = Rect()
                                    it.getGlobalVisibleRect(itemRect)
                                    val percent = calcVisiblePercent(containerRect, itemRect, itemWidth)
                                    // 可见宽度达到 70% 才算可见成员
                                    if (percent >= 70) {
                                        visibleMemberNodes.add(memberList[firstVisiblePos])
                                    }
                                }
                            }
                        }
                        if (firstVisiblePos == lastVisiblePos) {
                            break
                        }
                        firstVisiblePos++
                    }
                }

                return ShareStreamMapper.buildStreams(confSession, visibleMemberNodes)
            }
        }
    }

    /**
     * Attached only while a live is running. Each time scrolling stops, it pushes the currently
     * visible members to the display layout manager.
     */
    private val scrollStateListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    DisplayLayoutManager.getInstance(confSession)?.applyLayout(
                        displayLayoutProvider.getLayout(),
                        displayLayoutProvider.getStreams()
                    )
                }
            }
        }
    }

    protected open fun shouldDisplayMembers(): Boolean {
        return true
    }

    /**
     * Returning true keeps the range listener registered from onStart to onStop, so updates
     * continue while the fragment is paused but visible. False limits it to onResume through
     * onPause.
     */
    open fun shouldKeepListenerAlive(): Boolean {
        return false
    }

    /**
     * When this flag is on, applyRangeChange leaves the RecyclerView width untouched.
     */
    private val fixGalleryRecyclerCentralize by lazy {
        ConferenceFeatureFlags.isFixGalleryRecyclerCentralize()
    }

    /**
     * Installs the provider even when the manager is disabled, so the manager can query it later.
     * Only an enabled manager receives the first nodes from the member node manager, taken by
     * index and regardless of what is on screen.
     */
    protected fun refreshDisplayMembers() {
        val displayLayoutManager = DisplayLayoutManager.getInstance(confSession) ?: return
        displayLayoutManager.setLayoutProvider(displayLayoutProvider)
        if (!displayLayoutManager.isEnabled) return
        val dataCenter = getMemberNodeDataCenter() ?: return

        val memberNodes = ArrayList<SubscribedStream>()
        val memberCount = dataCenter.getMemberNodeCount()
        // 最多取前 3 个成员
        for (i in 0 until 3) {
            // With 2 members the loop adds nodes 0 and 1 and stops at i = 2. Null nodes are
            // skipped, so fewer than three may be sent.
            if (i >= memberCount) {
                break
            }
            dataCenter.getNodeAt(i)?.let {
                memberNodes.add(it)
            }
        }
        displayLayoutManager.applyLayout(
            DisplayLayoutManager.Layout.GALLERY,
            ShareStreamMapper.buildStreams(confSession, memberNodes))
    }

    /**
     * Applies the gallery layout with an empty stream list.
     */
    protected fun clearDisplayMembers() {
        DisplayLayoutManager.getInstance(confSession).applyLayout(DisplayLayoutManager.Layout.GALLERY, ArrayList())
    }

    /**
     * Assumes the item is clipped on at most one side. If it reaches past the container's right
     * edge, the visible width runs from its left to the container's right; otherwise it runs from
     * the container's left to its right. Example: container 0..1000 and item 800..1100 of width
     * 300 give 200*100/300 = 66, below the 70 threshold.
     */
    private fun calcVisiblePercent(containerRect: Rect, itemRect: Rect, itemWidth: Int): Int {
        val visibleWidth: Int = if (itemRect.right >= containerRect.right) {
            // ITEM 右侧超出容器
            containerRect.right - itemRect.left
        } else {
            // ITEM 左侧超出容器
            itemRect.right - containerRect.left
        }
        var percent = visibleWidth * 100 / itemWidth
        // A fully contained item measures more than its width through the second branch. For
        // example, item 100..400 in container 0..1000 gives 400*100/300 = 133, so the result is
        // capped at 100.
        if (percent > 100) percent = 100
        return percent
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The session is set before initViews so that subclasses and every manager lookup see the
        // current one.
        confSession = ConfEngine.getInstance().currentSession
        initViews()

        LiveManager.getLiveManager(confSession)?.let {
            // A live that is already running gets the scroll listener immediately. Later changes
            // go through onLiveStatus, which checks listenerAttached so the listener is never
            // added twice.
            if (it.isLiveRunning()) {
                recyclerView?.addOnScrollListener(scrollStateListener)
                listenerAttached = true
            }
            it.addStatusListener(this)
        }

        getMemberNodeDataCenter()?.let { dataCenter ->
            val nodes = dataCenter.getMemberNodes()
            if (nodes != null) {
                adapter.bindMembers(nodes)
                // The first diff in applyRangeChange compares against this copy of exactly what
                // was bound.
                if (optGalleryMemberListRefresh) {
                    previousMemberNodes = nodes.toList()
                }
            }
        }

        refreshDisplayMembers()
    }

    /**
     * Registration is paired with enabling scrolling through the adapter, and unregistering
     * disables it again.
     */
    private fun registerMemberNodeListener() {
        getMemberNodeDataCenter()?.addRangeListener(this)
        adapter.applyScrollEnabled(recyclerView, true)
    }

    private fun unregisterMemberNodeListener() {
        getMemberNodeDataCenter()?.removeRangeListener(this)
        adapter.applyScrollEnabled(recyclerView, false)
    }


    /**
     * The live status listener and the scroll listener are removed here; the range listener is
     * removed in onStop or onPause.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 解除直播监听
        LiveManager.getLiveManager(confSession)?.removeStatusListener(this)
        recyclerView?.removeOnScrollListener(scrollStateListener)
        listenerAttached = false
    }

    override fun onStart() {
        super.onStart()
        if (shouldKeepListenerAlive()) {
            registerMemberNodeListener()
        }
    }

    override fun onStop() {
        super.onStop()
        if (shouldKeepListenerAlive()) {
            unregisterMemberNodeListener()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!shouldKeepListenerAlive()) {
            registerMemberNodeListener()
        }
    }

    override fun onPause() {
        super.onPause()
        if (!shouldKeepListenerAlive()) {
            unregisterMemberNodeListener()
        }
    }

    /**
     * The size difference is the added count minus the removed count, so 3 added and 1 removed
     * gives 2. Adapter notifications must not happen during a layout pass, which is why that case
     * is posted.
     */
    override fun onRangeChangedDetail(
        changeRange: ChangeRange,
        addedMemberNodes: MutableList<SubscribedStream>,
        removedMemberNodes: MutableList<SubscribedStream>
    ) {
        val rv = recyclerView
        if (rv != null && rv.isComputingLayout) {
            // RecyclerView 正在计算布局，延迟处理
            rv.post { applyRangeChange(addedMemberNodes.size - removedMemberNodes.size, changeRange) }
        } else {
            val sizeDiff = addedMemberNodes.size - removedMemberNodes.size
            applyRangeChange(sizeDiff, changeRange)
        }
    }

    /**
     * Used when membership size is unchanged, so the size difference passed on is 0.
     */
    override fun onRangeChanged(changeRange: ChangeRange) {
        val rv = recyclerView
        if (rv != null && rv.isComputingLayout) {
            // RecyclerView 正在计算布局，延迟处理
            rv.post { applyRangeChange(0, changeRange) }
            return
        }
        applyRangeChange(0, changeRange)
    }

    /**
     * Saves the layout manager state before notifying and restores it afterwards, so the scroll
     * position survives both the updates and the width change. It then reports the visible streams
     * to an enabled display manager.
     */
    private fun applyRangeChange(sizeDiff: Int, changeRange: ChangeRange) {
        val dataCenter = getMemberNodeDataCenter() ?: return

        // Store current layout manager state before updates
        val oldLayoutState = recyclerView?.layoutManager?.onSaveInstanceState()

        val memberNodes = dataCenter.getMemberNodes()
        if (optGalleryMemberListRefresh) {
            Log.d(TAG, "onRangeChangeByDiff: memberNodes.size = [${memberNodes.size}], oldMemberNodes.size = [${previousMemberNodes.size}]")
            // The diff compares the previous snapshot with the current list by item equality. The
            // snapshot is then replaced so the next change diffs against this one.
            val diffCallback = DiffCallback(previousMemberNodes, memberNodes)
            val diffResult = DiffUtil.calculateDiff(diffCallback)
            diffResult.dispatchUpdatesTo(adapter)
            previousMemberNodes = memberNodes.toList()
        } else {
            Log.d(TAG, "onRangeChange: memberNodes.size = [${memberNodes.size}], sizeDiff = [$sizeDiff]")

            // An empty list forces a full refresh instead of a ranged notification.
            if (memberNodes.isEmpty()) {
                Log.d(TAG, "notifyDataSetChanged")
                adapter.notifyDataSetChanged()
            } else {
                if (sizeDiff > 0) {
                    // New members are taken to be at the end: with 5 nodes and sizeDiff 2,
                    // positions 3 and 4 are reported as inserted.
                    val start = memberNodes.size - sizeDiff
                    Log.d(TAG, "notifyItemRangeInserted: [$start,$sizeDiff]")
                    adapter.notifyItemRangeInserted(start, sizeDiff)
                } else if (sizeDiff < 0) {
                    // Removed members are also taken to be at the end: with 4 nodes now and
                    // sizeDiff -2, old positions 4 and 5 are reported as removed.
                    val start = memberNodes.size
                    val count = -sizeDiff
                    Log.d(TAG, "notifyItemRangeRemoved: [$start,$count]")
                    adapter.notifyItemRangeRemoved(start, count)
                }
            }
            if (changeRange.hasRanges()) {
                // Range ends are clamped into 0..maxPos. With 5 nodes, a range 2..9 gives start 2
                // and count 4 - 2 = 2, and zero counts are skipped.
                val maxPos = memberNodes.size - 1
                for (range in changeRange.getRanges()) {
                    val start = range.start.coerceAtLeast(0).coerceAtMost(maxPos)
                    val count = range.end.coerceAtLeast(0).coerceAtMost(maxPos) - start
                    Log.d(TAG, "notifyItemRangeChanged: [$start,$count]")
                    if (count != 0) {
                        adapter.notifyItemRangeChanged(start, count)
                    }
                }
            }
        }

        if (!fixGalleryRecyclerCentralize) {
            // Three or fewer members wrap their content, while four or more fill the parent width.
            val targetWidth: Int = if (memberNodes.size <= 3) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                ViewGroup.LayoutParams.MATCH_PARENT
            }
            recyclerView?.layoutParams?.let {
                it.width = targetWidth
            }
        }

        // Restore the layout manager state after updates
        recyclerView?.layoutManager?.onRestoreInstanceState(oldLayoutState)

        // Empty stream lists are not applied here, so a pass that finds no item 70% visible leaves
        // the previous streams in place.
        DisplayLayoutManager.getInstance(confSession)?.let {
            if (it.isEnabled) {
                val streams = displayLayoutProvider.getStreams()
                if (streams.isNotEmpty()) {
                    it.applyLayout(displayLayoutProvider.getLayout(), streams)
                }
            }
        }
    }

    /**
     * 直播状态变化时回调
     */
    override fun onLiveStatus(liveStatus: LiveStatus?) {
        // A valid percent status attaches the scroll listener once and refreshes the displayed
        // members. Any other status detaches the listener if it is attached, and listenerAttached
        // keeps each add paired with one remove.
        if (liveStatus == null) return
        if (ConfLiveHelper.isValidPercent(liveStatus.status)) {
            if (!listenerAttached) {
                recyclerView?.addOnScrollListener(scrollStateListener)
                listenerAttached = true
            }
            refreshDisplayMembers()
        } else if (listenerAttached) {
            recyclerView?.removeOnScrollListener(scrollStateListener)
            listenerAttached = false
        }
    }

    companion object {
        const val TAG = "GalleryBaseFragment"
    }

    /**
     * Items match when equal. Contents always count as the same, so the dispatched updates are
     * only inserts, removes and moves, never change notifications.
     */
    private class DiffCallback(
        private val oldList: List<SubscribedStream>,
        private val newList: List<SubscribedStream>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList.getOrNull(oldItemPosition) == newList.getOrNull(newItemPosition)
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return true
        }
    }
}
