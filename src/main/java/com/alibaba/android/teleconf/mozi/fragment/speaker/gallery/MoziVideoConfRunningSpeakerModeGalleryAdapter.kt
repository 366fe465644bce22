/*
 * Binds the speaker-mode gallery RecyclerView to the inherited members list, using a member,
 * document or empty item for each stream node. Taps, double taps and long presses on each item
 * pass through a GestureDetector to itemActionListener. Video and document items start or stop
 * on window attach and detach, and again when scrolling is toggled. The selected node and a
 * feature flag decide which node of a multi-node member is turned into an empty slot.
 */
package com.alibaba.android.teleconf.mozi.fragment.speaker.gallery

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import taurus.AttachEvent
import taurus.AttachLifecycle
import taurus.BaseInflatedView
import taurus.CollaborativeSessionInfo
import taurus.CollectionUtils6
import taurus.ConferenceFeatureFlags
import taurus.DocGalleryItem
import taurus.EmptyGalleryItem
import taurus.MemberGalleryItem
import taurus.MemberNodes
import taurus.SpeakerGalleryContainer
import taurus.SubscribedStream
import taurus.ViewStateMarker

class MoziVideoConfRunningSpeakerModeGalleryAdapter : VideoConfGalleryBaseAdapter() {
    /**
     * Read lazily once, so later changes to the flag do not affect this adapter.
     */
    private val hideScreencastNode by lazy { ConferenceFeatureFlags.isHideScreencastNodeInGallery() }

    private var selectedNode: SubscribedStream? = null

    companion object {
        private const val VIEW_TYPE_MEMBER = 1
        private const val VIEW_TYPE_DOC = 2
        private const val VIEW_TYPE_EMPTY = 3
    }

    init {
        // Stable ids come from getItemId, which uses each node's hashCode.
        setHasStableIds(true)
    }

    override fun initialize(initContext: BaseInflatedView.InitContext) {
        super.initialize(initContext)
        // Base click listeners are cleared because all taps are routed through the gesture
        // listener instead.
        onItemClickListener = null
        onItemLongClickListener = null
    }

