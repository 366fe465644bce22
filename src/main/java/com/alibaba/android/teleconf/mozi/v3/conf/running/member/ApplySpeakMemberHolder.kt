/*
 * Adapts ApplySpeakItemView to the member list's view-holder contract. create wraps a fresh row,
 * and bind hands the scene host, session and ConfMember to that row and toggles the row's divider.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running.member

import android.view.View
import android.view.ViewGroup
import com.alibaba.android.mozisdk.conf.IConfSession
import taurus.AppResources9
import taurus.ConfMemberItem
import taurus.SceneHost

class ApplySpeakMemberHolder(itemView: View) : TeleConfMemberViewHolder<ConfMemberItem>(itemView) {

    private val divider: View?

    init {
        this.divider = itemView.findViewById(AppResources9.id.cell_divider)
    }

    override fun bind(item: ConfMemberItem?, session: IConfSession?, fragmentProxy: SceneHost?, listener: View.OnClickListener?) {
        // A null item leaves the row bound to whatever it showed before, including its proxy and
        // divider state.
        item ?: return
        (itemView as? ApplySpeakItemView)?.let { view ->
            view.mFragmentProxy = fragmentProxy

            // update member and session
            view.bind(session, item.confMember)
        }

        // cell_divider may be absent from the layout, and then nothing changes here.
        divider?.also { it.visibility = if (item.showDivider) View.VISIBLE else View.GONE }
    }

    override fun setItemVisible(visible: Boolean) {}

    companion object {
        fun create(parent: ViewGroup): ApplySpeakMemberHolder {
            return ApplySpeakMemberHolder(ApplySpeakItemView(parent.context))
        }
    }
}
