/*
 * The click on a tag row of a profile form (DynamicTagList): the row shows only the first tag of
 * the item, so a tap lists all of the item's tags (parsed from its itemsExt JSON) in a dialog. An
 * item with one tag or none opens nothing.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import android.app.AlertDialog
import android.view.View
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData
import com.alibaba.taurus.user.kit.profile.form.model.TagBean
import taurus.JsonUtils

class TagItemClickListener(private val itemInfo: ProfileUserData.ItemInfoBean) : View.OnClickListener {

    override fun onClick(view: View) {
        val tags = JsonUtils.parseObject(itemInfo.itemsExt, TagBean::class.java)?.tagList ?: return
        if (tags.size <= 1) {
            return
        }
        AlertDialog.Builder(view.context)
            .setItems(tags.map { it.key ?: "" }.toTypedArray(), null)
            .show()
    }
}