    override fun applyScrollEnabled(recyclerView: RecyclerView?, scrollEnabled: Boolean) {
        super.applyScrollEnabled(recyclerView, scrollEnabled)
        if (recyclerView == null) return

        // Children already on screen get no new attach callbacks, so each visible holder is
        // started or stopped here. Each holder checks isScrollEnabled itself.
        for (i in 0 until recyclerView.childCount) {
            if (scrollEnabled) {
                (recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) as? GalleryItemViewHolder)
                    ?.let { it.onAttached(AttachLifecycle.ATTACHED) }
            } else {
                (recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) as? GalleryItemViewHolder)
                    ?.let { it.onDetached(AttachLifecycle.DETACHED) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = when (viewType) {
            VIEW_TYPE_DOC -> DocViewHolder(DocGalleryItem().apply { inflate2(mInitContext) })
            VIEW_TYPE_EMPTY -> EmptyViewHolder(EmptyGalleryItem().apply {
                inflate2(mInitContext)
            } as SpeakerGalleryContainer)

            else -> MemberViewHolder(MemberGalleryItem().apply {
                // Read only when the holder is created, so recycled holders keep the value of
                // animating from that moment.
                setUseFrameRender(animating)
                inflate2(mInitContext)
                setScrollObserver(recyclerScroller)
            })
        }
        // The holder is stored as the tag so the gesture listener can read its current adapter
        // position later.
        viewHolder.itemView.tag = viewHolder
        val gestureDetector = GestureDetector(
            viewHolder.itemView.context, GalleryGestureListener(viewHolder, this)
        )
        viewHolder.itemView.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        return viewHolder
    }

    /**
     * Member and document holders react here; empty holders do nothing.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        (holder as? GalleryItemViewHolder)?.let { it.onAttached(AttachLifecycle.ATTACHED) }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as? GalleryItemViewHolder)?.let { it.onDetached(AttachLifecycle.DETACHED) }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val node = CollectionUtils6.getItem(members, position)
        // Empty holders bind nothing, and nothing is bound when no node is returned for the
        // position.
        if (node != null) {
            (holder as? MemberViewHolder)?.bind(node)
            (holder as? DocViewHolder)?.bind(node)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        // Payloads are ignored; every partial update does a full rebind.
        onBindViewHolder(holder, position)
    }

    override fun getItemCount(): Int {
        return members.size
    }

    /**
     * With the flag on, take a member with two nodes and no selected node: its node with streamId
     * "camera" becomes VIEW_TYPE_EMPTY and its other node keeps the doc or member type. If the
     * selected node belongs to that member, the selected node becomes empty instead.
     */
    override fun getItemViewType(position: Int): Int {
        val node = members[position]
        if (hideScreencastNode && isShownAsCamera(node)) return VIEW_TYPE_EMPTY
        return if (node is CollaborativeSessionInfo) VIEW_TYPE_DOC else VIEW_TYPE_MEMBER
    }

    // Only applies to members with at least two nodes: the selected node of that member,
    // or else its camera node, is matched.
    private fun isShownAsCamera(node: SubscribedStream): Boolean {
        // A member whose node list is null counts as having zero nodes.
        if ((MemberNodes.getMemberNodes(node.member)?.size ?: 0) < 2) return false
        return if (selectedNode?.member == node.member) selectedNode == node
        else node.streamId == "camera"
    }

    override fun getItemId(position: Int): Long {
        return members[position].hashCode().toLong()
    }

    /**
     * Stores the node without notifying the adapter; it takes effect the next time view types are
     * queried.
     */
    fun setSelectedNode(node: SubscribedStream?) {
        selectedNode = node
    }

    fun getSelectedNode(): SubscribedStream? {
        return selectedNode
    }

    private class GalleryGestureListener(
        private val holder: GalleryItemViewHolder,
        private val adapter: MoziVideoConfRunningSpeakerModeGalleryAdapter
    ) : GestureDetector.SimpleOnGestureListener() {

        /**
         * Returning true claims the gesture so the detector also receives the following taps and
         * long presses.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        private fun getHolderPosition(): Int {
            // This can be RecyclerView.NO_POSITION while the holder is not laid out, and that
            // value is passed to the listener unchanged.
            return (holder.itemView.tag as RecyclerView.ViewHolder).adapterPosition
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            adapter.itemActionListener?.onItemDoubleTap(holder.itemView, getHolderPosition())
            return true
        }

        /**
         * Fires only after the double-tap timeout passes, so a double tap never also reports a
         * single click.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            adapter.itemActionListener?.onItemClick(holder.itemView, getHolderPosition())
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            adapter.itemActionListener?.onItemSecondaryAction(holder.itemView, getHolderPosition())
        }
    }

    /**
     * The container must already be inflated, because its itemView is dereferenced with !!.
     */
    abstract class GalleryItemViewHolder(itemView: SpeakerGalleryContainer) :
        RecyclerView.ViewHolder(itemView.getItemView()!!), AttachLifecycle

    inner class MemberViewHolder constructor(
        private val memberItem: MemberGalleryItem,
    ) : GalleryItemViewHolder(memberItem) {

        fun bind(memberNode: SubscribedStream) {
            memberItem.setNode(memberNode)
        }

        /**
         * If scrolling is disabled, attaching stops the item instead of starting it.
         */
        override fun onAttached(attachEvent: AttachEvent?) {
            if (scrollEnabled) memberItem.onAttached(AttachLifecycle.ATTACHED)
            else memberItem.onDetached(AttachLifecycle.DETACHED)
        }

        override fun onDetached(state: ViewStateMarker?) {
            memberItem.onDetached(AttachLifecycle.DETACHED)
        }
    }

    inner class DocViewHolder constructor(private val docItem: DocGalleryItem) :
        GalleryItemViewHolder(docItem) {

        fun bind(docNode: SubscribedStream) {
            if (docNode is CollaborativeSessionInfo) docItem.bindNode(docNode)
        }

        override fun onAttached(attachEvent: AttachEvent?) {
            if (scrollEnabled) docItem.onAttached(AttachLifecycle.ATTACHED)
            else docItem.onDetached(AttachLifecycle.DETACHED)
        }

        override fun onDetached(state: ViewStateMarker?) {
            docItem.onDetached(AttachLifecycle.DETACHED)
        }
    }

    inner class EmptyViewHolder constructor(itemView: SpeakerGalleryContainer) :
        GalleryItemViewHolder(itemView) {

        /**
         * The placeholder has no content to start or stop.
         */
        override fun onAttached(attachEvent: AttachEvent?) {
        }

        override fun onDetached(state: ViewStateMarker?) {
        }
    }
}
