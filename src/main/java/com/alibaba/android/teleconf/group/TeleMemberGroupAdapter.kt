/*
 * Feeds a RecyclerView with a flat list of group section rows and member rows, picking the holder
 * from each item's viewType. New lists arrive through setItems, which snapshots the current rows,
 * loads the new ones and dispatches a DiffUtil result. Adding items or assigning sections reruns
 * the need-help pass, which marks sections holding a matched member who lacks join permission.
 * Bound holders receive the adapter itself, and taps come back to onClick, where the clicked
 * view's tag carries the GroupSectionItem to fold or to hand to the presenter.
 */
package com.alibaba.android.teleconf.group

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.adapters.BaseRecyclerViewAdapter
import taurus.ConfUtils
import taurus.GroupMemberItem
import taurus.TeleMemberGroupSectionItem as GroupSectionItem
import taurus.MemberGroupContract
import taurus.R
import taurus.SessionInfo2 as SessionInfo
import taurus.ViewTypedItem

class TeleMemberGroupAdapter(
    context: Context,
    private val session: IConfSession?,
    private val presenter: MemberGroupContract.MemberGroupPresenter
) : BaseRecyclerViewAdapter<ViewTypedItem>(context) {

    /**
     * Reused buffer that holds the previous rows during setItems; it is cleared first, so each
     * diff compares only against the latest earlier list.
     */
    private val oldItems = mutableListOf<ViewTypedItem>()
    var sections: List<SessionInfo>? = null
        set(value) {
            val normal = field == value
            field = value
            if (!normal) {
                updateSectionStates()
            }
        }


    /**
     * Returns null instead of throwing for a position outside the list, which getItemViewType
     * turns into -1.
     */
    override fun getItem(position: Int): ViewTypedItem? {
        return mInfoList.getOrNull(position)
    }

    override fun addItems(infoList: List<ViewTypedItem?>?) {
        super.addItems(infoList)
        if (!sections.isNullOrEmpty()) {
            updateSectionStates()
        }
    }

    override fun setItems(infoList: List<ViewTypedItem?>?) {
        // Snapshot of the current list, diffed against the new one
        oldItems.clear()
        mInfoList?.let {
            oldItems.addAll(it)
        }
        // addItems appends, so the list is emptied first and refilled with the new items.
        mInfoList?.clear()
        // Goes through the overridden addItems, so need-help states are recomputed before the diff
        // is taken.
        addItems(infoList)
        // Diffs the snapshot against the list after loading; because the diff callback treats
        // every kept item as unchanged, only insertions, removals and moves are dispatched.
        DiffUtil.calculateDiff(TeleMemberGroupItemDiff(oldItems, mInfoList)).dispatchUpdatesTo(this)
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return item?.viewType ?: -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewAdapter.BaseViewHolder {
        // Any other type throws, including the -1 reported for a missing item.
        return when (viewType) {
            TeleMemberGroupViewType.SECTION -> TeleMemberGroupSectionHolder.create(parent)
            TeleMemberGroupViewType.MEMBER -> TeleMemberGroupUserHolder.create(parent)
            else -> throw IllegalStateException("invalid view type")
        }
    }

    /**
     * Holders that are not a TeleMemberGroupViewHolder are left unbound; the third argument is
     * this adapter, the same object whose onClick handles section taps.
     */
    override fun onBindViewHolder(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
        (holder as? TeleMemberGroupViewHolder<ViewTypedItem?>)?.bind(getItem(position), session, this)
    }

    override fun onClick(v: View?) {
        v ?: return
        val id = v.id
        when (v.id) {
            R.id.conf_member_group_section_layout -> {
                // The tag is expected to hold a GroupSectionItem; any other tag becomes null and
                // toggleSection returns at once.
                toggleSection(v.tag as? GroupSectionItem)
            }
            R.id.conf_member_group_section_action -> {
                presenter.showJoinDialog(v.tag as? GroupSectionItem)
            }
        }
    }

    private fun toggleSection(section: GroupSectionItem?) {
        section ?: return
        if (mInfoList.isNullOrEmpty()) {
            return
        }

        // Lookup uses equals on the list, so a section that is not present gives -1 and changes
        // nothing.
        val pos = mInfoList.indexOf(section)
        if (pos >= 0) {
            val changePos = mutableListOf<Int>()
            changePos.add(pos)
            section.isFoldState = !section.isFoldState
            // Members of the section follow its fold state; each matching member is counted for the refresh range
            mInfoList.forEachIndexed { index, item ->
                run {
                    // Members match by groupId, so folding section g1 folds every member whose
                    // groupId is g1, wherever it sits in the list.
                    if (item is GroupMemberItem && item.groupId == section.groupId) {
                        item.isFoldState = section.isFoldState
                        changePos.add(index)
                    }
                }
            }
            notifyItemRangeChanged(pos, changePos.size)
        }

    }

    private fun updateSectionStates() {
        // 更新门禁状态
        if (mInfoList.isNullOrEmpty()) {
            return
        }
        // Gets one entry per qualifying member, so the same group id can appear several times
        // until the set below.
        val haveNoJoinPermissionGroups = mutableListOf<String>()
        // 选出所有权限不足的组员
        mInfoList.forEach {
            (it as? GroupMemberItem)?.let {
                val userId = it.uid ?: return@let null
                // A member qualifies only when some SessionInfo has a name equal to its userId and
                // an id equal to its groupId, and its role fails hasJoinPermission; for example,
                // member u1 in g1 with a SessionInfo whose name is u1 and id is g1, and no
                // permission, adds g1.
                val section = sections?.firstOrNull { num ->
                    num.name == userId && it.groupId == num.id
                } ?: return@let null
                if (it.groupId == section.id && !ConfUtils.hasJoinPermission(it.role, true)) {
                    return@let it.groupId
                } else {
                    return@let null
                }
            }?.let {
                haveNoJoinPermissionGroups.add(it)
            }
        }

        val currentSet = haveNoJoinPermissionGroups.toSet()
        val changePos = mInfoList.mapIndexed { index, item ->
            (item as? GroupSectionItem)?.let {
                val old = it.isNeedHelp
                // With g1 collected, a section whose groupId is g1 flips isNeedHelp from false to
                // true and its index is recorded; sections whose flag stays the same map to null
                // and are not redrawn.
                it.isNeedHelp = currentSet.contains(it.groupId)
                if (old == it.isNeedHelp) null else index
            }
        }

        changePos.forEach { pos ->
            pos?.let {
                notifyItemChanged(it)
            }
        }

    }
}
