/*
 * Tells DiffUtil how the member list changed between two snapshots, so the adapter animates and
 * rebinds only the rows that moved or changed. Identity is decided per item kind. Contents compare
 * divider flags and action fields, plus an optional list of changed members that forces those rows
 * to rebind.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running.member

import androidx.recyclerview.widget.DiffUtil
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.utils.DDLog
import taurus.ActionItem
import taurus.ConfMemberItem
import taurus.DividerItem
import taurus.ListItem
import taurus.MemberItem2
import taurus.WaitingRoomUserItem

/**
 * changeList holds members whose state changed. When it is null, no member row is forced to
 * rebind.
 */
class TeleConfMemberItemDiff(
    private val oldList: List<ListItem>,
    private val newList: List<ListItem>,
    private val changeList: List<ConfMember>?
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Out-of-range positions are logged and treated as different items rather than throwing.
        if (oldItemPosition >= oldList.size) {
            DDLog.info("MemberItemDiff", "areItemsTheSame oldItemPosition:" + oldItemPosition + " oldList.size:" + oldList.size)
            return false
        }
        if (newItemPosition >= newList.size) {
            DDLog.info("MemberItemDiff", "areItemsTheSame newItemPosition:" + newItemPosition + " newList.size:" + newList.size)
            return false
        }
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        if (oldItem.type != newItem.type) {
            return false
        }
        if (oldItem is MemberItem2 && newItem is MemberItem2) {
            return oldItem.member == newItem.member
        }
        if (oldItem is WaitingRoomUserItem && newItem is WaitingRoomUserItem) {
            return oldItem.waitingRoomUser == newItem.waitingRoomUser
        }
        // Action and divider rows count as the same item whenever their types match. Any other
        // kind, or a mix of kinds, is different.
        if (oldItem is ActionItem && newItem is ActionItem) {
            return true
        }
        if (oldItem is ConfMemberItem && newItem is ConfMemberItem) {
            return oldItem.confMember == newItem.confMember
        }
        return if (oldItem is DividerItem && newItem is DividerItem) {
            true
        } else false
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (oldItemPosition >= oldList.size) {
            DDLog.info("MemberItemDiff", "areContentsTheSame oldItemPosition:" + oldItemPosition + " oldList.size:" + oldList.size)
            return false
        }
        if (newItemPosition >= newList.size) {
            DDLog.info("MemberItemDiff", "areContentsTheSame newItemPosition:" + newItemPosition + " newList.size:" + newList.size)
            return false
        }
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // Request rows always report equal contents, so a diff alone never rebinds a request row
        // that kept its identity.
        if (oldItem is ConfMemberItem && newItem is ConfMemberItem) {
            return true
        }
        if (oldItem is MemberItem2 && newItem is MemberItem2) {
            if (oldItem.showDivider != newItem.showDivider) {
                return false
            }
            // Example: if member A is in changeList, an A row with an unchanged showDivider still
            // compares unequal and is rebound. With a null changeList, the same row compares
            // equal.
            return if (changeList == null) {
                true
            } else {
                !changeList.contains(newItem.member)
            }
        }
        if (oldItem is ActionItem && newItem is ActionItem) {
            return oldItem.title == newItem.title
                && oldItem.getAction() == newItem.getAction() && oldItem.itemType == newItem.itemType
        }
        // Any other pairing, including dividers and waiting-room rows, counts as unchanged.
        return true
    }
}
