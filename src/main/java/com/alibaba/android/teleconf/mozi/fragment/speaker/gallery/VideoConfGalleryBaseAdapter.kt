/*
 * A base RecyclerView adapter for the conference gallery. It holds the member list shown as items,
 * an optional MemberNodeManager, click and action listeners, and scroll and animation flags that
 * subclasses read. Subclasses supply view holders and binding, while this class handles the item
 * count, stable ids and change notices. initialize must run before mInitContext is read.
 */
package com.alibaba.android.teleconf.mozi.fragment.speaker.gallery

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import taurus.BaseInflatedView
import taurus.CollectionUtils6
import taurus.MemberNode
import taurus.MemberNodeManager
import taurus.RecyclerScrollHelper

abstract class VideoConfGalleryBaseAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * Declared lateinit, so reading it before initialize throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mInitContext: BaseInflatedView.InitContext
    protected var onItemClickListener: View.OnClickListener? = null
    protected var onItemLongClickListener: View.OnLongClickListener? = null
    var itemActionListener: ItemActionListener? = null
    protected var members = mutableListOf<MemberNode>()
    protected var dataCenter: MemberNodeManager? = null
    protected var scrollEnabled = false
    protected var recyclerScroller: RecyclerScrollHelper? = null
    protected var animating = false

    /**
     * A read-only view of the same list object, not a copy, so it shows later changes.
     */
    val memberList: List<MemberNode> get() = members

    init {
        // Stable ids let RecyclerView match items across full refreshes by getItemId rather than
        // by position.
        setHasStableIds(true)
    }

    open fun initialize(initContext: BaseInflatedView.InitContext) {
        this.mInitContext = initContext
        // Clears any earlier click listener. A scroll helper is made only when the parent is a
        // RecyclerView; otherwise recyclerScroller keeps its previous value.
        onItemClickListener = null
        val parent: ViewGroup? = initContext.parent
        if (parent is RecyclerView) {
            recyclerScroller = RecyclerScrollHelper(parent)
        }
    }

    fun bindDataCenter(dataCenter: MemberNodeManager) {
        this.dataCenter = dataCenter
        notifyDataSetChanged()
    }

    fun bindMembers(memberNodes: MutableList<MemberNode>) {
        // Keeps the caller's list itself, so the caller's later changes show up here but need
        // their own notify call.
        members = memberNodes
        notifyDataSetChanged()
    }

    /**
     * Refreshes up to two rows and skips a node that is not in the list (negative index); passing
     * the same node twice notifies its row twice.
     */
    fun refreshItems(node1: MemberNode?, node2: MemberNode?) {
        CollectionUtils6.listIndexOf(members, node1).let {
            if (it >= 0) notifyItemChanged(it)
        }
        CollectionUtils6.listIndexOf(members, node2).let {
            if (it >= 0) notifyItemChanged(it)
        }
    }

    /**
     * Only records the flag; the base class ignores the view.
     */
    open fun applyScrollEnabled(view: RecyclerView?, scrollEnabled: Boolean) {
        this.scrollEnabled = scrollEnabled
    }

    fun setOnItemActionListener(listener: ItemActionListener) {
        itemActionListener = listener
    }

    fun setAnimatingState(animating: Boolean) {
        this.animating = animating
    }

    override fun getItemCount(): Int {
        return members.size
    }

    override fun getItemId(position: Int): Long {
        // Ids come from the member's hashCode, so an item keeps its id when it moves, as long as
        // its hash is unchanged.
        return members[position].hashCode().toLong()
    }

    interface ItemActionListener {

        fun onItemClick(view: View, position: Int)

        fun onItemDoubleTap(view: View, position: Int)

        fun onItemSecondaryAction(view: View, position: Int)

    }

}
