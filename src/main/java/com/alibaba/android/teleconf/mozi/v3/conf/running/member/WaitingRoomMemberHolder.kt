/*
 * Binds a waiting-room row by wrapping a WaitingRoomUserListItemView created in code. bind passes
 * that view the scene host and the waiting-room user; the view needs both to handle its admit,
 * remove and profile clicks. setItemVisible does nothing here, so waiting-room rows are never
 * hidden through it.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running.member

import android.view.View
import android.view.ViewGroup
import com.alibaba.android.mozisdk.conf.IConfSession
import taurus.AppResources9
import taurus.SceneHost
import taurus.WaitingRoomUserItem

class WaitingRoomMemberHolder(itemView: View) :
    TeleConfMemberViewHolder<WaitingRoomUserItem>(itemView) {
    companion object {
        fun create(parent: ViewGroup): WaitingRoomMemberHolder {
            return WaitingRoomMemberHolder(WaitingRoomUserListItemView(parent.context))
        }
    }

    private var dividerView: View? = itemView.findViewById(AppResources9.Id.cell_divider)

    override fun setItemVisible(visible: Boolean) {
    }

    override fun bind(item: WaitingRoomUserItem?, session: IConfSession?, sceneHost: SceneHost?, listener: View.OnClickListener?) {
        if (item == null) {
            return
        }
        (itemView as? WaitingRoomUserListItemView)?.let {
            it.mFragmentProxy = sceneHost
            it.bind(session, item.waitingRoomUser)
        }
        dividerView?.let { divider ->
            divider.visibility = if (item.showJoinNotice) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}
