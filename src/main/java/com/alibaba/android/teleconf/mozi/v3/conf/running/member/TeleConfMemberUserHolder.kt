/*
 * Binds a participant row whose view is a MoziMemberListItemView built in code. bind hands that
 * view the scene host and the member to render, then shows the divider according to the item's
 * flag. setItemVisible toggles only the inner list-item container, so a hidden member still
 * occupies its place in the list.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running.member

import android.view.View
import android.view.ViewGroup
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.v3.view.MoziMemberListItemView
import taurus.AppResources9
import taurus.MemberItem2
import taurus.SceneHost

class TeleConfMemberUserHolder(itemView: View) :
    TeleConfMemberViewHolder<MemberItem2>(itemView) {
    private var listItemContainer: View? = itemView.findViewById(AppResources9.Id.lyt_conf_member_list_item_view)
    private var dividerView: View? = itemView.findViewById(AppResources9.Id.cell_divider)

    companion object {
        fun create(parent: ViewGroup): TeleConfMemberUserHolder {
            return TeleConfMemberUserHolder(MoziMemberListItemView(parent.context))
        }
    }

    override fun setItemVisible(visible: Boolean) {
        listItemContainer?.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun bind(item: MemberItem2?, session: IConfSession?, sceneHost: SceneHost?, listener: View.OnClickListener?) {
        if (item == null) {
            return
        }
        (itemView as? MoziMemberListItemView)?.let {
            // The scene host is passed before the member data on every bind, so a recycled view
            // never keeps a previous host.
            it.setFragmentProxy(sceneHost)
            it.bind(session, item.member)
        }
        dividerView?.let { divider ->
            divider.visibility = if (item.showDivider) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}
