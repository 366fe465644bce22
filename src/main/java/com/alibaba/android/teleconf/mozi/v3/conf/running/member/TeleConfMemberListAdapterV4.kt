/*
 * Feeds the conference member list. Each ListItem's type picks a view holder, and every holder is
 * bound with the same session, scene host and click listener given at construction. setData shows a
 * list at once; updateData only swaps the items in, for a DiffUtil result dispatched right after.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running.member

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.adapters.BaseRecyclerViewAdapter
import taurus.ListItem
import taurus.SceneHost

class TeleConfMemberListAdapterV4 constructor(
    context: Context,
    private val confSession: IConfSession,
    private val fragmentProxy: SceneHost,
    private val listener: View.OnClickListener? = null
) : BaseRecyclerViewAdapter<ListItem>(context) {

    interface RefreshListener {
        fun onRefresh()
    }

    /** Told when the member sections change (one is expanded or another becomes current). */
    interface SectionChangeListener {
        fun onSectionChanged()
    }

    /** The section listener under the name the member dialog implements: a change is an expand. */
    interface AdapterListener : SectionChangeListener {
        fun onExpand()

        override fun onSectionChanged() {
            onExpand()
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = mInfoList.getOrNull(position)
        // Positions outside mInfoList get type -1, which onCreateViewHolder turns into a divider.
        return item?.type ?: -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewAdapter.BaseViewHolder {
        return when (viewType) {
            1 -> TeleConfMemberUserHolder.create(parent)
            2 -> TeleConfMemberSectionHolder.create(parent)
            4 -> WaitingRoomMemberHolder.create(parent)
            5 -> ApplySpeakMemberHolder.create(parent)
            else -> TeleConfMemberDividerHolder.create(parent)
        }
    }

    /**
     * The unchecked cast assumes every holder created above extends TeleConfMemberViewHolder.
     * Indexing mInfoList throws if the position is out of range.
     */
    override fun onBindViewHolder(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
        (holder as TeleConfMemberViewHolder<ListItem>).bind(mInfoList[position], confSession, fragmentProxy, listener)
    }

    override fun getItem(position: Int): ListItem? {
        return mInfoList.getOrNull(position)
    }

    fun getInfoList(): List<ListItem> = mInfoList

    fun setData(list: List<ListItem>?) {
        setItems(list)
    }

    fun updateData(list: List<ListItem>?) {
        setItemsSilently(list)
    }

    /** Swaps the items in without notifying: the caller dispatches the changes itself. */
    fun setItemsSilently(list: List<ListItem>?) {
        items = ArrayList(list ?: emptyList())
        dataList = items
        mInfoList = items
    }

    companion object {
        const val TAG = "TeleConfMemberListAdapterV4"
    }
}
