/*
 * Base holder for member-group rows: each subclass binds one item type, taking the conference
 * session and one shared click listener.
 */
package com.alibaba.android.teleconf.group

import android.view.View
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.adapters.BaseRecyclerViewAdapter
import taurus.ViewTypedItem

abstract class TeleMemberGroupViewHolder<T : ViewTypedItem>(itemView: View) :
        BaseRecyclerViewAdapter.BaseViewHolder(itemView) {

    abstract fun bind(item: T?, session: IConfSession?, listener: View.OnClickListener?)
}
