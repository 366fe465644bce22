/*
 * One kind of dynamic row of a profile form (a tag list ...): it makes the row's view holder for
 * the page that shows the form and binds a profile item to it. create makes a holder and binds the
 * item in one go.
 */
package com.alibaba.taurus.user.kit.profile.form

import taurus.FormHost
import taurus.ProfileItem

abstract class BaseDynamic<VH>(protected val iAct: FormHost) {

    abstract fun createViewHolder(iAct: FormHost): VH

    abstract fun bindView(viewHolder: VH, item: ProfileItem)

    fun create(item: ProfileItem): VH {
        val viewHolder = createViewHolder(iAct)
        bindView(viewHolder, item)
        return viewHolder
    }
}
