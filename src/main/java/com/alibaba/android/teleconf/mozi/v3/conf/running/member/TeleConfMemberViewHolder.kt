/*
 * Common base for the member list's row holders, so one adapter can bind section, participant and
 * waiting-room rows through a typed bind call and a visibility toggle.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running.member

import android.view.View
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.adapters.BaseRecyclerViewAdapter
import taurus.ListItem
import taurus.SceneHost

abstract class TeleConfMemberViewHolder<T: ListItem>(itemView: View) :
    BaseRecyclerViewAdapter.BaseViewHolder(itemView) {
    abstract fun setItemVisible(visible: Boolean)
    abstract fun bind(
        item: T?,
        session: IConfSession?,
        sceneHost: SceneHost?,
        listener: View.OnClickListener?
    )

}
